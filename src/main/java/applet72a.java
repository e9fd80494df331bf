/*
 * Simulates electrical activity along a one-dimensional cable of excitable cells and animates it
 * in an applet. init builds voltage-indexed tables of gate rates and currents, sets every cell to
 * rest, and starts a thread whose run loop requests a repaint every nspeed ms. paint then both
 * advances the model by explicit Euler steps and draws the chosen traces into an offscreen image.
 * The controls only write shared fields that paint reads on its next call: checkboxes set trace
 * flags, choices set stimulus strength and the lambda and tau multipliers, buttons start, pause,
 * reset or stimulate, and a mouse press sets the voltage of the cells under the pointer. Nothing
 * is simulated until Start clears firsttime.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * All model state lives in fields shared by the AWT event handlers and paint, and paint is where
 * the numerical steps run.
 */
public class applet72a extends Applet implements MouseListener,ActionListener,ItemListener,Runnable {
  Point    p;
  private  Panel          buttonPanel,checkPanel,stimPanel;
  private  Label          prompt1,prompt2,prompt3,prompt4,prompt5,promptg,promptgg,promptg2,promptg3,promptspeed,
			  slide1,slide2,slide3,slide4;
  private  TextField      input1,input2,input3,input4,input5;
  private  Label          prompts1,prompttime;
  private  TextField	  inputs1, inputtime;
  private  Label	  sstrength,sduration,slength,sposition;
  private  TextField	  sstrengtht,sdurationt,slengtht,spositiont;
   private double result;


  /**
   * horiz sets the divisor of the time step (1 to 130) and slider1 sets how many cells the plot
   * spans (20 to 500), since a Scrollbar's largest value is its maximum minus the visible amount.
   */
  Scrollbar horiz,slider1;
  Button butt,butp,butf,buts,butr,butrs,butla,butsm,butup,butdown,butspup,butspdown,bstimulus;
  Checkbox checkv,checkm,checkh,checkj,checkd,checkf,checkx,checkca;
  Color background;
  /**
   * Buffer is the offscreen frame paint draws into; lambda and tau are images shown beside the two
   * multiplier choices.
   */
  Image Buffer,icon,lambda,tau;
  Graphics gBuffer;
  Thread thread;
  /**
   * firsttime keeps paint on the blank frame until Start; firsttime2 keeps the pause button inert
   * until then; down pauses repainting, and so the simulation, while a mouse button is held.
   */
  boolean  firsttime=true,firsttime2=true,down;


  /**
   * dtt is the base time step in ms; paint sets dt to dtt divided by the speed scrollbar value, so
   * a value of 10 gives 0.002. time is truncated to the number of 50-step batches paint runs per
   * call.
   */
  double dt=.02,dtt=.02,a=.1,gama=1.,b=.5,eps=.01,delta=0.,s1=20.,s2=320.,time=5.,pp,upp;
  /**
   * paint advances the model only while nstop is below 5; the pause button sets it to 1 or 10.
   * nspeed is the repaint thread's sleep in ms.
   */
  int    is1,is2,ntime,iis1,iis2,iiss,nt=1,nstop=0,nspeed=20;
  int    so=185,mo=185,ho=85,jo=85,ddo=185,fo=85,x1o=185,cao=185,sso=185,xo=20;

  double gna=4.,gnac=0.003,ena=50.,gs=0.09;

  /**
   * Each *sen flag is 10 when its trace is shown and 0 when not, and paint tests for exactly 10.
   * dtime is the model time shown on screen; ndtime turns its counting on.
   */
  double msen=0.,hsen=0.,jsen=0.,dsen=0.,vsen=10.,casen=0.,xsen=0.,fsen=0.,dtime=0,slowdown;
  int ndtime=0;
  
  /**
   * Istim is added to the total current of stimulated cells, so a negative value raises their
   * voltage. xstim and lstim are the stimulus centre and length in cm; xlambda multiplies the
   * diffusion term and xtau divides both terms of the voltage update.
   */
  double  Istim=-0.5,tstim,xstim=0.25,lstim=.5,xlambda=0.25,xtau=.5;
  /**
   * stimsen marks a stimulus in progress and ncounter counts its steps up to nstimdur; stimsenx
   * flags whether the current cell lies strictly between nxs1i and nxs1f.
   */
  int     stimsen=0,stimesenx=0,stimsenx=0,nstimdur,nxs1,nxs1i,nxs1f,ncounter=0;

