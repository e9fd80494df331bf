/*
 * Draws an interactive phase plane for the FitzHugh–Nagumo equations du/dt = u(a-u)(u-1) - v and
 * dv/dt = eps(b·u - gama·v - delta), with a time plot of one trajectory below it. paint recomputes
 * everything from the shared parameter fields on each repaint: both nullclines, a grid of short
 * flow segments or arrows, and, after a click, the trajectory from the clicked point. init builds
 * the control panel. mousePressed stores the click and schedules a repaint. actionPerformed
 * reloads the parameters from the text fields, toggles arrow mode or restores the defaults, then
 * repaints.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/*** FHN 2 dimensional phase space */
public class fhnphase extends  Applet implements MouseListener,ActionListener {

	Point p,p1,p2;
	
	private Panel buttonPanel;
	private Label prompt1,prompt2,prompt3,prompt4,prompt5,promptx,prompts1,prompts2,prompttime;
	private TextField input1,input2,input3,input4,input5,inputs1,inputs2,inputtime;
	private double result;
	private Label promptn1,promptn2;
	Button butt,butarrow;
	boolean firsttime=true;
	
	/**
	 * Model parameters read by every integration step in paint. actionPerformed overwrites them
	 * from the text fields, and Reset restores these starting values.
	 */
	double a = 0.1;
	double gama = 1.0;
	double b = 0.5;
	double eps = 0.01;
	double delta;
	double s1;
	double s2=30.0;
	double time=60.0;
	int is1,is2,ntime;
	int iis1,iis2,iiss,nt=1;
	
	int pvi,pvf,pui,puf;
	/**
	 * dx is the Euler step size, so 10 steps make one time unit.
	 */
	double dx=0.1,x,s,u,v,v1,v2,dv,du,px,py;
	/**
	 * so, sso and xo hold the previous point of a polyline between loop passes; the initial 375 is
	 * never drawn because of the i>0 guard in paint.
	 */
	int so=375,sso=375,xo=35,sf,ssf,xf,mmouse;
	Color background;
	
	int mfirst,mtime,mmtime;
	/**
	 * Trajectory samples filled by the 5000 integration steps in paint and read back for the time
	 * plot.
	 */
	float volt[] = new float[5000];
	float gate[] = new float[5000];
	int xpoints[] = new int[5];
	int ypoints[] = new int[5];
	double a1,b1,a2, b2,perc,percc,rnorm,aa,bb,ax,bx;
	int narrow;
	
