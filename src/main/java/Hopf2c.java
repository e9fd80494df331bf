/*
 * Draws an interactive APD restitution diagram: a piecewise-linear APD-versus-DI curve, a period
 * line set by dragging, and a cobweb of beats stepping between the curve and the line. Mouse press
 * and drag store points and request a repaint. paint reads those points, iterates the map, and
 * stores the last two APDs for the current period in arrays that persist across repaints, so the
 * lower panel builds up a plot of APD against period. Releasing the mouse clears dragPoint,
 * leaving only the stored dots.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Hopf2c extends Applet
                                 implements MouseListener, MouseMotionListener {

      Point dragPoint;
Point pressPoint;
/**
 * f1 and f2 hold the curve's APD at both ends of one drawn segment; fppi holds the APD of the
 * latest cobweb step.
 */
double a0,a1,a2,a3,a4,b0,b1,b2,b3,b4,f1,f2;
double fppi,apd1,apd2,bcl;
int iapd1,iapd2,ibcl;
/**
 * Hold the scaled APDs of the final two iterated beats for each period. A zero marks an empty
 * slot, which the lower panel skips. Because they are fields, dots from earlier drags stay on
 * screen.
 */
int []apds1 = new int[2000];
int []apds2 = new int[2000];
int apdcounter;



public void init()
{
        addMouseListener(this);
        addMouseMotionListener(this);

for(int xx=0;xx<2000;xx++) apds1[xx]=0;
for(int xx=0;xx<2000;xx++) apds2[xx]=0;
}

          public void mouseClicked (MouseEvent event) { }
          public void mouseEntered (MouseEvent event) { }
          public void mouseExited (MouseEvent event) { }
          public void mousePressed (MouseEvent event) {
            dragPoint = event.getPoint();
            pressPoint = event.getPoint();
            repaint();
          }
          public void mouseReleased (MouseEvent event) { dragPoint = null; }
          public void mouseDragged (MouseEvent event) {
            dragPoint = event.getPoint();

            repaint();
          }
          public void mouseMoved (MouseEvent event) { }