  /**
   * Per-cell state: voltage u in mV, the gates, and calcium ca. Only the first 501 entries are
   * used; ut holds a step's new voltages until every cell is computed.
   */
  double []x1=new double [801];  double []m=new double [801]; 
  double []h=new double [801];    double []j=new double [801];
  double []d=new double [801];    double []f=new double [801];
  double []u=new double [801];    double []ca=new double [801];
  double []ut=new double [801];
  int nx=501,mx=500;

  double xca,xu=0;
  double ax1,am,ah,aj,ad,af,bx1,bm,bh,bj,bd,bf;
  double ik1,ix1,ina,is,es,gix1,xik1,xik2;

  double []ax1t=new double [24000];  double []bx1t=new double [24000]; 
  double []amt=new double [24000];    double []bmt=new double [24000];
  double []aht=new double [24000];    double []bht=new double [24000];
  double []ajt=new double [24000];    double []bjt=new double [24000];
  double []adt=new double [24000];    double []bdt=new double [24000];
  double []aft=new double [24000];    double []bft=new double [24000];
  double []ik1t=new double [24000];   double []gix1t=new double [24000];
  double dvt=.01,vmin=-150.;
  /**
   * dx is the cell spacing in cm and dx2 its square, the divisor of the second difference; Dlap is
   * the diffusion coefficient before xlambda scales it.
   */
  double tab,dx=.025,dx2=.000625,Dlap=.001,xlap=0;
  int ntab,xpos,izoom;
  double zoom;

  /**
   * Matched against the selected Choice item in itemStateChanged, so these texts must stay
   * identical to the items added in init.
   */
  String currenta=" - 0.5";  String currentb=" - 0.75";  String currentc=" - 1.0";
  String currentd=" - 1.5";  String currente=" - 2.0";       String currentf=" - 2.5";

  String lambdaa="0.5xlambda";  String lambdab="1.0xlambda";
  String lambdac="2.0xlambda";  String taua="0.5xtau";     String taub="1.0xtau";
  String tauc="2.0xtau";        

