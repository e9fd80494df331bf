/*
 * Animates a one-dimensional cable of 200 cells under a two-variable excitable reaction–diffusion
 * model, where u is the fast variable that diffuses and v is the slow recovery variable. A
 * background thread started in init calls repaint every nspeed milliseconds. Each paint draws the
 * current u, plus v when the checkbox is on, and then advances the arrays by nine explicit Euler
 * steps, so drawing and stepping share the same arrays. actionPerformed feeds parameters and run
 * state from the buttons and text fields. Mouse presses write u directly and hold off repaints
 * while the button is down.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class fhn1d extends Applet implements MouseListener, ActionListener, ItemListener, Runnable {
    Point p;
    Button butt, butf, buts, butr, butrs; 
    private Panel buttonPanel, buttonPanel2;
    private Label prompt1, prompt2, prompt3, prompt4, prompt5, promptx, prompty, promptxx, promptyy;
    private TextField   input1, input2, input3, input4, input5, inputs1, inputs2, inputtime;
    Checkbox checkv;
    int nx = 0;
    /**
     * nstop below 5 lets paint integrate; the Stop button sets it to 10, which freezes the cable
     * while drawing goes on. nspeed is the sleep in milliseconds between repaints.
     */
    int nstop = 1, nspeed = 20;
    double pp;
    boolean down;
    boolean firsttime = true;
    double[] u = new double[200];  // dimensionless 
    double[] v = new double[200];  // dimensionless
    /**
     * ut holds the next u values, so every cell's diffusion term in a step reads only old u
     * values; u is overwritten only after the whole sweep.
     */
    double[] ut = new double[200]; // dimensionless

    double a = 0.1,gamma = 1,b = 0.5;
    double eps = 0.01,delta = 0.0;
    /**
     * With dt 0.5 and dx2 2, each neighbour difference enters u with weight dt/dx2 = 0.25 per
     * step.
     */
    double dt = .5, dx2 = 2.;
  /**
   * vsen is 10 when the v-gate checkbox is ticked, and paint draws v only at that value.
   */
  double vsen=0;    
   

     public void actionPerformed(ActionEvent event) { 
	   // Every action, including Enter in a field, reads all five fields first; a non-numeric
	   // entry makes Double.valueOf throw NumberFormatException, so nothing below runs.
	   a=Double.valueOf(input1.getText()).doubleValue();
	  gamma=Double.valueOf(input2.getText()).doubleValue();
	  b=Double.valueOf(input3.getText()).doubleValue();
	  eps=Double.valueOf(input4.getText()).doubleValue(); 
	  delta=Double.valueOf(input5.getText()).doubleValue();  
         
    	if (event.getSource() == butt) { 
     	// Only the first press seeds the cable: cells 45–49 get u=0.9 and cells 50–54 get v=0.05,
     	// just to the right of the pulse. Later presses only toggle between running (nstop 1) and
     	// paused (nstop 10).
     	if(firsttime==true) {
    	   butt.setLabel("Stop");
	   for(int i=0;i<200;i++) {u[i]=0; v[i]=0; ut[i]=0; nstop=1;}
	   for(int i=45;i<50;i++) {u[i]=0.9; v[i+5]=0.05;}
    	} else {
       	  if(butt.getLabel().equals("Cont.")) 
	  { butt.setLabel("Stop"); nstop = 1;}     
          else 
	  {butt.setLabel("Cont."); nstop = 10;}  
       	}  
       	firsttime =false;
   	 }

	// Reset restores the defaults in both variables and fields and zeros the cable, but leaves
	// nstop and the button label unchanged, so a running simulation keeps stepping on a flat
	// cable.
	if(event.getSource() == butr) {
	// back to a=.1 and delta=0 mode
    a = 0.1; gamma = 1; b = .5; eps = .01; delta = 0; 
    input1.setText("0.1");input2.setText("1");input3.setText("0.5");
    input4.setText("0.01");input5.setText("0");  
    for(int i=0;i<200;i++) {u[i]=0; v[i]=0; ut[i]=0;}
	} 

	// Restart is Reset plus the same seed that the first Start press writes.
	if(event.getSource() == butrs) {
	  // back to a=.1 and delta=0 mode
    a = 0.1; gamma = 1; b = .5; eps = .01; delta = 0; 
    input1.setText("0.1");input2.setText("1");input3.setText("0.5");
    input4.setText("0.01");input5.setText("0");  
    for(int i=0;i<200;i++) {u[i]=0; v[i]=0; ut[i]=0;}
 for(int i=45;i<50;i++) {u[i]=0.9; v[i+5]=0.05;}
	} 


	if(event.getSource() == butf) {
	  // Each Faster press cuts the delay by 5 ms: from 20 it goes 15, 10, 5, and the next press
	  // gives 0, which is clamped back to 5 and blanks the label. Slower adds 5 and restores the
	  // label.
	  nspeed = nspeed - 5; 
          if(nspeed < 4) {nspeed = 5; butf.setLabel("      ");}  
        }
 	if(event.getSource() == buts) 
         {nspeed = nspeed + 5; butf.setLabel("Faster");} 
       input1.setText(input1.getText());
       input2.setText(input2.getText());
       input3.setText(input3.getText());
       input4.setText(input4.getText());
       input5.setText(input5.getText());
     } 