public void paint(Graphics g)
{

int last;
double t,dt,v;
int nblock;

     g.setColor(Color.blue);

     g.setColor(Color.orange);

     // Set the color for the character glyphs
     g.setColor(Color.black);

     g.setColor(Color.black);

             // Draw axes;
     g.drawLine(60,20, 60,320);
     g.drawLine(60,320, 380,320);
g.drawString("|",160,322); g.drawString("100",149,335);
g.drawString("|",260,322); g.drawString("200",249,335);
g.drawString("|",310,322); g.drawString("250",299,335);
g.drawString("|",360,322); g.drawString("300",349,335);
g.drawString("|",110,322); g.drawString("50",104,335);

     g.drawString("100-",30,220);
     g.drawString("150-",30,170);
     g.drawString("200-",30,120);
     g.drawString("250-",30,70);
     g.drawString("300-",30,20);
     g.drawString("50--",30,270);
     g.drawString("50--",30,529);
     g.drawString("100-",30,491);
     g.drawString("150-",30,454);
     g.drawString("200-",30,416);
     g.drawString("250-",30,379);

g.drawString("|",140,552); g.drawString("250",130,568);
g.drawString("|",190,552); g.drawString("300",180,568);
g.drawString("|",240,552); g.drawString("350",230,568);
g.drawString("|",290,552); g.drawString("400",280,568);
g.drawString("|",340,552); g.drawString("450",330,568);
g.drawString("|",390,552); g.drawString("500",380,568);

g.drawString("APD",2,185);
g.drawString("DI",210,338);
g.drawString("Period",210,588);


     g.drawLine(60,350, 60,550);
     g.drawLine(60,550, 380,550);

g.setColor(Color.white);
g.fillRect(61,21,340,298);
g.fillRect(61,351,340,198);

g.setColor(Color.black);


t=40; dt=1.0; nblock=0;
int k;


// Piecewise-linear restitution curve APD(DI)
for( k=0; k < 300 ; k++) {
    // The curve's screen x is t+50, so DI equals x minus 50. The two line pieces meet at DI
    // 104.11545, where both give about 206.1.
    if (t>104.11545) {f1=t*0.1985829+185.4276;  f2=(t+dt)*0.1985829+185.4276;}
    if (t<=104.11545) { f1=t*2.78611-83.97293; f2=(t+dt)*2.78611-83.97293;}
    g.drawLine(k+60+30,(int)(320-f1),k+61+30,(int)(320-f2));
    t=t+dt;
}

g.setColor(Color.white);
g.fillRect(151,109,5,5);

g.setColor(Color.blue);
int y=0,py,yb,ppy;
// The period line and the cobweb need a press; after the release only the APD dots are drawn.
if (dragPoint != null) {
// The offset right of x=20 plus the offset above y=320, so the blue slope -1 line passes through
// the drag point and meets both axes at distance y from (20,320).
y = dragPoint.x-20+320-dragPoint.y;
g.drawLine(20,320-y,20+y,320);

 // The press x gives the starting DI. For example, x=150 gives DI 100, below the breakpoint, so
 // APD = 100*2.78611-83.97293 ≈ 194.6 and py = 125.
 double v2=pressPoint.x -50;
    if (v2>104.11545) fppi= v2*0.1985829+185.4276;
    if (v2<=104.11545) fppi=  v2*2.78611-83.97293;

       py = (int)(320-fppi);

   // Next DI as period minus APD, in the shifted screen units that the loop converts back with
   // ppy-30.
   ppy = (int)(y-fppi);

g.setColor(Color.darkGray);

yb = pressPoint.x-20+320-pressPoint.y;
g.drawLine(20,320-yb,20+yb,320);

g.setColor(Color.red);
g.drawLine(pressPoint.x,pressPoint.y,pressPoint.x,py);

// nblock counts steps that fall below the excitable range (conduction block)
if (pressPoint.x<90) nblock++;

int switchxy=py;
if (switchxy>320) switchxy=320;

g.drawLine(pressPoint.x,py,ppy+20,switchxy);


if (pressPoint.x<90) nblock++;
// Iterate the map between the restitution curve and the period line
for( k=0; k < 90 ; k++) {
    // ppy+20 is the screen x of the next DI, so ppy-30 is that DI. For example, ppy=70 gives DI
    // 40, the curve's left end.
    v=ppy-30; last=ppy;
    if (v>104.11545) fppi= v*0.1985829+185.4276;
    if (v<=104.11545) fppi=  v*2.78611-83.97293;

// The APDs of beats 89 and 90. When they differ, the lower panel shows two dots for one period.
if (k==88) apd1=fppi;
if (k==89) apd2=fppi;

    py = (int)(320-fppi);
    ppy = (int)(y-fppi);
	if (py>320) py=320;

    // Once any step lands left of x=90 (DI below 40, where the curve starts), nblock is nonzero
    // and no later steps are drawn.
    if (nblock<1) g.drawLine(last+20,switchxy,last+20,py);
if ((last+20)<90) nblock++;

    switchxy=py;
    if (nblock<1) g.drawLine(last+20,py,ppy+20,py);
if ( (ppy+20)<90) nblock++;

}


// Scaled by 1/1.5 to fit the lower panel. For example, APD 194.6 becomes 129 and is drawn 129
// pixels above y=555.
iapd1=(int)(apd1/1.5);
iapd2=(int)(apd2/1.5);
apdcounter++;
// Indexed by the period line position y, so each period keeps only its latest pair; a negative y
// is no period.
if (y>=0) {
apds1[y]=iapd1;
apds2[y]=iapd2;
}
}

g.setColor(Color.black);
// Period index k is drawn 150 pixels to the left; apds2 dots start at a larger k than apds1 dots.
for(k=0;k<2000;k++) {
if (apds1[k]>0 && k>200) g.drawOval(k-150,555-apds1[k],2,2);
if (apds2[k]>0 && k>230) g.drawOval(k-150,555-apds2[k],2,2);
  }
// Highlights the current pair only while dragging and only when no step blocked. The offsets y-152
// and 553 centre each 6-pixel dot on the matching 2-pixel dot.
if (nblock<1 && dragPoint != null) {
iapd1=(int)(apd1/1.5);
iapd2=(int)(apd2/1.5);
g.setColor(Color.red);
g.fillOval(y-152,553-iapd1,6,6);
g.fillOval(y-152,553-iapd2,6,6);
}

}
}