	/**
	 * Phase-space mapping used throughout: pixel x = 55 + (u+0.4)·170 and pixel y = 195 - v·650,
	 * so u=0, v=0 lands at (123,195).
	 */
	public void paint(Graphics g) 
	{	
		g.setColor(Color.black);
		g.fillRect(4, 50, 340,420);  
		
		// clean area
		g.setColor(background);
		// Repaints the strip between the two plots so the excursion-time text from the previous
		// paint is cleared.
		g.fillRect(0, 250, 350,20);

		g.setColor(Color.white);	
		if (mfirst==0){
			g.drawString("To start click inside the upper graph",80,347);}
		
		g.setColor(Color.white);		
		g.drawLine(30,75,30,215);
		g.drawLine(30,215,330,215); 
		
		g.drawString("Time",140,460);
				
	    g.drawLine(30,295,30,435);
		g.drawLine(30,435,330,435); 
				
		g.setColor(Color.red);
		g.drawString("U",160,240);
		g.setColor(Color.green);
		g.drawString("v",13,145);
	
		g.setColor(Color.red);
		g.drawString("U",13,355);
		g.drawString("(mV)",5,365);
		
		g.setColor(Color.green);
		g.drawString("v",13,390);
		
	 	// NULLCLINES   	
		u=-0.33;
		
		// u starts at -0.33 and is incremented before use, so it runs from -0.32 to 1.24, which is
		// pixel x 68 to 333.
		for (int i=0;i<157;i++)
		{
			u=u+0.01;							
			// v2 is the v-nullcline (dv/dt = 0) and v1 the u-nullcline (du/dt = 0), both solved
			// for v.
			v2=(b*u-delta)/gama;   // n-cline
			v1=u*(a-u)*(u-1); // cne-cline
			
			xf=(int)(55+(u+0.4)*170.0);
			sf=(int)(195-v1*650);
			ssf=(int)(195-v2*650);
		
			// Skips the first point, because there is no previous point yet to connect it to.
			if(i>0)
			{
				// A segment is drawn only when its previous point lies above y 240 (or 245),
				// keeping the curves from spilling into the lower plot.
				if(so<240)
				{	g.setColor(Color.red);
					g.drawLine(xo,so,xf,sf);
				}
				if(sso<245){
					g.setColor(Color.green);
					g.drawLine(xo,sso,xf,ssf);}
			}
			sso=ssf;
			so=sf;
			xo=xf;		
		}
   
   	
		// -----------------------------------------------
   		for(int i=0;i<300;i=i+20) // scanning the phase space
   		{	
   			// The grid runs over 15 columns by 9 rows; the inverse mapping makes each start point
   			// land exactly on pixel (i+35, j+70).
   			for(int j=0;j<180;j=j+20)
   			{		
   				u=((float)(i+35)-55)/170.0f-0.4;
   				v1=(195-((float)j+70))/650;
   				b1=195-v1*650.0;
   				a1=55+(u+0.4)*170.0;
   					
   				pvi=(int)b1;
   				pui=(int)a1;			
   				
   				// The first Euler step; the sign of du chooses the segment colour, cyan when u is
   				// increasing and pink when it is decreasing.
   				dv=dx*eps*(b*u-gama*v1-delta);
   				du=dx*(u*(a-u)*(u-1.0)-v1);
   				
  			 	if(du>=0){
  			 		g.setColor(new Color(87,224,209));}
  			 	else{ 	
  			 		g.setColor(new Color(251,209,218));}
  			 		
  			 	v1=v1+dv;
  			 	u=u+du;
  			 	
  			 	// A second Euler step, so each drawn segment spans two steps of the flow.
  			 	v1=v1+dx*eps*(b*u-gama*v1-delta);
  			 	u=u+dx*(u*(a-u)*(u-1.0)-v1);
  			 	b2=195-v1*650.0;
  			 	a2=55+(u+0.4)*170.0;
   					
   				pvf=(int)b2;
   				puf=(int)a2;
   				g.drawLine(pui,pvi,puf,pvf);   				
   				
   				// Arrow mode adds a filled head whose tip is at the segment end.
   				if(narrow==1){
   					aa=a2-a1;
   					bb=b2-b1;
   					rnorm=Math.sqrt(aa*aa+bb*bb);
   					// The head length is 40% of the segment length and its half-width 15%, with
   					// floors of 6 and 2 pixels, so short segments still get a visible head.
   					perc=rnorm*0.4;
   					percc=rnorm*0.15;
   					if(perc<3){perc=6.0;}
   					if(percc<2){percc=2.0;}
   					// (ax, bx) is the unit direction; (bx, -ax) is its perpendicular, used to
   					// place the two back corners of the head.
   					ax=aa/rnorm;
   					bx=bb/rnorm;
   					xpoints[0]=(int)(a2-ax*perc);
   					ypoints[0]=(int)(b2-bx*perc);
   					xpoints[1]=(int)(a2-ax*perc+bx*percc);
   					ypoints[1]=(int)(b2-bx*perc-ax*percc);
   					xpoints[2]=(int)a2;
   					ypoints[2]=(int)b2;
   					xpoints[3]=(int)(a2-ax*perc-bx*percc);
   					ypoints[3]=(int)(b2-bx*perc+ax*percc);
   					xpoints[4]=(int)(a2-ax*perc);
   					ypoints[4]=(int)(b2-bx*perc);  						
   					g.fillPolygon(xpoints,ypoints,5);
   				}
   			}
   		} 		
   	 	
   		// USER
   		if(mmouse==1)	
   		{
   			// px and py were offset by 35 and 70 in mousePressed, so these lines map the click
   			// back to phase coordinates; a click at (123,195) starts from u=0, v=0.
   			u=((float)px+35-55)/170.0f-0.4;
   			v1=(195-((float)py+70))/650.0f;
   			
   			for(int i=0;i<5000;i++) // start time excursion
	   		{
	   			pvi=(int)(195-v1*650.0);
   				pui=(int)(55+(u+0.4)*170.0);
   					
   				v1=v1+dx*eps*(b*u-gama*v1-delta);
 			 	u=u+dx*(u*(a-u)*(u-1.0)-v1); 
   			 	volt[i]=(float)u;
   			 	gate[i]=(float)v1;
   				x=x+dx;
   				
   				pvf=(int)(195-v1*650.0);
   				puf=(int)(55+(u+0.4)*170.0);
   				
   				// mtime counts every step in which u, truncated to four decimals, still changes,
   				// plus the first three steps; it measures how long the excursion takes before u
   				// settles.
   				if(i>2 && (int)(volt[i]*10000)==(int)(volt[i-1]*10000)){ // time excursion
   					mtime=mtime;}
   				else{mtime=mtime+1;}
   				 
   				
   				g.setColor(new Color(252,157,3));
   				g.drawLine(pui,pvi,puf,pvf);  				
   				
   		}
   		
   		// time excursion (Volt&Gate)
   		int mtime=this.mtime;
   	
   		// The local copy holds the count for the loop bound and the labels, because the field is
   		// reset to 0 inside the loop.
   		for(int i=1;i<mtime;i++)
   		{
   			// Time-plot mapping: y = 385 - value·100, so 0 is drawn at y 385 and 0.5 at y 335.
   			so=(int)(175-volt[i-1]*100+210);
   			sso=(int)(175-gate[i-1]*100+210);
   				   				   				
   			// The x spacing is scaled so that any number of counted steps fits in 250 pixels
   			// starting at x 35.
   			xo=35+(i-1)*250/mtime;
   			sf=(int)(175-volt[i]*100+210);
   			ssf=(int)(175-gate[i]*100+210);
   			xf=35+i*250/mtime;
   			 			
   			g.setColor(Color.red);
   			g.drawLine(xo,so,xf,sf);
   			g.setColor(Color.green);
   			g.drawLine(xo,sso,xf,ssf); 
   					
   			this.mtime=0;
   			mmtime=0;   							
   		} 
   			   	
   		g.setColor(Color.white);
   		// With dx = 0.1, mtime/10 is the count in model time units (integer division, so 57 steps
   		// shows 5).
   		g.drawString("Excursion time ="+String.valueOf(mtime/10)+"ms",180,285);  
   		
   		g.drawString(String.valueOf(mtime/10),xf-10,455);
   		g.drawString("0",35,455);
   			
   		g.drawLine(xf,440,xf,430);
   		
   		} 		
	}
		   	