// --- init
  public void init() {
    for(int i=0;i<200;i++) {u[i]=0; v[i]=0; ut[i]=0;}
    // paint reads only the arrays and numeric fields, none of the controls built below.
    thread = new Thread(this);
        thread.start();
    addMouseListener(this); // for handling mouse clicks
    //for buttons
    buttonPanel2 = new Panel(); 
	   butt = new Button("Start"); 
	   butt.addActionListener(this);
	   add(butt);
	   butf = new Button("Faster"); 
	   butf.addActionListener(this);
	   add(butf);
	   buts = new Button("Slower"); 
	   buts.addActionListener(this);
	   add(buts);
	   butr = new Button("Reset"); 
	   butr.addActionListener(this);
	   add(butr);
	   butrs = new Button("Restart"); 
	   butrs.addActionListener(this);
	   add(butrs);
    // Adding the buttons to buttonPanel2 moves them off the applet, since an AWT component has a
    // single parent.
    buttonPanel2.setLayout(new GridLayout(1,5));
	   buttonPanel2.add(butt); 
	   buttonPanel2.add(butf); 
	   buttonPanel2.add(buts); 
	   buttonPanel2.add(butr);
     buttonPanel2.add(butrs);
	 
// --- 5 inputs:
    buttonPanel = new Panel();
    prompt1 = new Label( "      a" );
    input1 = new TextField( 3 );
	   input1.addActionListener(this);
    prompt2 = new Label( "   gamma" );
    input2 = new TextField( 3 );
	   input2.addActionListener(this);
    prompt3 = new Label( "   beta" );
    input3 = new TextField( 3 );
	 	 input3.addActionListener(this);
    prompt4 = new Label( "    eps" );
    input4 = new TextField( 3 );
	 	 input4.addActionListener(this);
    prompt5 = new Label( "  delta" );
    input5 = new TextField( 3 );
	   input5.addActionListener(this);
    promptx = new Label( "       " );  
    prompty = new Label( "       " ); 
    promptxx = new Label( "       " );  
    promptyy = new Label( "       " );
   
    input1.setText("0.1");
    input2.setText("1");
    input3.setText("0.5");
    input4.setText("0.01");
    input5.setText("0");

  
    checkv = new Checkbox("v-gate",false);
    checkv.addItemListener(this);

    repaint();
 
 // Seven rows of two: the checkbox beside a blank label, the five parameter label/field pairs, and
 // a blank row.
 buttonPanel.setLayout( new GridLayout(7, 2));
 buttonPanel.add( promptxx);
 buttonPanel.add( checkv);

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
 buttonPanel.add( promptx);
    buttonPanel.add( prompty);

    setLayout( new BorderLayout() ); // set panel layout

    add(buttonPanel,BorderLayout.EAST);
    add(buttonPanel2,BorderLayout.NORTH);
  }

 public void itemStateChanged(ItemEvent e){ 
if(checkv.getState())vsen=10.0; else vsen=0.0;
    }

 public void mouseClicked(MouseEvent  e){ 
    }      
    public void mouseEntered(MouseEvent e){   
    } 
    public void mouseExited(MouseEvent e){ 
    } 
    public void mousePressed(MouseEvent e){ 
          p = e.getPoint();
          pp = p.y;
          // only clicks over the plotted cable change u
          if(p.x >= 22 && p.x <= 217) {
          u[p.x-20] = (200.-pp)/180.;
	u[p.x-19] = (200.-pp)/180.;
	u[p.x-18] = (200.-pp)/180.;
	u[p.x-21] = (200.-pp)/180.;
	u[p.x-22] = (200.-pp)/180.;
          }

	// While down is true the thread skips repaint, which also halts the integration.
	down=true; 
    } 
    public void mouseReleased(MouseEvent e ){ 
	down=false; 
    } 

