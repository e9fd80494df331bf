/*
 * Draws an interactive APD restitution curve built from two decaying exponentials plus a Gaussian
 * bump at DI 60. While the mouse is held, it also draws a period line through the drag point and a
 * cobweb of 40 beats starting from the DI at the press point. Mouse handlers only store points and
 * request a repaint, and paint recomputes everything from them each time. Releasing clears
 * dragPoint so only the curve remains, and any step reaching a DI below 0 stops the cobweb drawing
 * and prints a block label.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Hopfb extends Applet
                                 implements MouseListener, MouseMotionListener {

Point dragPoint;
Point pressPoint;

public void init()
{
        addMouseListener(this);
        addMouseMotionListener(this);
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

double t, dt, v;
 int last, y, yb, py, ppy;
 int nblock,switchxy;

     g.setColor(Color.blue);

     // Draw the box border in a different color.
     Dimension d = getSize();
     g.drawRect(0,0,d.width-1,d.height-1);

     g.setColor(Color.orange);
     g.drawOval(110+2,70, 2,2);

     // Set the color for the character glyphs
     g.setColor(Color.black);

     // Draw axes;
     g.drawLine(20,20, 20,320);
     g.drawLine(20,320, 320,320);
     g.drawString("100", 100,335); g.drawString("200", 200,335);  g.drawString("300", 300,335);
     g.drawString("100",2,240);
     g.drawString("200",2,140);
     g.drawString("300",2,40);
     g.drawString("APD",2,185);
     g.drawString("DI",175,342);

t=0; dt=1.0; nblock=0;

// Restitution curve APD(DI)
for(int k=0;k<300;k++) {
    // Screen x is k+50, so t is the DI. At t=0 the exponentials give 300+0.06*(1-4500) ≈ 30.1, and
    // the bump adds up to 70 near t=60.
    v=300+0.06*(1-3000*Math.exp(-t/50)-1500*Math.exp(-t/10));
    py=(int)(320-(v+70*Math.exp(-(t-60)*(t-60)/100)));
v=300+0.06*(1-3000*Math.exp(-(t+dt)/50)-1500*Math.exp(-(t+dt)/10));
    g.drawLine(k+20+30,py,k+21+30,(int)(320-(v+70*Math.exp(-(t+dt-60)*(t+dt-60)/100))));
    t=t+dt;
}


// The period line and the cobweb need a press, and are not drawn after the release.
if (dragPoint == null) return;
g.setColor(Color.blue);
// y is the period: the blue slope -1 line passes through the drag point and meets both axes at
// distance y from the origin (20,320).
y = dragPoint.x-20+320-dragPoint.y;
g.drawLine(20,320-y,20+y,320);


 double v2=pressPoint.x -50;
// Same formula as the curve, evaluated at the press DI (x minus 50); ppy is then the next DI,
// period minus APD.
v=300+0.06*(1-3000*Math.exp(-v2/50)-1500*Math.exp(-v2/10))+70*Math.exp(-(v2-60)*(v2-60)/100);
py=(int)(320-v);

   ppy = (int)(y-v);


g.setColor(Color.darkGray);

yb = pressPoint.x-20+320-pressPoint.y;
g.drawLine(20,320-yb,20+yb,320);

g.setColor(Color.red);
g.drawLine(pressPoint.x,pressPoint.y,pressPoint.x,py);
// nblock counts steps that fall below the excitable range (conduction block)
if (pressPoint.x<50) nblock++;

switchxy=py;
g.drawLine(pressPoint.x,py,ppy+20,switchxy);

if (pressPoint.x<50) nblock++;
// Iterate the map between the restitution curve and the period line
for(int k=0;k<40;k++) {
    // ppy+20 is the screen x of the new DI, so subtracting 30 recovers it. Once nblock is nonzero,
    // later steps are still computed but not drawn.
    v2=ppy-30; last=ppy;
    v=300+0.06*(1-3000*Math.exp(-v2/50)-1500*Math.exp(-v2/10))+70*Math.exp(-(v2-60)*(v2-60)/100);

    py=(int)(320-v);
    ppy=(int)(y-v);

    if (nblock<1) g.drawLine(last+20,switchxy,last+20,py);
if ((last+20)<50) nblock++;

    switchxy=py;
    if (nblock<1) g.drawLine(last+20,py,ppy+20,py);
if ( (ppy+20)<50) nblock++;
}
// Shown when the press point or any step fell left of x=50, that is, at a DI below 0.
if (nblock>=1) {
g.drawString("Conduction",28,100);
g.drawString("Block",40,117);
}

}
}