	public void init()
	{
	addMouseListener(this);
	
	background = new Color(192,192,192); 
	setBackground(background);
	
	
	buttonPanel=new Panel();
	// BUTTONS
	butt= new Button("Reset");
	butt.addActionListener(this);
	butarrow= new Button("Arrows");
	butarrow.addActionListener(this);
		
	// Initial values for the parameters
	prompt1 = new Label("      a");
    input1 = new TextField(3);			
	input1.addActionListener( this );
	prompt2 = new Label("   gama");
    input2 = new TextField(3);			
	input2.addActionListener( this );
	promptx = new Label("       ");
	prompt3 = new Label("   beta");
	input3 = new TextField(3);			
	input3.addActionListener( this );	
	prompt4 = new Label("    eps");
	input4 = new TextField(3);			
	input4.addActionListener( this );
	prompt5 = new Label("  delta");
	input5 = new TextField(3);			
	input5.addActionListener( this );
		
	input1.setText("0.1");
	input2.setText("1");
	input3.setText("0.5");
	input4.setText("0.01");
	input5.setText("0");
	
	// initial stimulus values for the first figure
	prompts1 = new Label("   S1");
	inputs1= new TextField(3);			
	inputs1.addActionListener( this );
	inputs1.setText("0");
	prompts2 = new Label("   S2");
	inputs2= new TextField(3);			
	inputs2.addActionListener( this );
	inputs2.setText("30");
	prompttime = new Label("  time");
	inputtime= new TextField(3);			
	inputtime.addActionListener( this );
	inputtime.setText("60");
		
	
	promptn1 = new Label("    ");
	
	repaint();
	// Create a panel and add the buttons and labels and input fields
	buttonPanel.setLayout( new GridLayout(2, 6) );	
	buttonPanel.add(butt);
	buttonPanel.add(butarrow);
	// initial values
	buttonPanel.add(prompt1);
	buttonPanel.add(input1);
	buttonPanel.add(prompt2);
	buttonPanel.add(input2);
	buttonPanel.add(prompt3);
	buttonPanel.add(input3);
	buttonPanel.add(prompt4);
	buttonPanel.add(input4);
	buttonPanel.add(prompt5);
	buttonPanel.add(input5);
		
	setLayout(new BorderLayout());
		
	add(buttonPanel,BorderLayout.NORTH);

	}
	
