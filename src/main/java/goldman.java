/*
 * Runs an interactive membrane-potential applet. Nine sliders set the inside and outside
 * concentrations and the permeability exponents for K, Na and Cl. While firsttime is true, paint
 * redraws a chamber of randomly walking ion sprites and draws horizontal lines for the combined
 * Goldman-Hodgkin-Katz potential and for each single-ion potential. Once actionPerformed handles
 * the Start button and clears firsttime, paint switches to a second animation: particles diffuse
 * along a strip, and the count left of a boundary gives a voltage. init builds the controls, loads
 * images and starts a thread whose run loop requests repaints, while the listeners mostly change
 * fields that paint reads on its next frame.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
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
import java.util.Random;

public class goldman extends Applet
	implements MouseListener, ActionListener, ItemListener, Runnable 
{

	Point p;
	
	// declare panels
	private Panel buttonPanel, checkPanel, stimPanel;
	
	// declare labels
    private Label prompt1, prompt2, prompt3, prompt4, prompt5, promptg, promptgg, promptg2, promptg3, promptspeed;
    private Label slide1, slide2, slide3, slide4;
	
	// declare text fields 
	private TextField input1, input2, input3, input4, input5;	

	private Label prompts1, prompttime;
	private TextField inputs1, inputtime;

	// stimulus labels and text fields
	private Label sstrength, sduration, slength, sposition;
	private TextField sstrengtht, sdurationt, slengtht, spositiont;

    // declare value to hold numeric representation 
	private double result;
	
	// declare scroll bars
	Scrollbar horiz;
	/**
	 * Slider values are read by paint on every first-phase frame, so moving a slider takes effect
	 * on the next repaint without any listener.
	 */
	Scrollbar slider1, Kin, Kout, Kper, Nain, Naout, Naper, Clin, Clout, Clper;
	
	// declare buttons for controlling simulation start, stop,...
	Button butt;
	Button butp;
	Button butf;
	Button buts;
	Button butr;
	Button butrs;
	Button butla;
	Button butsm;
	Button butup, butdown, butspup, butspdown;
	Button bstimulus;
	
	//declare parameters
	boolean firsttime = true;
	/**
	 * Together with firsttime, this separates the Goldman chamber phase from the particle phase;
	 * the pause button is ignored until the Start branch clears it.
	 */
	boolean firsttime2 = true;
	/**
	 * Set by the mouse handlers on the event thread and read by run on the repaint thread, so
	 * holding a button freezes the animation.
	 */
	boolean down;
	/**
	 * One generator is shared by init, paint, itemStateChanged and actionPerformed to scatter and
	 * move every particle.
	 */
	Random m_r = new Random();
	/**
	 * With time at 5, actionPerformed computes nt as 5 / 651 truncated plus 1, which is 1.
	 */
	double dt = 0.02, dtt = 0.02, a = 0.1, gama = 1.0, b = 0.5, eps = 0.01, s1 = 20, s2 = 320, time = 5;
	double delta, pp, upp;
	/**
	 * nstop starts at 0, which is below the limit of 5 that paint checks, so the particle phase
	 * animates until the pause button sets it to 10; nspeed is the sleep in milliseconds of the
	 * repaint loop.
	 */
	int is1, is2, ntime, iis1, iis2, iiss, nt = 1, nstop, nspeed = 20, so = 185, mo = 185, ho = 85, jo = 85, ddo = 185;
	int fo = 85, x1o = 185, cao = 185, sso = 185, xo = 20;
	double voltage;
	/**
	 * intra starts at 150, the full particle count, so the first particle-phase frame sees extra
	 * as 0 and bumps it to 1; lambdamax and lambdamin are pixel x limits for the lambda particles
	 * and the counting boundary.
	 */
	int ivoltage, lambdamax = 450, lambdamin = 223, intra = 150, extra, xlambdamax;
	/**
	 * The Istim default of -0.5 matches the first entry of the current choice; xlambda and xtau
	 * are overwritten by the lambda and tau choices.
	 */
	double  Istim = -0.5, tstim, xstim = 0.25, lstim = 0.5, xlambda = 0.25, xtau = 0.5;
	int stimsen, stimesenx, stimsenx, nstimdur, nxs1, nxs1i, nxs1f, ncounter;
	
	// parameters needed for hodgkin-huxley equations
	double x1[] = new double[801]; 
	double m[] = new double[801];  
	double h[] = new double[801];   
	double j[] = new double[801];	
	double d[] = new double[801];   
	double f[] = new double[801];   
	double u[] = new double[801];
	double ca[] = new double[801];
	double ut[] = new double[801];
	/**
	 * Only the first 150 entries move in paint and are reset by the example and Reset handlers,
	 * although init scatters 200.
	 */
	int ixtau[] = new int[800];
	int iytau[] = new int[800]; 
	int ixlambda[] = new int[800];
	int iylambda[] = new int[800]; 
	/**
	 * Ion sprite positions: init fills 200 entries per array, while paint draws value/2 of them,
	 * at most 100 for a slider maximum of 200.
	 */
	int xkin[] = new int[300];
	int ykin[] = new int[300]; 
	int xkout[] = new int[300];
	int ykout[] = new int[300]; 
	int xnain[] = new int[300];
	int ynain[] = new int[300]; 
	int xnaout[] = new int[300];
	int ynaout[] = new int[300]; 
        int xclin[] = new int[300];
	int yclin[] = new int[300]; 
	int xclout[] = new int[300];
	int yclout[] = new int[300]; 
	double exa1 = 1;
	int nx = 501;
	int mx = 500;
	double xca, xu, ax1, am, ah, aj, ad, af, bx1, bm, bh, bj, bd, bf, ik1, ix1, ina, is, es, gix1, xik1, xik2;
	double gna = 4, gnac = .003, ena = 50, gs = 0.09, msen, hsen, jsen, dsen, vsen = 10, casen, xsen, fsen;
	double potential, slowdown;
	int ndtime;
	/**
	 * Permeability-weighted concentration sums and per-ion permeabilities that paint fills before
	 * computing each potential.
	 */
	double vupper, vlower, vvku, vvnau, vvclu, vvkd, vvnad, vvcld, vvkper, vvnaper, vvclper;
	
	// set up the arrays for the transfer rates
    double ax1t[] = new double[24000];	
    double bx1t[] = new double[24000];
	double amt[] = new double[24000];
	double bmt[] = new double[24000];
	double aht[] = new double[24000];
	double bht[] = new double[24000];	
	double ajt[] = new double[24000];
	double bjt[] = new double[24000];	
	double adt[] = new double[24000];
	double bdt[] = new double[24000];	
	double aft[] = new double[24000];
	double bft[] = new double[24000];		
	double ik1t[] = new double[24000];
    double gix1t[] = new double[24000];	
	
    double dvt = 0.01, vmin = -150, tab;
	int ntab;	
	
	// spatial step and diffusion parameters
	double dx = 0.025, dx2 = 0.000625, Dlap = 0.001, xlap;
	int xpos, izoom;
	double xizoom, zoom;

	// strings for lables and text
	String currenta = " - 0.5";
	/**
	 * These label strings both fill the choices and serve as the keys that itemStateChanged
	 * compares the selected item against.
	 */
	String currentb = " - 0.75";
	String currentc = " - 1.0"; 
	String currentd =  " - 1.5";
	String currente =  " - 2.0";
	String currentf =  " - 2.5";
	String lambdaa = "0.5xlambda", lambdab = "1.0xlambda", lambdac = "2.0xlambda";
	String taua = "0.5xtau", taub = "1.0xtau", tauc = "2.0xtau";
	String example1 = "Example 1", example2 = "Example 2", example3 = "Example 3",example4 = "Example 4";
	
	// declare checkboxes
	Checkbox checkv, checkm, checkh, checkj, checkd, checkf, checkx, checkca;

	// define Images and color
	Color background;
	Image Buffer, icon, lambda, tau, membrane, lambdat, taut, bk, bna, bcl, vom, vona, vocl, vok;
	// makes buffer for less flickering
	Graphics gBuffer;	
	/**
	 * Started at the end of init and interrupted by destroy.
	 */
	Thread thread;
	
	/**
	 * Scatters the particles, loads the sprite images, creates the off-screen buffer and the
	 * sliders, and starts the repaint thread last, because paint reads the buffer and sliders.
	 */
	public void init()
	{

		// set up arrays for movement of ions
		for (int i = 0; i<200; i++)
		{
			// Each ion starts at a Gaussian offset around its compartment centre, x 110 for inside
			// and 300 (Cl out 280) for outside, with y 315; paint then keeps them inside the
			// chamber walls.
			xkin[i] = 110 + (int)(16.0 * m_r.nextGaussian());
			ykin[i] = 315 + (int)(6.0 * m_r.nextGaussian());
			xkout[i] = 300 + (int)(16.0 * m_r.nextGaussian());
			ykout[i] = 315 + (int)(6.0 * m_r.nextGaussian());
			xnain[i] = 110 + (int)(16.0 * m_r.nextGaussian());
			ynain[i] = 315 + (int)(6.0 * m_r.nextGaussian());
			xnaout[i] = 300 + (int)(16.0 * m_r.nextGaussian());
			ynaout[i] = 315 + (int)(6.0 * m_r.nextGaussian());
			xclin[i] = 110 + (int)(16.0 * m_r.nextGaussian());
			yclin[i] = 315 + (int)(6.0 * m_r.nextGaussian());
			xclout[i] = 280 + (int)(16.0 * m_r.nextGaussian());
			yclout[i] = 315 + (int)(6.0 * m_r.nextGaussian());
			// Truncating 0.25 times a Gaussian to int gives 0 unless the draw reaches 4 in
			// magnitude, so these particles start at x 130 in practice and spread only vertically.
			ixtau[i]= 130 + (int)(0.25 * m_r.nextGaussian());
			iytau[i]= 130 + (int)(8.0 * m_r.nextGaussian());
			ixlambda[i]= 130 + (int)(0.25 * m_r.nextGaussian());
			iylambda[i]= 120 + (int)(8.0 * m_r.nextGaussian());
		
		}

		setBackground(Color.white);

		// register the applet as the object that is interested in mouse moves
		addMouseListener(this);
				
		// The buffer matches the 510 by 440 drawing area, and paint copies it to the screen at
		// 0,0.
		Buffer = createImage(510, 440);
		// create Buffer for updating graphics to avoid flicker
		gBuffer = Buffer.getGraphics();
		
		// load images and gifs
		bk = getImage(getCodeBase(), "k.gif");
		bna = getImage(getCodeBase(), "na.gif");
		bcl = getImage(getCodeBase(), "cl.gif");
		lambdat = getImage(getCodeBase(), "goldmaneq.gif"); 
		vom = getImage(getCodeBase(), "vms.gif"); 
		vona = getImage(getCodeBase(), "vnas.gif"); 
		vocl = getImage(getCodeBase(), "vcls.gif"); 
		vok = getImage(getCodeBase(), "vks.gif"); 

		
		// Truncation gives is2 of 320 and is1 of 20 from the double defaults.
		is2 = (int) s2;
		is1 = (int) s1;
	
		setSize(510 + 1, 430 + 10);

		//show main panel

		buttonPanel = new Panel();

		// sliders
		Kin = new Scrollbar(Scrollbar.HORIZONTAL, 113, 20, 2, 220);		
		// Concentration bars have minimum 2, maximum 220 and visible amount 20, so AWT limits
		// their values to 2 through 200 mM; Kin starts at 113.
		Kin.setBackground(Color.green);
		add(Kin);
		// Sliders are placed at absolute x 400, each just above the line where paint writes its
		// value, for example Kin at y 5 with its label at y 33.
		Kin.reshape(400, 5, 100, 15);
		Kout = new Scrollbar(Scrollbar.HORIZONTAL, 4, 20, 2, 220);		
		Kout.setBackground(Color.green);
		add(Kout);
		Kout.reshape(400, 40, 100, 15);
		// Permeability bars have minimum -10, maximum -4 and visible amount 1, so values run -10
		// to -5, exactly the exponents that paint maps to a permeability.
		Kper = new Scrollbar(Scrollbar.HORIZONTAL, -10, 1, -10, -4);		
		Kper.setBackground(Color.green);
		add(Kper);
		Kper.reshape(400, 80, 100, 15);
		// Na
		Nain = new Scrollbar(Scrollbar.HORIZONTAL, 24, 20, 2, 220);		
		Nain.setBackground(Color.red);
		add(Nain);
		Nain.reshape(400, 120, 100, 15);
		Naout = new Scrollbar(Scrollbar.HORIZONTAL, 42, 20, 2, 220);		
		Naout.setBackground(Color.red);
		add(Naout);
		Naout.reshape(400, 160, 100, 15);
		Naper = new Scrollbar(Scrollbar.HORIZONTAL, -10, 1, -10, -4);		
		Naper.setBackground(Color.red);
		add(Naper);
		Naper.reshape(400, 200, 100, 15);
		// Cl
		Clin = new Scrollbar(Scrollbar.HORIZONTAL, 4, 20, 2, 220);		
		Clin.setBackground(Color.blue);
		add(Clin);
		Clin.reshape(400, 240, 100, 15);
		Clout = new Scrollbar(Scrollbar.HORIZONTAL, 33, 20, 2, 220);		
		Clout.setBackground(Color.blue);
		add(Clout);
		Clout.reshape(400, 280, 100, 15);
		Clper = new Scrollbar(Scrollbar.HORIZONTAL, -10, 1, -10, -4);		
		Clper.setBackground(Color.blue);
		add(Clper);
		Clper.reshape(400, 320, 100, 15);
		
		// other new panels
		stimPanel = new Panel();
	
		bstimulus  = new Button("Apply S1");
		bstimulus.addActionListener(this);
		sstrengtht = new TextField(4);
		sduration = new Label("Duration");
		sdurationt = new TextField(4);
		slength = new Label("Length");					
		slengtht = new TextField(4);
		sposition = new Label("Position");
		spositiont = new TextField(4);
		// Default stimulus strength, duration, length and position shown in the text fields.
		sstrengtht.setText("-3.0");
		sdurationt.setText("500");
		slengtht.setText("1");
		spositiont.setText("1");

		// define choices
		Choice choice = new Choice();	
		choice.addItem(currenta);
		choice.addItem(currentb);
		choice.addItem(currentc);
		choice.addItem(currentd);
		choice.addItem(currente);
		choice.addItem(currentf);
		// Every choice and checkbox that registers this applet funnels into itemStateChanged,
		// which decides by the selected item's text.
		choice.addItemListener(this);
		
		Choice choice1 = new Choice();
		choice1.addItem(lambdaa);
		choice1.addItem(lambdab);
		choice1.addItem(lambdac);
		choice1.addItemListener(this);
		
		Choice choice2 = new Choice();
		choice2.addItem(taua);
		choice2.addItem(taub);
		choice2.addItem(tauc);
		choice2.addItemListener(this);

		Choice choice3 = new Choice();
		choice3.addItem(example1);
		choice3.addItem(example2);
		choice3.addItem(example3);
		choice3.addItem(example4);

		checkPanel = new Panel();

		// labels outputs
		     
		promptg = new Label("       ");
		promptgg = new Label("      ");

		promptg2 = new Label("       ");
		promptg3 = new Label("      ");
		slide4 = new Label("    ");

		// checkboxes
		checkv = new Checkbox("Voltage", true);
		// Only the voltage trace starts checked, matching vsen's initial 10 while the other
		// sensitivities start at 0.
		checkv.addItemListener(this);
		checkm = new Checkbox("m gate", false);
		checkm.addItemListener(this);
		checkh = new Checkbox("h gate", false);
		checkh.addItemListener(this);
		checkj = new Checkbox("j gate", false);
		checkj.addItemListener(this);
		checkd = new Checkbox("d gate", false);
		checkd.addItemListener(this);
		checkf = new Checkbox("f gate", false);
		checkf.addItemListener(this);
		checkx = new Checkbox("x1 gate", false);
		checkx.addItemListener(this);
		checkca = new Checkbox("[Ca]", false);
		checkca.addItemListener(this);

		repaint();
		// The BorderLayout is set after the sliders were positioned by hand.
		setLayout(new BorderLayout());

		add(checkPanel, BorderLayout.EAST);
		add(buttonPanel, BorderLayout.NORTH);

		// The repaint thread starts once the buffer and the sliders that paint uses exist.
		thread = new Thread(this);
		thread.start();
	
	} // init

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	/**
	 * Only press and release matter, toggling the flag that suspends repaints.
	 */
	public void mousePressed(MouseEvent e) {down = true;}
  	public void mouseReleased(MouseEvent e) {down = false;}

	/**
	 * Skipping the default clear before paint avoids flicker, because each frame first repaints
	 * its own background into gBuffer.
	 */
	public void update (Graphics g) {
			// must do that to improve performance. Else 
			// background will be cleared everytime paint is called
			
			paint(g);
	}

	/**
	 * In the first phase, composes the whole Goldman screen off-screen and copies it once.
	 * Otherwise, while nstop is below 5, it shows the previous buffer, clears it and moves the
	 * strip particles, drawing them straight onto g.
	 */
	public void paint (Graphics g)
	{

		// draw goldman equation prior to action potential program
		if (firsttime == true)
		{
			// initialize screen
			gBuffer.setColor(Color.white);
			// Wipes the buffer so that the last frame's ion sprites and potential lines do not
			// remain.
			gBuffer.fillRect(3, 30, 655, 382);
			gBuffer.fillRect(3, 0, 655, 382);
			gBuffer.drawImage(lambdat, 3, 370, this);			
			gBuffer.setColor(Color.yellow);
			// A yellow one-pixel frame around the black chamber spanning x 50 to 350 and y 290 to
			// 355.
			gBuffer.fillRect(50-1,290-1,300+2,65+2);
			gBuffer.setColor(Color.black);
			gBuffer.fillRect(50,290,300,65);
			// draw axis
			gBuffer.drawLine(50, 35, 50, 275);
			// Ticks every 20 pixels from y 35 to 275 give 1 pixel per mV, with 0 mV at y 155, so a
			// potential p is drawn at y 155 - p.
			gBuffer.drawLine(50 -5, 35, 50 + 5, 35) ;
			gBuffer.drawLine(50 -5, 55, 50 + 5, 55) ;
			gBuffer.drawLine(50 -5, 75, 50 + 5, 75) ;
			gBuffer.drawLine(50 -5, 95, 50 + 5, 95) ;
			gBuffer.drawLine(50 -5, 115, 50 + 5, 115) ;
			gBuffer.drawLine(50 -5, 135, 50 + 5, 135) ;
			gBuffer.drawLine(50 -5, 155, 50 + 5, 155) ;
			gBuffer.drawLine(50 -5, 175, 50 + 5, 175) ;
			gBuffer.drawLine(50 -5, 195, 50 + 5, 195) ;
			gBuffer.drawLine(50 -5, 215, 50 + 5, 215) ;
			gBuffer.drawLine(50 - 5, 235, 50 + 5, 235) ;
			gBuffer.drawLine(50 - 5, 255, 50 + 5, 255) ;
			gBuffer.drawLine(50 - 5, 275, 50 + 5, 275) ;
			gBuffer.drawString("   0", 50 - 39, 160) ;
			gBuffer.drawString("Voltage (mV)", 50 - 43, 20) ;
			gBuffer.drawString("120", 50 - 39, 40) ;
			gBuffer.drawString("100", 50 - 39, 60) ;
			gBuffer.drawString(" 80", 50 - 39, 80) ;
			gBuffer.drawString(" 60", 50 - 39, 100) ;
			gBuffer.drawString(" 40", 50 - 39, 120) ;
			gBuffer.drawString(" 20", 50 - 39, 140) ;
			gBuffer.drawString("-120", 50 - 39, 280) ;
			gBuffer.drawString("-100", 50 - 39, 260) ;
			gBuffer.drawString(" -80", 50 - 39, 240) ;
			gBuffer.drawString(" -60", 50 - 39, 220) ;
			gBuffer.drawString(" -40", 50 - 39, 200) ;
			gBuffer.drawString(" -20", 50 - 39, 180) ;
			
			// Each value is printed beside its slider and then reused below for the sprite counts
			// and potentials.
			int value = Kin.getValue();
			gBuffer.drawString("[K]_in="+String.valueOf(value)+"mM", 400, 33);
			int value1 = Kout.getValue();
			gBuffer.drawString("[K]_out="+String.valueOf(value1)+"mM", 400, 70);
			int value2 = Kper.getValue();
			gBuffer.drawString("Pk="+"1e"+String.valueOf(value2)+"cm/sec", 400, 110);
			int value3 = Nain.getValue();
			gBuffer.drawString("[Na]_in="+String.valueOf(value3)+"mM", 400, 150);
			int value4 = Naout.getValue();
			gBuffer.drawString("[Na]_out="+String.valueOf(value4)+"mM", 400, 190);
			int value5 = Naper.getValue();
			gBuffer.drawString("PNa="+"1e"+String.valueOf(value5)+"cm/sec", 400, 230);
			int value6 = Clin.getValue();
			gBuffer.drawString("[Cl]_in="+String.valueOf(value6)+"mM", 400, 270);
			int value7 = Clout.getValue();
			gBuffer.drawString("[Cl]_out="+String.valueOf(value7)+"mM", 400, 310);
			int value8 = Clper.getValue();
			gBuffer.drawString("PCl="+"1e"+String.valueOf(value8)+"cm/sec", 400, 350);

			gBuffer.setColor(Color.yellow);
			// The yellow line at x 200 splits the chamber into the In half, where x is 50 to 197,
			// and the Out half, where x is 205 to 347.
			gBuffer.drawLine(50+150, 290, 50+150, 355);
			gBuffer.drawString("In", 55, 305);
			gBuffer.drawString("Out", 325, 305);
			
			// move ions around
			for (int i = 0; i < value/2; i++) 
			{

				// Each frame moves a sprite by a Gaussian step of about 3 pixels in x and y. The
				// count drawn is half the concentration, so Kin at 113 shows 56 K sprites.
				xkin[i] = xkin[i] + (int)(3.0 * m_r.nextGaussian());
				ykin[i] = ykin[i] + (int)(3.0 * m_r.nextGaussian());
				if(xkin[i]<50)
				{
					// A sprite past a wall is put back a small random distance inside it rather
					// than onto the wall, so sprites do not pile up on the edge.
					xkin[i] = 50 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(xkin[i]>197)
				{
					xkin[i] = 197 - Math.abs((int)(3.0 * m_r.nextGaussian()));	
				}
				if(ykin[i]<290)
				{
					ykin[i] = 290 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(ykin[i]>350)
				{
					ykin[i] = 350 - Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				gBuffer.drawImage(bk, xkin[i], ykin[i], this);
			}
			// Na particles in
			for (int i = 0; i < value3/2; i++) 
			{
				xnain[i] = xnain[i] + (int)(3.0 * m_r.nextGaussian());
				ynain[i] = ynain[i] + (int)(3.0 * m_r.nextGaussian());
				if(xnain[i]<50)
				{
					xnain[i] = 50 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(xnain[i]>197)
				{
					xnain[i] = 197 - Math.abs((int)(3.0 * m_r.nextGaussian()));	
				}
				if(ynain[i]<290)
				{
					ynain[i] = 290 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(ynain[i]>350)
				{
					ynain[i] = 350 - Math.abs((int)(3.0 * m_r.nextGaussian()));
				}

				gBuffer.drawImage(bna, xnain[i], ynain[i], this);
			}
			// Cl particles in
			for (int i = 0; i < value6/2; i++) 
			{
				xclin[i] = xclin[i] + (int)(3.0 * m_r.nextGaussian());
				yclin[i] = yclin[i] + (int)(3.0 * m_r.nextGaussian());
				if(xclin[i]<50)
				{
					xclin[i] = 50 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(xclin[i]>197)
				{
					xclin[i] = 197 - Math.abs((int)(3.0 * m_r.nextGaussian()));	
				}
				if(yclin[i]<290)
				{
					yclin[i] = 290 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(yclin[i]>350)
				{
					yclin[i] = 350 - Math.abs((int)(3.0 * m_r.nextGaussian()));
				}

				gBuffer.drawImage(bcl, xclin[i], yclin[i], this);
			}      

			// particles out side of neuron
			// K+ particles 
			for (int i = 0; i < value1/2; i++) 
			{
				// Outside sprites use the same walk, but the left wall is x 205, just right of the
				// divider.
				xkout[i] = xkout[i] + (int)(3.0 * m_r.nextGaussian());
				ykout[i] = ykout[i] + (int)(3.0 * m_r.nextGaussian());
				if(xkout[i]<50+155)
				{
					xkout[i] = 50 + 155 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(xkout[i]>347)
				{
					xkout[i] = 347 - Math.abs((int)(3.0 * m_r.nextGaussian()));	
				}
				if(ykout[i]<290)
				{
					ykout[i] = 290 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(ykout[i]>350)
				{
					ykout[i] = 350 - Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				gBuffer.drawImage(bk, xkout[i], ykout[i], this);
			}   
			// Na particles out  
			for (int i = 0; i < value4/2; i++) 
			{
				xnaout[i] = xnaout[i] + (int)(3.0 * m_r.nextGaussian());
				ynaout[i] = ynaout[i] + (int)(3.0 * m_r.nextGaussian());
				if(xnaout[i]<50+155)
				{
					xnaout[i] = 50 + 155 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(xnaout[i]>347)
				{
					xnaout[i] = 347 - Math.abs((int)(3.0 * m_r.nextGaussian()));	
				}
				if(ynaout[i]<290)
				{
					ynaout[i] = 290 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(ynaout[i]>350)
				{
					ynaout[i] = 350 - Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				gBuffer.drawImage(bna, xnaout[i], ynaout[i], this);
			}   
			// Cl particles out side of neuron
			for (int i = 0; i < value7/2; i++) 
			{
				xclout[i] = xclout[i] + (int)(3.0 * m_r.nextGaussian());
				yclout[i] = yclout[i] + (int)(3.0 * m_r.nextGaussian());
				if(xclout[i]<50+155)
				{
					xclout[i] = 50 + 155 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(xclout[i]>347)
				{
					xclout[i] = 347 - Math.abs((int)(3.0 * m_r.nextGaussian()));	
				}
				if(yclout[i]<290)
				{
					yclout[i] = 290 + Math.abs((int)(3.0 * m_r.nextGaussian()));
				}
				if(yclout[i]>350)
				{
					yclout[i] = 350 - Math.abs((int)(3.0 * m_r.nextGaussian()));
				}

				gBuffer.drawImage(bcl, xclout[i], yclout[i], this);
			} 
			// Pk
			if (value2 == -5)         
			{
				// Each exponent from -5 to -10 selects a permeability of 10 raised to that value;
				// the default -10 gives 1e-10.
				vvkper = 0.00001;
			}
			if (value2 == -6)         
			{
				vvkper = 0.000001;
			}
			if (value2 == -7)         
			{
				vvkper = 0.0000001;
			}
			if (value2 == -8)         
			{
				vvkper = 0.00000001;
			}
			if (value2 == -9)         
			{
				vvkper = 0.000000001;
			}
			if (value2 == -10)         
			{
				vvkper = 0.0000000001;
			}
			// Pna
			if (value5 == -5)         
			{
				vvnaper = 0.00001;
			}
			if (value5 == -6)         
			{
				vvnaper = 0.000001;
			}
			if (value5 == -7)         
			{
				vvnaper = 0.0000001;
			}
			if (value5 == -8)         
			{
				vvnaper = 0.00000001;
			}
			if (value5 == -9)         
			{
				vvnaper = 0.000000001;
			}
			if (value5 == -10)         
			{
				vvnaper = 0.0000000001;
			}
			// PCl
			if (value8 == -5)         
			{
				vvclper = 0.00001;
			}
			if (value8 == -6)         
			{
				vvclper = 0.000001;
			}
			if (value8 == -7)         
			{
				vvclper = 0.0000001;
			}
			if (value8 == -8)         
			{
				vvclper = 0.00000001;
			}
			if (value8 == -9)         
			{
				vvclper = 0.000000001;
			}
			if (value8 == -10)         
			{
				vvclper = 0.0000000001;
			}

		    // Each concentration is weighted by its permeability. Cl enters with its inside value
		    // in the upper sum and its outside value in the lower sum, the reverse of K and Na.
		    vvku = value1 * vvkper;
		    vvkd = value * vvkper;
		    vvnau = value4 * vvnaper;
		    vvnad = value3 * vvnaper;
		    vvclu = value6 * vvclper;
		    vvcld = value7 * vvclper;

			// With the defaults, where every permeability is 1e-10, upper is (4 + 42 + 4)e-10 =
			// 50e-10 and lower is (113 + 24 + 33)e-10 = 170e-10.
			vupper = vvku + vvnau + vvclu;
			vlower = vvkd + vvnad + vvcld;
		    // 58 times the base-10 log of the ratio; for 50/170 this is 58 × -0.532, about -30.8,
		    // truncated to -30 and drawn at y 185.
		    potential = 58 * Math.log(vupper / vlower) / Math.log(10);
			gBuffer.setColor(Color.black);
			gBuffer.drawLine(50, 155 -(int)potential, 300, 155 -(int)potential);
			gBuffer.drawImage(vom, 50 + 25,140 -(int)potential, this);
			gBuffer.setColor(Color.black);
			gBuffer.setColor(Color.black);
			gBuffer.drawString("= "+String.valueOf((int)potential)+" mV", 440, 50 + 344);

			// K alone gives 58 × log10(4/113), about -84, drawn in green at y 239.
			potential = 58 * Math.log(vvku / vvkd) / Math.log(10);
			gBuffer.setColor(Color.green);

			gBuffer.drawLine(50, 155 -(int)potential, 300, 155 -(int)potential);
			gBuffer.drawImage(vok, 50 + 70,138 -(int)potential, this);

			// Na alone gives 58 × log10(42/24), about 14, drawn in red at y 141.
			potential = 58 * Math.log(vvnau / vvnad) / Math.log(10);
			gBuffer.setColor(Color.red);
			gBuffer.drawLine(50, 155 -(int)potential, 300, 155 -(int)potential);
			gBuffer.drawImage(vona, 50 + 120,140+2 -(int)potential, this);

			// Cl alone gives 58 × log10(4/33), about -53, drawn in blue at y 208.
			potential = 58 * Math.log(vvclu / vvcld) / Math.log(10);
			gBuffer.setColor(Color.blue);

			gBuffer.drawLine(50, 155 -(int)potential, 300, 155 -(int)potential);
			gBuffer.drawImage(vocl, 50 + 175,140+4 -(int)potential, this);

   			Font titleFont = new Font ("Helvetica", Font.BOLD, 15);
			Font font = gBuffer.getFont();
			// The bold title font is set only for the heading, and the previous font is restored
			// afterwards so that the next frame's labels use it.
			gBuffer.setFont(titleFont);
			gBuffer.setColor(Color.black);
			gBuffer.drawString("Goldman-Hodgkin-Katz Equation", 120, 30);	
			gBuffer.setFont(font);
			g.drawImage(Buffer, 0, 0, this);
			// Returning here keeps the particle phase from running while firsttime is true.
			return;
			}

		if (nstop < 5)
		{ 
			gBuffer.setColor(Color.white);
			// determine voltag of neural membrane
			extra = 150 - intra;
			// extra is the count of the 150 particles not left of lambdamin on the previous frame;
			// a value of 0 is raised to 1 so the log has a nonzero numerator.
			if (extra == 0)
			{
				extra = 1;
			}
			// The voltage is 10 times ln(extra/intra). On the first frame, intra is 150 and extra
			// is 1, so 10 × ln(10/1500) gives about -50.1, shown as -50.
			voltage = 10 * Math.log((float)(extra * 10)/(intra * 10));
			ivoltage = (int) voltage;
			
			// draw membrane
			if (exa1>=3)
			{
				// Examples 3 and 4 add the membrane image at x 220.
				gBuffer.drawImage(membrane, 50+170, 30, this);
			}

			// draw voltage meter
			if (exa1 == 4 )
			{
				// The red meter wires and the voltage readout appear only for example 4.
				gBuffer.setColor(Color.red);
				gBuffer.drawLine(150, 230, 150, 270);
				gBuffer.drawLine(350, 230, 350, 270);
				gBuffer.drawLine(150, 270, 350, 270);
				gBuffer.drawLine(250, 270, 250, 275);
				gBuffer.setColor(Color.lightGray);
				gBuffer.fillRect(180, 280, 180, 30);
				gBuffer.setColor(Color.red);
				gBuffer.drawString("Volt="+String.valueOf( (float) ivoltage)+"mV", 200, 290);
				
			}


			// The buffer shown here was built on the previous frame; it is cleared right after, so
			// the readout lags the particle count by one frame.
			g.drawImage(Buffer,0,0, this);
			g.drawImage(taut, 498, 180, this);
			
			gBuffer.setColor(Color.white);
			gBuffer.fillRect(10, 30, 435, 280);
			gBuffer.drawImage(lambdat, 10, 270, this);
			
			
			// Example 2 lets the lambda particles range up to x 450, while examples 3 and 4 stop
			// them at the boundary at 223.
			if (exa1 == 2 ) xlambdamax = lambdamax;
			if (exa1 >= 3 ) xlambdamax = lambdamin;
			// The count restarts at 0, and the loop below tallies the tau particles left of
			// lambdamin for the next frame's voltage.
			intra = 0;

			// move particles along axon
			for (int i = 0; i < 150; i++) 
			{
				// Horizontal steps have twice the spread of vertical ones, and both scale with
				// xizoom. The walls are x 40 to 450 and y 30 to 245.
				ixtau[i] = ixtau[i] + (int) (2 * xizoom * m_r.nextGaussian());
				iytau[i] = iytau[i] + (int)(xizoom * m_r.nextGaussian());
				if(iytau[i]<30)
				{
					iytau[i] = 30 + Math.abs((int) (xizoom * m_r.nextGaussian()));
				}
				if(iytau[i]>50+195)
				{
					iytau[i] = 50 + 195 - Math.abs((int)(xizoom * m_r.nextGaussian()));	
				}
				if(ixtau[i]<40)
				{
					ixtau[i] = 40 + Math.abs((int)(2 * xizoom * m_r.nextGaussian()));
				}
				if(ixtau[i]>50+400)
				{
					ixtau[i] = 50 + 400 - Math.abs((int)(2 * xizoom * m_r.nextGaussian()));
				}	

				// Only the tau particles count toward intra; the lambda particles never affect the
				// voltage.
				if (ixtau[i]< lambdamin)
				{
					intra = intra + 1;
				}


				ixlambda[i] = ixlambda[i] + (int) (2 * xizoom * m_r.nextGaussian());
				iylambda[i] = iylambda[i] + (int)(xizoom * m_r.nextGaussian());
				if(iylambda[i]<30)
				{
					iylambda[i] = 30 + Math.abs((int) (xizoom * m_r.nextGaussian()));
				}
				if(iylambda[i]>50+195)
				{
					iylambda[i] = 50 + 195 - Math.abs((int)(xizoom * m_r.nextGaussian()));	
				}
				if(ixlambda[i]<40)
				{
					ixlambda[i] = 40 + Math.abs((int)(2 * xizoom * m_r.nextGaussian()));
				}
				if(ixlambda[i]>xlambdamax)
				{
					ixlambda[i] = xlambdamax - Math.abs((int)(2 * xizoom * m_r.nextGaussian()));
				}	

				// Particles are drawn onto the screen graphics, not the buffer, so clearing the
				// buffer does not erase them before they are shown.
				g.drawImage(tau, ixtau[i], iytau[i], this);
				if (exa1 > 1 ) g.drawImage(lambda, ixlambda[i], iylambda[i], this);
			
				ntime = (int) time;

			}
		
		}
	}

	// itemstateChanged detects changes in the check boxes
	public void itemStateChanged(ItemEvent e) {
		  
		// All eight sensitivities are recomputed from the checkbox states on any item event, so
		// the event source does not matter for them.
		if (checkm.getState()) msen = 10; else msen = 0;
		if (checkv.getState()) vsen = 10; else vsen = 0;
		if (checkh.getState()) hsen = 10; else hsen = 0;
		if (checkj.getState()) jsen = 10; else jsen = 0;
		if (checkf.getState()) fsen = 10; else fsen = 0;
		if (checkd.getState()) dsen = 10; else dsen = 0;
		if (checkx.getState()) xsen = 10; else xsen = 0;
		if (checkca.getState()) casen = 10; else casen = 0;

		if(e.getItem().toString()=="Example 1" )
		{
			// Choosing an example sets exa1 for paint and regathers the strip particles at x 130,
			// so each example starts from the bunched state.
			exa1 = 1;		
			for (int i = 0; i < 150; i++){	
				
				ixtau[i]= 130 + (int)(0.25 * m_r.nextGaussian());
				iytau[i]= 130 + (int)(8.0 * m_r.nextGaussian());
				ixlambda[i]= 130 + (int)(0.25 * m_r.nextGaussian());
				iylambda[i]= 120 + (int)(8.0 * m_r.nextGaussian());
			}
		}
		if(e.getItem().toString()=="Example 2" )
		{
			exa1 = 2;	
			for (int i = 0; i < 150; i++){	
				
				ixtau[i]= 130 + (int)(0.25 * m_r.nextGaussian());
				iytau[i]= 130 + (int)(8.0 * m_r.nextGaussian());
				ixlambda[i]= 130 + (int)(0.25 * m_r.nextGaussian());
				iylambda[i]= 120 + (int)(8.0 * m_r.nextGaussian());
			}	
		}
		if(e.getItem().toString()=="Example 3" )
		{
			exa1 = 3;	
			for (int i = 0; i < 150; i++){	
				
				ixtau[i]= 130 + (int)(0.25 * m_r.nextGaussian());
				iytau[i]= 130 + (int)(8.0 * m_r.nextGaussian());
				ixlambda[i]= 130 + (int)(0.25 * m_r.nextGaussian());
				iylambda[i]= 120 + (int)(8.0 * m_r.nextGaussian());
			}	
		}
		if(e.getItem().toString()=="Example 4" )
		{
				exa1 = 4;	
				for (int i = 0; i < 150; i++){	
					
					ixtau[i]= 130 + (int)(0.25 * m_r.nextGaussian());
					iytau[i]= 130 + (int)(8.0 * m_r.nextGaussian());
					ixlambda[i]= 130 + (int)(0.25 * m_r.nextGaussian());
					iylambda[i]= 120 + (int)(8.0 * m_r.nextGaussian());
				}
		}
		
		if(e.getItem().toString()==currenta)
		{
			// The current choice maps each label directly to Istim, from -0.5 down to -2.5.
			Istim  = -0.5;
		}
		if(e.getItem().toString()==currentb)
		{
			Istim  = -0.75;
		}
		if(e.getItem().toString()==currentc)
		{
			Istim  = -1;
		}
		if(e.getItem().toString()==currentd)
		{
			Istim  = -1.5;
		}
		if(e.getItem().toString()==currente)
		{
			Istim  = -2;
		}
		if(e.getItem().toString()==currentf)
		{
			Istim  = -2.5;
		}
		if(e.getItem().toString()==lambdaa)
		{
			// The lambda choices store 0.25, 1 and 4, the squares of the factors in their labels,
			// while the tau choices store 0.5, 1 and 2 unchanged.
			xlambda  = 0.25;
		}
		if(e.getItem().toString()==lambdab)
		{
			xlambda  = 1;
		}
		if(e.getItem().toString()==lambdac)
		{
			xlambda  = 4;
		}
		if(e.getItem().toString()==taua)
		{
			xtau  = 0.5;
		}
		if(e.getItem().toString()==taub)
		{
			xtau  = 1;
		}
		if(e.getItem().toString()==tauc)
		{
			xtau  = 2;
		}
	}

	// actionPerformed handles pushbutton and run program
		public void actionPerformed(ActionEvent e) {
		
	    // Recomputed on every action event from time; for time below 651 it stays at 1.
	    nt = (int) (time / 651) + 1;

				
		if(e.getSource() == bstimulus)
		{
			bstimulus.setBackground(Color.lightGray);

			// The stimulus button resets the step counter and turns the stimulus on; nstimdur is
			// tstim divided by dt steps, so a tstim of 0 gives 0.
			ndtime = 1;
			stimsen = 1;
			ncounter = 0;

			// define stimulus start, duration, end and pacing
			nstimdur = (int) (tstim / dt);
			// The stimulus centre and half-length are converted to cells. With xstim 0.25, lstim
			// 0.5 and dx 0.025, the centre is near cell 10 and the span runs from about cell 0 to
			// cell 20.
			double d = xstim / dx;
			nxs1 = (int)d;
			double d1 = lstim / dx / 2; 
			nxs1i = (int)(d - d1);
			nxs1f = (int)(d + d1);
			// The span is clamped to cells 0 through nx so that a stimulus near either end stays
			// on the grid.
			if (nxs1i < 0)
			{
				nxs1i = 0;
			}
			if (nxs1f > nx)
			{
				nxs1f = nx;
			}
		}		
		if(e.getSource() == butup)	
		{
			// Each press shortens the grid by 10 cells, down to a floor of 21. The length shown is
			// nx times dx, so 491 cells show 12.275 and the floor shows 0.525.
			nx = nx - 10;
			if (nx < 21 )
			{
				nx = 21;
			}
			inputs1.setText(String.valueOf(nx * dx));
		}
		if(e.getSource() == butp && firsttime2 == false)	
		{
			// The pause toggle sets nstop to 1 to let the particle phase run and to 10 to halt it,
			// since paint animates only below 5.
			if( butp.getLabel().equals("Continue")) 
			{
				butp.setLabel("Stop");
				nstop = 1;
			}
			else
			{
				butp.setLabel("Continue");
				nstop = 10;
			}
		}

		
		if(e.getSource() == butt)
		{
			// Once started, the same button acts as Reset and regathers the strip particles at x
			// 130.
			if( !butt.getLabel().equals("Start")) 
			{
				butt.setLabel("Reset");
				for (int i = 0; i < 150; i++)
				{	
									
					ixtau[i]= 130 + (int)(0.25 * m_r.nextGaussian());
					iytau[i]= 130 + (int)(8.0 * m_r.nextGaussian());
					ixlambda[i]= 130 + (int)(0.25 * m_r.nextGaussian());
					iylambda[i]= 120 + (int)(8.0 * m_r.nextGaussian());
				}
			}
			else
			{
				// The first press clears firsttime, which moves paint from the Goldman chamber to
				// the particle phase, and clears firsttime2, which enables the pause button.
				butt.setBackground(Color.lightGray);
				bstimulus.setBackground(Color.green);
				butt.setLabel("Reset");
				firsttime = false;
				butp.setLabel("Stop");
				firsttime2 =  false;
			}

		}
		// Redraws at once so that a changed label or phase appears without waiting for the loop.
		repaint();
	}

	/** Ends the repaint thread: its sleep is interrupted. */
	public void destroy()
	{
		thread.interrupt();
	}

	/**
	 * The delay is read once, so a later change to nspeed does not change the repaint rate.
	 * Repaints are skipped while a mouse button is held. The loop ends only on an exception, which
	 * is swallowed, such as the interrupt from destroy.
	 */
	public void run() 
    {
  	  // At the default nspeed of 20, the loop requests at most about 50 repaints per second.
  	  int m_delay = nspeed;		

  	  // loop forever
      try 
      {
        while (true) {
          
          //  stop for 'm_delay' milliseconds
          Thread.sleep(m_delay);
          
          //  redisplay 
          if(!down)
            repaint();
        }
      }
      catch (Exception e) {}
    }// end run 	
}