  public void init() {
    background=new Color(192,192,192);
    setBackground(background);

    addMouseListener(this);
    Buffer=createImage(520,350);
    gBuffer=Buffer.getGraphics();
    
    tau=getImage(getCodeBase(),"tauu.gif");
    lambda=getImage(getCodeBase(),"lambda.gif");

    
    // Tabulating once lets each Euler step fetch rates with a subtraction and a cast instead of
    // exponentials; lookups truncate to the entry below and never interpolate.
    for(int i=0;i<24000;i++) { xu=vmin+i*dvt;
    	ax1t[i]=.0005*Math.exp(.083*(xu+50.))/(Math.exp(.057*(xu+50.))+1.);                                            
    	bx1t[i]=.0013*Math.exp(-.06*(xu+20.))/(Math.exp(-.04*(xu+20.))+1.);
    	amt[i]=-(xu+47.)/(Math.exp(-.1*(xu+47.))-1.);
    	// Where the denominator is exactly zero the formula is 0/0, so the entry copies its
    	// neighbour.
    	if((Math.exp(-.1*(xu+47.))-1.)==0.) amt[i]=amt[i-1];
    	bmt[i]=40.*Math.exp(-.056*(xu+72.));
    	aht[i]=.126*Math.exp(-.25*(xu+77.));
    	bht[i]=1.7/(Math.exp(-.082*(xu+22.5))+1.);
    	ajt[i]=.055*Math.exp(-.25*(xu+78.))/(Math.exp(-.2*(xu+78.))+1.);
    	bjt[i]=.3/(Math.exp(-.1*(xu+32.))+1.);   
    	adt[i]=.095*Math.exp(-.01*(xu-5.))/(Math.exp(-.072*(xu-5.))+1.);
    	bdt[i]=.07*Math.exp(-.017*(xu+44.))/(Math.exp(.05*(xu+44.))+1.);
    	aft[i]=.012*Math.exp(-.008*(xu+28.))/(Math.exp(.15*(xu+28.))+1.);
    	bft[i]=.0065*Math.exp(-.02*(xu+30.))/(Math.exp(-.2*(xu+30.))+1.);  
     	xik1=Math.exp(.08*(xu+53.))+Math.exp(.04*(xu+53.));
    	xik2=1.-Math.exp(-.04*(xu+23.));                               
    	ik1t[i]=.35*(4.*(Math.exp(.04*(xu+85.))-1.)/xik1+.2*(xu+23.)/xik2);                                    
    	// Same zero-denominator guard for ik1t; gix1t needs none because its divisor is an
    	// exponential.
    	if(xik2==0) ik1t[i]=ik1t[i-1]; gix1t[i]=.8*(Math.exp(.04*(xu+77.))-1.)/Math.exp(.04*(xu+35.));                                                      
    }

    // Rest: every cell starts at -84.5737 mV with each gate at its steady state a/(a+b). Example:
    // tab = (-84.5737+150)/0.01 = 6542.63, so entry 6542 (-84.58 mV) is used.
    for(int i=0;i<501;i++) { u[i]=-84.5737; ca[i]=1.e-7; tab=(u[i]-vmin)/dvt; ntab=(int)tab;
	x1[i]=ax1t[ntab]/(ax1t[ntab]+bx1t[ntab]); m[i]=amt[ntab]/(amt[ntab]+bmt[ntab]);
	h[i]=aht[ntab]/(aht[ntab]+bht[ntab]); j[i]=ajt[ntab]/(ajt[ntab]+bjt[ntab]);
	d[i]=adt[ntab]/(adt[ntab]+bdt[ntab]); f[i]=aft[ntab]/(aft[ntab]+bft[ntab]);
    }
    

    is2=(int)s2; is1=(int)s1; 

    setSize(601,320);

    buttonPanel=new Panel(); //controls panel

    butt=new Button("Start");   butt.setBackground(Color.green); butt.addActionListener(this);

    prompts1=new Label("Length Zoom");   Font font=new Font("Helvetica",Font.BOLD,9);
    prompts1.setFont(font); add(prompts1); prompts1.reshape(275,0,65,13);
    slider1=new Scrollbar(Scrollbar.HORIZONTAL,80,20,20,520); add(slider1); slider1.reshape(140,14,350,15); 
    
    stimPanel=new Panel(); //stim panel    
    bstimulus=new Button("Apply S1");   bstimulus.addActionListener(this);

    sstrength=new Label("Strength");  sstrengtht=new TextField(4);
    sduration=new Label("Duration");  sdurationt=new TextField(4); 
    slength=new Label("Length");  slengtht=new TextField(4);
    sposition=new Label("Position");  spositiont=new TextField(4);
    sstrengtht.setText("-3.0");  sdurationt.setText("500");
    slengtht.setText("1");  spositiont.setText("1");
 
    // Stimulus strengths; itemStateChanged maps each label to Istim, e.g. " - 1.5" to -1.5.
    Choice choice=new Choice();   
    choice.addItem(" - 0.5"); choice.addItem(" - 0.75");  choice.addItem(" - 1.0");
    choice.addItem(" - 1.5"); choice.addItem(" - 2.0");  choice.addItem(" - 2.5");
    choice.addItemListener(this);   
    
    Choice choice1=new Choice();   
    choice1.addItem("0.5xlambda"); choice1.addItem("1.0xlambda");  choice1.addItem("2.0xlambda");   
    choice1.addItemListener(this);  
    
    Choice choice2=new Choice();   
    choice2.addItem("0.5xtau"); choice2.addItem("1.0xtau");  choice2.addItem("2.0xtau");    
    choice2.addItemListener(this);  
    
    
    checkPanel=new Panel(); //controls panel
    // Starts blank; Start gives it the Stop label and later presses toggle Stop/Continue.
    butp=new Button("      "); butp.addActionListener(this);
    promptg=new Label("       "); promptgg=new Label("      ");
    promptg2=new Label("       "); promptg3=new Label("      ");
    slide4=new Label("    ");
    checkv=new Checkbox("Voltage",true); checkv.addItemListener(this);
    checkm=new Checkbox("m gate",false); checkm.addItemListener(this);
    checkh=new Checkbox("h gate",false); checkh.addItemListener(this);
    checkj=new Checkbox("j gate",false); checkj.addItemListener(this);
    checkd=new Checkbox("d gate",false); checkd.addItemListener(this);
    checkf=new Checkbox("f gate",false); checkf.addItemListener(this);
    checkx=new Checkbox("x1 gate",false); checkx.addItemListener(this);
    checkca=new Checkbox("[Ca]",false); checkca.addItemListener(this);

    repaint();

    add(butt); butt.reshape(0,0,65,25);
    // Ten rows: the pause button, eight trace checkboxes and a spacer label.
    checkPanel.setLayout(new GridLayout(10,1));

    checkPanel.add(butp); checkPanel.add(checkv);
    checkPanel.add(checkm); checkPanel.add(checkh);  
    checkPanel.add(checkj); checkPanel.add(checkd);
    checkPanel.add(checkf); checkPanel.add(checkx);
    checkPanel.add(checkca); checkPanel.add(slide4);
 
    
    add(bstimulus); bstimulus.reshape(0,270,65,25);
    add(sstrength); sstrength.reshape(70,270,60,25);
    add(choice); choice.reshape(125,270,60,25);
    add(sduration); sduration.reshape(195,270,60,25);
    add(sdurationt); sdurationt.reshape(255,267,50,30);


    add(choice1); choice1.reshape(340,267,90,30);
    add(choice2); choice2.reshape(463,267,67,30);

    horiz=new Scrollbar(Scrollbar.HORIZONTAL,1,20,1,150);
    add(horiz); horiz.reshape(90,308,350,15);

    slide1=new Label("Simulation Speed");
    slide2=new Label("Fast");
    slide3=new Label("Slow");

    add(slide1);
    add(slide2); add(slide3); 
    slide2.reshape(40,300,50,30); slide3.reshape(450,300,50,30); slide1.reshape(220,315,150,30);

    setLayout(new BorderLayout()); add(checkPanel,"East"); add(buttonPanel,"North");
    // The repaint thread starts once the buffer that paint draws in exists.
    thread=new Thread(this); thread.start();
  }

