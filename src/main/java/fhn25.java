/*
 * Integrates a single excitable cell that is kicked to u=0.5 at two chosen times, S1 and S2, and
 * draws two views. The upper box shows u and v against time; the lower box is the phase plane with
 * both nullclines and the trajectory. actionPerformed reads eight fields into shared fields,
 * derives the decimation factor nt, toggles plotting on the button and repaints. paint then
 * recomputes everything from u=0, v=0 on each call.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class fhn25 extends Applet implements ActionListener {
 private Panel buttonPanel;
 private Label prompt1, prompt2, prompt3, prompt4, prompt5, promptx,
	 prompts1, prompts2, prompttime;
 private TextField   input1, input2, input3, input4, input5, inputs1, inputs2,
	 inputtime;
 private double result;
 private Label promptn1, promptn2;
   Button butt;
   boolean firsttime=true;
  double a = 0.1,gamma = 1,b = 0.5,eps = .01,delta = 0.,s1 = 0.,s2 = 30.,time = 60.;
   int sIndex1, sIndex2, ntime, pixelS1, pixelS2, displayTime ;
  int nt =1;

 public void actionPerformed(ActionEvent ae) { 
   a=Double.valueOf(input1.getText()).doubleValue();
   gamma=Double.valueOf(input2.getText()).doubleValue();
   b=Double.valueOf(input3.getText()).doubleValue();
   eps=Double.valueOf(input4.getText()).doubleValue();
   delta=Double.valueOf(input5.getText()).doubleValue();
   s1=Double.valueOf(inputs1.getText()).doubleValue();
   s2=Double.valueOf(inputs2.getText()).doubleValue(); 

   time=Double.valueOf(inputtime.getText()).doubleValue();
   // nt thins and rescales the time axis: time 60 gives 0+1=1 and time 120 gives 1+1=2, so the
   // plot keeps one point in nt and halves its x spacing per extra unit.
   nt=(int)(time/61);
   nt=nt+1;
   input1.setText(input1.getText());  input2.setText(input2.getText());
   input3.setText(input3.getText());  input4.setText(input4.getText());
   input5.setText(input5.getText());  
   inputs1.setText(inputs1.getText());  inputs2.setText(inputs2.getText());
   inputtime.setText(inputtime.getText());
   // Only the button toggles; Enter in a field rereads the values and repaints in the current
   // mode.
   if(ae.getSource()==butt) {
   if(butt.getLabel().equals("Start")) {
     butt.setLabel("Reset");
     firsttime=false;
   }
   else    {
     butt.setLabel("Start");
     firsttime=true;

     a = 0.1;gamma = 1;b = .5;
     eps = .01;delta = .0;s1 = 0.;s2 = 30.; time = 60.;
     input1.setText("0.1");
     input2.setText("1");
     input3.setText("0.5");
     input4.setText("0.01");
     input5.setText("0");  
     inputs1.setText("0");  inputs2.setText("30");
     inputtime.setText("60");
   }
   }
   repaint();
  }


  public void init() {
   buttonPanel = new Panel();
   butt = new Button("Start");
   butt.addActionListener(this);
    prompt1 = new Label( "      a" );
    input1 = new TextField( 3 );
	  input1.addActionListener(this);
    prompt2 = new Label( "   gamma" );
    input2 = new TextField( 3 );
	  input2.addActionListener(this);
   promptx = new Label( "       " ); 
    prompt3 = new Label( "   beta" );
    input3 = new TextField( 3 );
	   input3.addActionListener(this);
    prompt4 = new Label( "    eps" );
    input4 = new TextField( 3 );
	   input4.addActionListener(this);
    prompt5 = new Label( "  delta" );
    input5 = new TextField( 3 );
	   input5.addActionListener(this);
    input1.setText("0.1");input2.setText("1");input3.setText("0.5");
    input4.setText("0.01"); input5.setText("0");

    prompts1 = new Label( "   S1" );
    inputs1 = new TextField( 3 );
	   inputs1.addActionListener(this);
    inputs1.setText("0");

    prompts2 = new Label( "   S2" );
    inputs2 = new TextField( 3 );
	   inputs2.addActionListener(this);
    inputs2.setText("30");

    prompttime = new Label( "  time" );
    inputtime = new TextField( 3 );
	  inputtime.addActionListener(this);
    inputtime.setText("60");

    promptn1 = new Label( "    " );
    repaint();

    // Two rows of ten: the button, a blank, five parameter pairs, S1, S2, time and a trailing
    // blank label.
    buttonPanel.setLayout( new GridLayout(2, 10) );
     buttonPanel.add( butt);
     buttonPanel.add( promptx);
     buttonPanel.add( prompt1);
         buttonPanel.add( input1);
         buttonPanel.add( prompt2);
         buttonPanel.add( input2);
         buttonPanel.add( prompt3);
            buttonPanel.add( input3);
         buttonPanel.add( prompt4);
         buttonPanel.add( input4);
         buttonPanel.add( prompt5);
         buttonPanel.add( input5);

         buttonPanel.add( prompts1);
         buttonPanel.add(inputs1);

         buttonPanel.add( prompts2);
         buttonPanel.add(inputs2);

         buttonPanel.add( prompttime);
         buttonPanel.add( inputtime);

         buttonPanel.add( promptn1);

    setLayout( new BorderLayout() ); 
    add( buttonPanel, BorderLayout.NORTH );
  }

 public  void  paint(Graphics g) {
  g.setColor(Color.black);
  g.fillRect(4,50,340,200); 

   g.fillRect(4,275,340,200);

  g.setColor(Color.blue);
  g.drawRect(4,50,340,200);
        
   g.setColor(Color.white);
   g.drawLine(30, 75,30,215);g.drawLine(30, 215,330,215);
     g.drawString("Time",140,240);
        
   g.drawLine(30, 285,30,455); g.drawLine(30, 455,330,455);
     g.drawString("Time",140,240); 
     g.setColor(Color.red);g.drawString("U",13,145);
     g.drawString("(mV)",5,160); g.drawString("U",140,470);
     g.setColor(Color.green); g.drawString("v",13,190);
     g.drawString("v",13,400);

     if(!firsttime){
       g.setColor(Color.white);
       g.drawString("phase space",265,305);
       // A stimulus marker sits at x=30+10·s/(2nt), so S2=30 with nt 1 lands at 180.
       pixelS1 = (int)(30 +  10*s1 / (nt*2)); 
       g.drawLine(pixelS1+5, 218,pixelS1+5,210);
       g.drawString("S1",pixelS1,230);
       pixelS2 = (int)(30 + 10*s2 /(nt*2));

       g.drawLine(pixelS2+5, 218,pixelS2+5,210);
       g.drawString("S2",pixelS2,230);
       displayTime = nt*60;
       g.drawString(" "+displayTime+" ", 315, 230);
       g.setColor(Color.red);
       // phase diagram
       
       double dt = .1;
       double u0=0, v0=0, iu = -0.4, iv = 0;   int u0x0=35, v0y0=175, u0y0=175;
      
	// the limit curve u = 0
  	int px0, py0;  
 	// The u-nullcline v=u(a-u)(u-1) is traced from u=-0.4 in 30 steps of 0.05 up to u=1.1, with
 	// x=100+120u and y=420-400v.
 	double iflx=iu * (a-iu)*(iu-1);   
 	px0 = (int) (100. + iu*120.);
 	py0 = 420 - (int) (iflx*400.); 
 for(int k=0; k <30; k++){     
	iu = iu + dt/2;
        iflx = iu * (a-iu)*(iu-1) ;
	int px = (int) (100. + iu*120.);
 	int py = 420 - (int) (iflx*400.);
 	g.drawLine(px0, py0, px, py);  
 	px0 = px;
 	py0 = py;
     }
	
        // the limit curve v = (-delta + b*u)/gamma   
   double iv0 = -0.7, yv = 0;
     // The v-nullcline v=(b·u-delta)/gamma runs from u=-0.7 to 2.3. A segment is drawn only when
     // its end point lies between y 275 and 455, inside the lower box.
     iu =  iv0;
     yv = (-delta + b*iu)/gamma;
     int px00 = (int) (100. + iu*120.);
     int py00 = 420 - (int) (yv*400.);
     g.setColor(Color.green);
     for(int k=0; k <60; k++)    { 
	iu = iu + dt/2;
	yv = (-delta + b*iu)/gamma;
	int px1 = (int) (100. + iu*120.);
   	int py1 = 420 - (int) (yv*400.);
	     if(py1 > 275  && py1<455)
		 g.drawLine(px00, py00, px1, py1);  
	 px00 = px1;
 	 py00 = py1;
      }
  
     // starting point in phase space
     int phaseY= (int)(320-v0*400);  int phaseX= (int)(u0*120);
     // running time index
     sIndex2=(int)(s2*10); sIndex1=(int)(s1*10);
   
         // ntime is ten outer iterations per unit of the time field, and each iteration runs ten
         // Euler steps of 0.1. The model therefore advances 1 per iteration, and time 60 gives 600
         // iterations.
         ntime =(int)(time*10);

    for(int i=0; i<ntime; i++){
	 // sIndex is ten times the stimulus time, so S1=0 kicks u to 0.5 before the first step and
	 // S2=30 kicks it at iteration 300.
	 if (i == sIndex1) u0=0.5;
	 if (i == sIndex2) u0=0.5;
	for(int j=0; j<10;j++){
	  v0=v0+dt*eps*(b*u0-gamma*v0-delta);
	  u0=u0+dt*(u0*(a-u0)*(u0-1.)-v0);
	  // iu continues from 2.3, the value left by the v-nullcline loop, and gains 1 per outer
	  // iteration; it serves as the time coordinate for x.
	  iu=iu+dt;
	}
	// Only every nt-th iteration is drawn, and each segment joins the previously drawn point.
	if((i%nt)==0){
	   // With nt 1, x=35+iu/2, so iteration 300 plots near x=186, close to the S2 marker at 180.
	   // The time curves use y=175 minus 100 per unit.
	   int u0x = (int)(35+iu/(2*nt));
	   int v0y = (int)(175-v0*100);  int u0y= (int)(175-u0*100);  //time v-curve
	   int phaseYlocal =(int)(320-v0*400);
	   int phaseXlocal = (int)(u0*120);
 	   g.setColor(Color.red);
 	   g.drawLine(u0x0, u0y0, u0x, u0y);
	   g.setColor(new Color(234, 161, 0));
	   // Adding 100 to the stored phase coordinates gives x=100+120u and y=420-400v, the same
	   // scale as the nullclines.
	   g.drawLine(phaseX+100, phaseY+100, phaseXlocal+100, phaseYlocal+100);
	   
 	   g.setColor(Color.green);
 	   g.drawLine(u0x0, v0y0, u0x, v0y); 
 	   v0y0 = v0y; u0y0 = u0y; u0x0 = u0x;
	   phaseY=phaseYlocal;      phaseX=phaseXlocal;
	  }
       }  
   } // end of if--firsttime
  }
}