// ---  paint
public void paint(Graphics g){
   // paint borders
  nx++;
  if(nx > 60) nx = 0;

    g.setColor(Color.white);
    g.fillRect( 20,26,200,240);

    g.setColor(Color.blue);

      g.drawRect(20,26,200,240);
      g.setColor(Color.red);
      g.drawLine(20, 200, 220, 200);

      g.setColor(Color.black);
      g.drawString("V",5,155);
      g.drawString("L",110,279);
      
      for(int i=0; i<199; i++) {
	g.setColor(Color.black); 
	  // u is drawn about a baseline at y=200 with 180 pixels per unit; v uses 400 per unit so its
	  // smaller values show.
	  g.drawLine(i+20, (int)(200.-u[i]*180.), i+21, (int)(200.-u[i+1]*180.));
	  if(vsen==10){
      g.setColor(Color.green);
      g.drawLine(i+20, (int)(200.-v[i]*400.), i+21, (int)(200.-v[i+1]*400.)); 
	  }   
	  
      }
         if(nstop<5){
	// The following is Euler's method
	 double t=0, time=1, tmax=10;
	// time runs from 1 to 9, so each repaint advances the cable by nine steps of dt, or 4.5 time
	// units.
	while(time<tmax){
	  // calculate boundary points for v and u
	  v[0]=v[0]+dt*eps*(b*u[0]-gamma*v[0]-delta);
  // The cubic u(a-u)(u-1) is positive between a and 1. With a=0.1, u=0.9 gives
  // 0.9·(-0.8)·(-0.1)=0.072, which pushes u up, while u=0.05 gives about -0.0024 and decays back
  // to 0.
  ut[0]=u[0]+dt*(u[0]*(a-u[0])*(u[0]-1.)-v[0])
  + (u[198]+u[1]-2.*u[0])*dt/dx2;

     v[199]=v[199]+dt*eps*(b*u[199]-gamma*v[199]-delta);
     ut[199]=u[199]+dt*(u[199]*(a-u[199])*(u[199]-1.)-v[199])
    + (u[198]+u[1]-2.*u[199])*dt/dx2;
    // loop over interior points u[1: 198]
     for(int i=1; i<199; i++){
     v[i]=v[i]+dt*eps*(b*u[i]-gamma*v[i]-delta);
     ut[i]=u[i]+dt*(u[i]*(a-u[i])*(u[i]-1)-v[i])
    + (u[i-1]+u[i+1]-2*u[i])*dt/dx2;
     }
    // set u = ut for next round

     for(int i=0;i<200;i++) u[i] = ut[i]; // ut now becomes u

     t=t+dt;
     time++;
   }  
    }
   	}

 Thread thread;

 public void destroy() {
  thread.interrupt();
 }

 /**
  * Sleeps nspeed ms, then asks for a repaint unless the mouse is held. The interrupt from destroy
  * raises InterruptedException inside sleep, which the catch absorbs, ending the loop.
  */
 public void run() {
  try {
    while(true){
      Thread.sleep(nspeed);
      if(down != true)
	repaint();
    }
  }
  catch (Exception e){}
   
  }
}