  public void mouseClicked(MouseEvent event) {   } 
  public void mouseEntered(MouseEvent event) { }  
  public void mouseExited(MouseEvent event) {  }  
  /**
   * A press inside the plot sets the voltage of up to five cells under the pointer. y inverts the
   * drawing map 85 - 1.7*u, so y 85 gives 0 mV and y 136 gives -30 mV; x maps back through the
   * zoom, e.g. x 270 at izoom 80 gives (int)(250*80/501) = cell 39. Setting ndtime starts the
   * clock.
   */
  public void mousePressed(MouseEvent event) {p = event.getPoint();
	pp=p.y; 
	if(pp>27 && pp<266) { ndtime=1; upp=(85-pp)/1.7; pp=p.x-20;
		// Clamping keeps the voltage, and so the table index, in range: 79.9 mV gives index 22990
		// of 24000.
		if(upp<-90) upp=-90.;  if(upp>80) upp=79.9; int i=(int)(pp*izoom/501.);
		// Cells i-1 and i-2 are written only when they exist; a press mapping to cell 0 changes
		// nothing.
		if(i>0) { u[i]=upp; u[i+1]=upp; u[i+2]=upp;
		if(i>1) { u[i-1]=upp; } if(i>2) u[i-2]=upp; }
	}
	// While held, run skips repaint, so the model stays frozen until release.
	down=true;
  } 
public void mouseReleased(MouseEvent event) {
	down=false;
  } 

  /**
   * Calls paint directly, skipping the default background clear; paint covers its area with the
   * buffer each time.
   */
  public void update(Graphics g) {
	paint(g);
  }