	public void mouseClicked(MouseEvent e){}
	
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	/**
	 * Stores the click relative to (35,70); paint undoes this offset when it maps the click back
	 * to phase coordinates.
	 */
	public void mousePressed(MouseEvent e)
	{	p=e.getPoint();	
	py=p.y-70;
	px=p.x-35;

	mmouse=1;
	repaint();
	// repaint only schedules a paint, so these updates still take effect before it runs: the start
	// hint disappears and the step count starts from zero.
	mfirst=1;
	mtime=0;
	}
	public void mouseReleased(MouseEvent e){}
	
	public void actionPerformed(ActionEvent e){	
	
	// Every action reparses all the fields, so text that is not a number makes Double.valueOf
	// throw NumberFormatException before the button handling below.
	a =Double.valueOf(input1.getText()).doubleValue();
	gama =Double.valueOf(input2.getText()).doubleValue();
	b =Double.valueOf(input3.getText()).doubleValue();
	eps =Double.valueOf(input4.getText()).doubleValue();
	delta =Double.valueOf(input5.getText()).doubleValue();
	
	s1 =Double.valueOf(inputs1.getText()).doubleValue();
	s2 =Double.valueOf(inputs2.getText()).doubleValue();
	time =Double.valueOf(inputtime.getText()).doubleValue();
	// With time 60 this gives nt = 1; with time 122 it gives 3.
	nt=(int)(time/61);
	nt=nt+1;
		
	input1.setText(""+input1.getText());
	input2.setText(""+input2.getText());
	input3.setText(""+input3.getText());
	input4.setText(""+input4.getText());
	input5.setText(""+input5.getText());
	
	inputs1.setText(""+inputs1.getText());
	inputs2.setText(""+inputs2.getText());
	inputtime.setText(""+inputtime.getText());
	 
	// Arrows toggles arrow mode and the button label together, so the label always names the mode
	// that the next press switches to.
	if (e.getSource()==butarrow){
		if(butarrow.getLabel().equals("Arrows"))
		{	
		narrow=1;
		butarrow.setLabel("Lines");}
		else
		{	
		narrow=0;
		butarrow.setLabel("Arrows");}}
	
	// Any press whose label is not "Start" restores every parameter and its text field to the
	// defaults set in init.
	if (e.getSource()==butt)
		{		
		if(butt.getLabel().equals("Start")){
	 		 
				butt.setLabel("Reset");
				firsttime=false;}
			else{
					// Reset the parameters
					butt.setLabel("Reset");					
					firsttime=true;
					a = 0.1;
					gama = 1;
					b = 0.5;
					eps = 0.01;
					delta = 0;					
					s1=0;
					s2=30.0;
					time=60.0;								

					input1.setText("0.1");
					input2.setText("1");
					input3.setText("0.5");
					input4.setText("0.01");
					input5.setText("0");	
										
					inputs1 .setText("0");
					inputs2.setText("30");
					inputtime.setText("60");
		}
	}
	repaint();
	}
}