  /**
   * Also the simulation driver: after Start each call runs 5 batches of 50 Euler steps and
   * redraws, so model time per call is 250*dt; before Start it only shows the empty axes.
   */
  public void paint(Graphics g) {
	if(firsttime) { gBuffer.setColor(Color.black);
		gBuffer.fillRect(0,30,520,230);
		gBuffer.setColor(Color.white);
		gBuffer.drawLine(20,40,20,230);  gBuffer.drawLine(20,230,520,230);
		gBuffer.drawString("-85",2,240);  gBuffer.drawString("0",22,250);  
		gBuffer.drawString("mV",1,140); gBuffer.drawString("10",2,50);
		gBuffer.drawString("time="+String.valueOf((float)dtime)+"ms",400,55);
		// The first frame shows the full cable, 501 * 0.025 = 12.525 cm; later frames show only
		// the zoomed length.
		gBuffer.drawString("Length of cable: "+String.valueOf(nx*dx)+" cm ",188,249);
		gBuffer.drawString("<---------------------| ",60,247);		
		gBuffer.drawString("|---------------------> ",356,247);

	        g.drawImage(Buffer,0,0,this);  g.drawImage(lambda,313,267,this);
		g.drawImage(tau,433,267,this);
	  }
	  else {izoom=slider1.getValue(); slowdown=horiz.getValue(); dt=dtt/slowdown;

	    // The local d shadows the field array, so the gate array is reached as this.d below; the
	    // local only sums elapsed time.
	    if(nstop<5) { double d=0.,d1=0.; ntime=(int)time;
	      for(int i=0;i<ntime;i++) {  
		for(int i2=0;i2<50;i2++) { if(ndtime==1) dtime=dtime+dt;		

		   // Duration is counted in steps derived from the dt in force when S1 was pressed, so
		   // changing speed mid-stimulus changes its length in ms.
		   if(stimsen==1){ncounter++; if(ncounter>nstimdur) stimsen=0;}


/* Start main ISSIAC loop */
		 for(int i5=1;i5<nx-1;i5++) { if(i5>nxs1i && i5<nxs1f && stimsen==1) {stimsenx=1;}
		     else  stimsenx=0;
	          // Interior cells 1..nx-2. With the default bounds 0 and 20 the stimulus reaches
	          // cells 1 to 19. The voltage is truncated to a table index.
	          tab=(u[i5]-vmin)/dvt; ntab=(int)tab;
		    // Forward Euler for each gate: g += dt*(a*(1-g) - b*g), which relaxes g toward
		    // a/(a+b).
		    x1[i5]=x1[i5]+dt*(ax1t[ntab]*(1.-x1[i5])-bx1t[ntab]*x1[i5]);
		    m[i5]=m[i5]+dt*(amt[ntab]*(1.-m[i5])-bmt[ntab]*m[i5]);
		    h[i5]=h[i5]+dt*(aht[ntab]*(1.-h[i5])-bht[ntab]*h[i5]);
		    j[i5]=j[i5]+dt*(ajt[ntab]*(1.-j[i5])-bjt[ntab]*j[i5]);
		    this.d[i5]=this.d[i5]+dt*(adt[ntab]*(1.-this.d[i5])-bdt[ntab]*this.d[i5]);
		    f[i5]=f[i5]+dt*(aft[ntab]*(1.-f[i5])-bft[ntab]*f[i5]);
		    // Reversal potential of the calcium-dependent current, from the log of this cell's ca,
		    // which must stay positive.
		    es=-82.3-13.0287*Math.log(ca[i5]);

/* Iso */	    is=gs*this.d[i5]*f[i5]*(u[i5]-es);
		    // An inward current (is negative) raises ca; the second term pulls it back toward
		    // 1e-7.
		    ca[i5]=ca[i5]+dt*(-1.e-7*is+.07*(1.e-7-ca[i5]));
	
		    ix1=gix1t[ntab]*x1[i5];
		    ina=(gna*m[i5]*m[i5]*m[i5]*h[i5]*j[i5]+gnac)*(u[i5]-ena);
		    // Second difference against both neighbours, read from u so every cell sees the same
		    // old values.
		    xlap=u[i5-1]+u[i5+1]-2.*u[i5];
		    // The new voltage goes to ut; writing u here would hand cell i5+1 an already updated
		    // left neighbour. Ionic currents and the diffusion term xlambda*Dlap*xlap/dx2 are both
		    // divided by xtau; at rest xlap is 0 and only ionic terms act.
		    ut[i5]=u[i5]-dt*(ik1t[ntab]+ix1+ina+is+Istim*stimsenx)/xtau+xlambda*Dlap*dt*xlap/(dx2*xtau);
		 }

		  // Left end: the same update, but its second difference uses a mirrored neighbour u[-1] =
		  // u[1], so no current leaves the end.
		  int i5=0;
		  tab=(u[i5]-vmin)/dvt; ntab=(int)tab;
		    x1[i5]=x1[i5]+dt*(ax1t[ntab]*(1.-x1[i5])-bx1t[ntab]*x1[i5]);
		    m[i5]=m[i5]+dt*(amt[ntab]*(1.-m[i5])-bmt[ntab]*m[i5]);
		    h[i5]=h[i5]+dt*(aht[ntab]*(1.-h[i5])-bht[ntab]*h[i5]);
		    j[i5]=j[i5]+dt*(ajt[ntab]*(1.-j[i5])-bjt[ntab]*j[i5]);
		    this.d[i5]=this.d[i5]+dt*(adt[ntab]*(1.-this.d[i5])-bdt[ntab]*this.d[i5]);
		    f[i5]=f[i5]+dt*(aft[ntab]*(1.-f[i5])-bft[ntab]*f[i5]);
		    es=-82.3-13.0287*Math.log(ca[i5]);

/* Iso */	    is=gs*this.d[i5]*f[i5]*(u[i5]-es);
		    ca[i5]=ca[i5]+dt*(-1.e-7*is+.07*(1.e-7-ca[i5]));
		    ix1=gix1t[ntab]*x1[i5];
		    ina=(gna*m[i5]*m[i5]*m[i5]*h[i5]*j[i5]+gnac)*(u[i5]-ena);
		    xlap=2.*u[i5+1]-2.*u[i5];
		    ut[i5]=u[i5]-dt*(ik1t[ntab]+ix1+ina+is+Istim*stimsenx)/xtau+xlambda*Dlap*dt*xlap/(dx2*xtau);



		  // Right end, mirrored the same way about cell nx-1.
		  i5=nx-1; mx=nx-1;
		  tab=(u[i5]-vmin)/dvt; ntab=(int)tab;
		    x1[i5]=x1[i5]+dt*(ax1t[ntab]*(1.-x1[i5])-bx1t[ntab]*x1[i5]);
		    m[i5]=m[i5]+dt*(amt[ntab]*(1.-m[i5])-bmt[ntab]*m[i5]);
		    h[i5]=h[i5]+dt*(aht[ntab]*(1.-h[i5])-bht[ntab]*h[i5]);
		    j[i5]=j[i5]+dt*(ajt[ntab]*(1.-j[i5])-bjt[ntab]*j[i5]);
		    this.d[i5]=this.d[i5]+dt*(adt[ntab]*(1.-this.d[i5])-bdt[ntab]*this.d[i5]);
		    f[i5]=f[i5]+dt*(aft[ntab]*(1.-f[i5])-bft[ntab]*f[i5]);
		    es=-82.3-13.0287*Math.log(ca[i5]);

/* Iso */	    is=gs*this.d[i5]*f[i5]*(u[i5]-es);
		    ca[i5]=ca[i5]+dt*(-1.e-7*is+.07*(1.e-7-ca[i5]));
		    ix1=gix1t[ntab]*x1[i5];
		    ina=(gna*m[i5]*m[i5]*m[i5]*h[i5]*j[i5]+gnac)*(u[i5]-ena);
		    xlap=2.*u[i5-1]-2.*u[i5];
		    ut[i5]=u[i5]-dt*(ik1t[ntab]+ix1+ina+is+Istim*stimsenx)/xtau+xlambda*Dlap*dt*xlap/(dx2*xtau);
	
	

/* End of main ISSIAC loop */
		for(i5=0;i5<nx;i5++) { u[i5]=ut[i5]; } d=d+dt;
		}

    // True only when i is a multiple of 6; with time 5, i runs 0..4, so the plot is redrawn once
    // per call after the first 50 steps.
    if((i%6+1)==1) {
	gBuffer.setColor(Color.black);
	gBuffer.fillRect(0,30,520,230);
	gBuffer.setColor(Color.white);
	gBuffer.drawLine(20,40,20,230);  gBuffer.drawLine(20,230,520,230);
	gBuffer.drawString("-85",2,240);  gBuffer.drawString("0",22,250);
	gBuffer.drawString("mV",1,140); gBuffer.drawString("10",2,50);
	gBuffer.drawString("time="+String.valueOf((float)dtime)+"ms",400,55);
	// Zoomed length: izoom cells of 0.025 cm, e.g. 80 cells give 2.0 cm.
	gBuffer.drawString("Length of cable: "+String.valueOf((float)(izoom*dx))+" cm ",188,249);
	gBuffer.drawString("<---------------------| ",60,247);
	gBuffer.drawString("|---------------------> ",356,247);

	 // Legend letters start at x 80 and each shown trace moves the next one 20 px right.
	 xpos=80;

	 if(vsen==10.) { gBuffer.setColor(Color.red); gBuffer.drawString("V",xpos,55); xpos=xpos+20;
	for(int i3=0;i3<izoom-1;i3++) {
	// Voltage maps to y = 85 - 1.7*u: 0 mV at y 85, -85 mV near the baseline at 230.
	int iavm1=(int)(85.-u[i3]*1.7), iavm2=(int)(85.-u[i3+1]*1.7);
	// Cell i3 goes to x = ceil(i3*501/izoom), so izoom cells span the plot width; 80 cells give
	// about 6.26 px each.
	double fr1=(i3)*501./izoom, fr2=(i3+1.)*501./izoom;
	int xf1=(int)Math.ceil(fr1), xf2=(int)Math.ceil(fr2);
	// Segments reaching above y 30, the top of the black area, are skipped rather than clipped.
	if(iavm1>30 && iavm2>30) gBuffer.drawLine(xf1+20,iavm1,xf2+20,iavm2);
        } }
	
	 if(msen==10.) { gBuffer.setColor(new Color(12,100,12));  gBuffer.drawString("m",xpos,55); xpos=xpos+20;
		for(int i3=0; i3<izoom-1;i3=i3+2) {
                    // Gates in 0..1 map to y = 230 - 170*g, from the baseline up to y 60; every
                    // second cell is plotted.
                    int iavm1=(int)(230.-m[i3]*170.), iavm2=(int)(230.-m[i3+2]*170.);
    		  int xf1=i3*500/izoom,xf2=(i3+2)*500/izoom;
                   gBuffer.drawLine(xf1+20,iavm1,xf2+20,iavm2);
	} }
	
	 if(hsen==10.) { gBuffer.setColor(Color.blue); 
	gBuffer.drawString("h",xpos,55); xpos=xpos+20;
	for(int i3=0; i3<izoom-1; i3=i3+2) {
                    int iavm1=(int)(230.-h[i3]*170.), iavm2=(int)(230.-h[i3+2]*170.);
		  int xf1=i3*500/izoom,xf2=(i3+2)*500/izoom;
                   gBuffer.drawLine(xf1+20,iavm1,xf2+20,iavm2);
	} }
	
	 if(jsen==10.) { gBuffer.setColor(Color.darkGray); gBuffer.drawString("j",xpos,55); xpos=xpos+20;
	for(int i3=0; i3<izoom-1; i3=i3+2) {
                    int iavm1=(int)(230.-j[i3]*170.), iavm2=(int)(230.-j[i3+2]*170.);
		  int xf1=i3*500/izoom,xf2=(i3+2)*500/izoom;
                   gBuffer.drawLine(xf1+20,iavm1,xf2+20,iavm2);
	} }		

	 if(xsen==10.) { gBuffer.setColor(new Color(128,128,0)); gBuffer.drawString("x1",xpos,55); xpos=xpos+20;
	for(int i3=0; i3<izoom-1; i3=i3+2) {
                    int iavm1=(int)(230.-x1[i3]*170.), iavm2=(int)(230.-x1[i3+2]*170.);
		  int xf1=i3*500/izoom,xf2=(i3+2)*500/izoom;
                   gBuffer.drawLine(xf1+20,iavm1,xf2+20,iavm2);
	} }	


	 if(dsen==10.) { gBuffer.setColor(Color.orange); gBuffer.drawString("d",xpos,55); xpos=xpos+20;
	for(int i3=0; i3<izoom-1; i3=i3+2) {
                    int iavm1=(int)(230.-this.d[i3]*170.), iavm2=(int)(230.-this.d[i3+2]*170.);
		  int xf1=i3*500/izoom,xf2=(i3+2)*500/izoom;
                   gBuffer.drawLine(xf1+20,iavm1,xf2+20,iavm2);
	} }	

	 if(fsen==10.) { gBuffer.setColor(Color.magenta); gBuffer.drawString("f",xpos,55); xpos=xpos+20;
	for(int i3=0; i3<izoom-1; i3=i3+2) {
                    int iavm1=(int)(230.-f[i3]*170.), iavm2=(int)(230.-f[i3+2]*170.);
		  int xf1=i3*500/izoom,xf2=(i3+2)*500/izoom;
                   gBuffer.drawLine(xf1+20,iavm1,xf2+20,iavm2);
	} }	

	 if(casen==10.) { gBuffer.setColor(Color.cyan); gBuffer.drawString("[Ca]",xpos,55); xpos=xpos+20;
	for(int i3=0; i3<izoom-1; i3=i3+2) {
                    // Calcium is scaled by 9e6*2.7 = 2.43e7 px per unit, so the resting 1e-7 sits
                    // about 2 px above the baseline.
                    int iavm1=(int)(230.-ca[i3]*9.e6*2.7), iavm2=(int)(230.-ca[i3+2]*9.e6*2.7);
		  int xf1=i3*500/izoom,xf2=(i3+2)*500/izoom;
                   gBuffer.drawLine(xf1+20,iavm1,xf2+20,iavm2);
	} }	


	g.drawImage(Buffer,0,0,this);  g.drawImage(lambda,313,267,this);
	g.drawImage(tau,433,267,this);
	}
	}

        }
	    // Stopped: the last frame is drawn again.
	    else { g.drawImage(Buffer,0,0,this); g.drawImage(lambda,313,267,this); g.drawImage(tau,433,267,this); }
	  }
  }
 
  /**
   * Every item event re-reads all eight checkboxes, so the flags follow the boxes whichever
   * control fired.
   */
  public void itemStateChanged(ItemEvent event) {

   		if(checkm.getState()) { msen=10.; }
		else { msen=0.;  }
		if(checkv.getState()) { vsen=10.; }
		else { vsen=0.; }
		if(checkh.getState()) { hsen=10.; }
		else { hsen=0.; }
		if(checkj.getState()) { jsen=10.; }
		else { jsen=0.; }
		if(checkf.getState()) { fsen=10.; }
		else { fsen=0.; }
		if(checkd.getState()) { dsen=10.; }
		else { dsen=0.; }
		if(checkx.getState()) { xsen=10.; }
		else { xsen=0.; }
		if(checkca.getState()) { casen=10.; }
		else { casen=0.; }


   		// The selected item's text then picks a Choice value; text matching no label leaves the
   		// values unchanged.
   		if(event.getItem().toString()==currenta) Istim=-.5;
   		if(event.getItem().toString()==currentb) Istim=-.75;
   		if(event.getItem().toString()==currentc) Istim=-1.;
   		if(event.getItem().toString()==currentd) Istim=-1.5;
   		if(event.getItem().toString()==currente) Istim=-2;
   		if(event.getItem().toString()==currentf) Istim=-2.5;

		// The diffusion multiplier is the square of the listed factor: 0.5 gives 0.25, 2.0 gives
		// 4.
		if(event.getItem().toString()==lambdaa) xlambda=.25;
		if(event.getItem().toString()==lambdab) xlambda=1.;
		if(event.getItem().toString()==lambdac) xlambda=4.;

		// xtau takes the listed factor directly; 2.0 halves every rate of voltage change.
		if(event.getItem().toString()==taua) xtau=.5;
		if(event.getItem().toString()==taub) xtau=1.;
		if(event.getItem().toString()==tauc) xtau=2.;


  }


  /**
   * Handles every button and ends with a repaint so the change shows at once.
   */
  public void actionPerformed(ActionEvent event) { 
	// Parsed on every action; text that is no number gives way to the duration in use.
	try { tstim=Double.valueOf(sdurationt.getText()); }
	catch(NumberFormatException e) { sdurationt.setText(String.valueOf(tstim)); }

      nt=(int)(time/651.); nt++;

    if(event.getSource()==bstimulus) { bstimulus.setBackground(Color.lightGray); ndtime=1;
	// nstimdur = tstim/dt steps, e.g. 500 ms at dt 0.02 is 25000 steps. Position: xstim/dx = 10
	// and half length lstim/dx/2 = 10, giving bounds 0 and 20.
	stimsen=1; ncounter=0; nstimdur=(int)(tstim/dt); double d=xstim/dx; nxs1=(int)d; double d1=lstim/dx/2.;
	nxs1i=(int)(d-d1); nxs1f=(int)(d+d1); if(nxs1i<0) nxs1i=0; if(nxs1f>nx) nxs1f=nx;
    }
   
    if(event.getSource()==butup) { nx=nx-10; if(nx<21) nx=21; inputs1.setText(String.valueOf(nx*dx)); }

    // Ignored before Start; pressing Stop sets nstop to 10 so paint only redraws the buffer, and
    // Continue sets 1 to resume.
    if(event.getSource()==butp) {
	if(!firsttime2) {if(butp.getLabel().equals("Continue")) { butp.setLabel("Stop"); nstop=1; }
		else { butp.setLabel("Continue"); nstop=10; } } }

    if(event.getSource()==butt) {
	// Start clears firsttime, moving paint from the blank frame to the simulation branch.
	if(butt.getLabel().equals("Start")) { butt.setBackground(Color.lightGray);
		bstimulus.setBackground(Color.green); butt.setLabel("Reset"); firsttime=false;
		butp.setLabel("Stop"); firsttime2=false;  }
	else {butt.setLabel("Reset"); dtime=0.; ndtime=0; stimsen=0;
		a=.1; gna=4.; gnac=.003; gs=.09; s2=320.; gama=1.; b=.5; eps=.01; delta=0.;
		time=5.; s1=20.; nt=1; nx=501;  for(int i=0;i<501;i++) { u[i]=-84.5737; ca[i]=1.e-7; tab=(u[i]-vmin)/dvt; ntab=(int)tab;
			x1[i]=ax1t[ntab]/(ax1t[ntab]+bx1t[ntab]); m[i]=amt[ntab]/(amt[ntab]+bmt[ntab]);
			h[i]=aht[ntab]/(aht[ntab]+bht[ntab]); j[i]=ajt[ntab]/(ajt[ntab]+bjt[ntab]);
			d[i]=adt[ntab]/(adt[ntab]+bdt[ntab]); f[i]=aft[ntab]/(aft[ntab]+bft[ntab]);
		}
	}
    }
    repaint();
  }
 
  /**
   * Interrupting the sleep makes run return, which ends the thread.
   */
  public void destroy() { thread.interrupt(); }

  /**
   * Sleeps nspeed ms, then requests a repaint; because paint advances the model, this loop sets
   * the simulation pace.
   */
  public void run() { while(true) {
    try {
      Thread.sleep(nspeed);
    }
    catch (Exception e) {
	return;
    }
    if(!down) repaint();
  } }
}
