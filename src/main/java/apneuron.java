/*
 * Simulates a nerve action potential and animates the ion movement behind it in one applet. init
 * precomputes a 1000-step voltage and current trace from Hodgkin-Huxley style gating equations,
 * scatters sodium, potassium and chloride ion sprites on either side of a membrane, loads images
 * and starts a thread. That thread calls repaint every nspeed milliseconds unless a mouse button
 * is held down. paint advances the clock ntime while running, opens and closes the three channel
 * gates, drifts the ions and draws the traces up to ntime into an offscreen buffer.
 * actionPerformed drives the Start/Reset and Excite/Pause/Continue buttons through the shared
 * nstart, ntime and ion-count fields.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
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
import java.text.NumberFormat;
import java.util.Random;

public class apneuron extends Applet 
     implements MouseListener,ActionListener, ItemListener,Runnable{
    private Panel buttonPanel,checkPanel,stimPanel;
    private Label prompte, prompti,prompt3,prompt4,prompt5,promptg,promptgg,promptg2,promptg3,promptspeed;
    private Label slide1, slide2,slide3,slide4;
    private TextField input1,input2,input3,input4,input5;
    private Label prompts1,prompttime;
    private TextField inputs1,inputtime;
    private Label sstrength,sduration,slength,sposition;
    private TextField sstrengtht,sdurationt,slengtht,spositiont;
    private double result;
    Scrollbar horiz;
    Scrollbar slider1,Kin,Kout,Kper,Nain,Naout,Naper,Clin,Clout,Clper;
    Button butt,butp,butf,buts,butr,butrs,butla,butsm,butup,butdown,butspup,butspdown,bstimulus;
    Checkbox checkV,checkI;
    Color background;
    Image Buffer,icon,lambda,tau,membrane,lambdat,taut,bk,bna,bcl,arrow1,arrow2;
    Image mapf,vom,vona,vocl,vok,cell,gater,gateb,gateg,gatero,ikk,inaa,icll;
    Image gateroo,gateboo,gategoo;
    Image gatebo,gatego;
    Graphics gBuffer;
    /**
     * True selects the membrane, ion and trace animation in paint; false selects the separate tau
     * and lambda particle drawing in paint's else branch.
     */
    boolean firsttime = true;
    boolean firsttime2 = true;
    /**
     * Held true between mousePressed and mouseReleased; run skips repaint while it is true, so the
     * animation freezes while the button is down.
     */
    boolean down;
    Point p;
    Random m_r=new Random();
    NumberFormat nf = NumberFormat.getInstance();
/**
 * u is the membrane potential in mV, m, h and n are the gating fractions, the a and b prefixed
 * values are their opening and closing rates, and ik, ina and icl are the ionic currents.
 */
double x1, m, h, j, d, f, n, u, ca, xca, ax1, am, ah, aj, ad, an, bx1, bm, bh, bj, bd, bn, ik ;
double ix1, ina, is, es, gix1, icl, xik1,xik2;
double gna=120.;
double gk=36.;
double ena=55;
double ek=-72.;
double ecl=-49.4011;
double gcl=0.3;
double iexter;
/**
 * 10 means the matching plot panel is drawn; itemStateChanged sets these to 10 or 0 from the
 * checkboxes.
 */
int Vsen=10;
int Isen=10;
int xx1,xx2,yy1,yy2,xx11,xx22,yy11,yy22,xx111,xx222,yy111,yy222,xx1111,xx2222,yy1111,yy2222;
/**
 * Euler time step of the precomputed trace, and also the milliseconds per ntime tick: 80 ticks
 * make 1 ms.
 */
double dx = 1./80.;
double uvmax=-1300.;
double uvmin=1300.;
/**
 * px1..px2 by py1..py2 bounds the extracellular ion box; pyy1..pyy2 is the intracellular y range
 * that shares the same x bounds.
 */
int px1 =10;
int px2=155;
int py1 =100;
int py2 =200;
int pyy1 =225;
int pyy2=325;
/**
 * Random-walk step scale for every ion sprite; paint recomputes it from the speed setting.
 */
double xf=3.;
int nnr;
/**
 * nstart is 0 when idle (ions jiggle, clock stopped), 1 when paused (nothing moves) and 2 when
 * running; nplot becomes 1 on Start and enables both plot panels.
 */
int nstart,nplot;
/**
 * Filled once in init; index j holds the value at time j*dx ms.
 */
double uvolt[]=new double[1000];
double uik[]=new double[1000];
double uina[]=new double[1000];
double uicl[]=new double[1000];
double dt,dtt,time;
int nt=1;
int nstop,nspeed=20;
double voltage;
int ivoltage,lambdamax=450,lambdamin=223,intra=150,extra,xlambdamax;
int ntime;
double Istim =-0.5,tstim;
double xstim =0.25,lstim=0.5;
double xlambda=0.25,xtau=0.5;
int stimsen,stimesenx,stimsenx,nstimdur,nxs1,nxs1i,nxs1f,ncounter,ncount;
int ixtau[] = new int[800];
int iytau[] = new int[800];
int ixlambda[] = new int[800];
int iylambda[] = new int[800];
int xkin[] = new int[300];
int ykin[] = new int[300];                                            
int xkout[] = new int[300];
int ykout[] = new int[300];
int xnain[] = new int[300];
int ynain[] = new int[300];
int xnaout[] = new int[300];
int ynaout[] = new int[300];
int xnag[] = new int[30];
int ynag[] = new int[30];
int xkg[] = new int[30];
int ykg[] = new int[30];
int xclg[] = new int[30];
int yclg[] = new int[30];
int xclin[] = new int[300];
int yclin[] = new int[300];
int xclout[] = new int[300];
int yclout[] = new int[300];
double exa1=1.;
int nx = 501;
int mx=nx-1;
double xu;
double dtime;
/**
 * nframes is the number of repaints per ntime tick; nframesOld lets paint notice when the speed
 * was raised.
 */
int nframes,nframesOld=1;
int ndtime;
double vupper,vlower,vvku,vvnau,vvclu,vvkper,vvnaper,vvclper,vvkd,vvnad,vvcld;
double dvt=0.01;
double vmin=-150.;
int ntab;
double tab;
int xpos,izoom;
double xizoom,zoom;
/**
 * Number of entries of each ion array that are drawn. Entries past the count stay parked at chosen
 * spots, so raising a count makes ions appear there.
 */
int vkin = 180;
int vkout = 5;
int vnain = 5;
int vnaout = 180;
int vclin = 25;
int vclout = 5;
int ncll;
/**
 * ntime window (exclusive on both ends) in which the sodium gate is open and the ion counts grow.
 */
int timena = 60;
int timenaa=295;
int ncc;
/**
 * nagm and kgm are how many ions are animated inside the sodium and potassium channels.
 */
int nagm=19;
int kgm = 18;
/**
 * Inward offsets of the channel x bounds; a larger value narrows the gap the ions jiggle in.
 */
int ksh,nash;

public void init() {
    background = new Color(43,128,94);
    setBackground(background);
    checkV = new Checkbox("Plot Membrane Voltage ", true);
	checkV.addItemListener(this);
    checkI = new Checkbox("Plot Membrane Currents", true);
	checkI.addItemListener(this);
	add(checkV);
	checkV.reshape(285,415,205,25);
   	add(checkI);
	checkI.reshape(285,435,205,25);
    butt = new Button("Start");
    butt.addActionListener(this);
    add(butt); 
    butt.setBackground(Color.red);
    butt.reshape(5,5,75,35);
    butp = new Button("     ");
    butp.addActionListener(this);
    add(butp); 
    butp.reshape(80,5,95,35);
    // Value range is 1..10 (maximum 12 minus visible amount 2); the start value 9 gives nframes 2
    // in paint.
    horiz = new Scrollbar(Scrollbar.HORIZONTAL, 9, 2, 1, 12);
    add(horiz);   
    horiz.reshape(285,385,200,15);
    prompts1 = new Label("Simulation Speed");
    Font font = new Font("Helvetica", Font.BOLD, 15);
    prompts1.setFont(font);
    add(prompts1);
    prompts1.reshape(305,400,200,14);
    setLayout (new BorderLayout ());
	// Gating variables are set to their steady state at -60 mV, so the trace starts flat at rest
	// before the stimulus.
	double d = 0.;
	u = -60.;
	am=.1*(u+35.)/(1.-Math.exp(-(u+35.)/10.));
	bm=4.*Math.exp(-(u+60.)/18.);
	ah=0.07*Math.exp(-(u+60.)/20.);
	bh=1./(1.+Math.exp(-(u+30.)/10.));
	an=0.01*(u+50.)/(1.-Math.exp(-(u+50.)/10.));
	bn=0.125*Math.exp(-(u+60.)/80.);
	m = am/(am+bm) ;
	h = ah/(ah+bh) ;
	n = an/(an+bn) ;
// Precompute the action potential trace (Hodgkin-Huxley kinetics, stimulated for the first 20 steps)
for(int j=0; j<1000; j++){
		iexter=0.;
		// The stimulus lasts steps 0..19, i.e. 0.25 ms; it is negative because u is reduced by the
		// summed currents, so a negative term raises u.
		if(j < 20)
			iexter=-55.;
		am=.1*(u+35.)/(1.-Math.exp(-(u+35.)/10.));
		bm=4.*Math.exp(-(u+60.)/18.);
		ah=0.07*Math.exp(-(u+60.)/20.);
		bh=1./(1.+Math.exp(-(u+30.)/10.));
		an=0.01*(u+50.)/(1.-Math.exp(-(u+50.)/10.));
		bn=0.125*Math.exp(-(u+60.)/80.);
		// Forward Euler update of each gate: gain at the opening rate from the closed fraction,
		// loss at the closing rate from the open fraction.
		m = m + dx*(am*(1-m)-bm*m) ;
		h = h + dx*(ah*(1-h)-bh*h);
		n = n + dx*(an*(1-n)-bn*n) ;
		ik = (n*n*n*n*gk*(u-ek));
		ina = (m*m*m*h*gna*(u-ena));
		icl = (gcl*(u-ecl));
		// Currents are summed with the stimulus and subtracted, so outward (positive) current
		// lowers the voltage.
		u = u - dx*(ik+ina+icl+iexter);
		// Running extremes of the chloride current over the trace.
		if(icl > uvmax)
			uvmax = icl;
		if(icl < uvmin)
			uvmin = icl;
		uvolt[j] = u;		
		uik[j] = ik;		
		uina[j] = ina;
		uicl[j] = icl;		
		d = d + dx;
	}
	int a=0;
	// Each ion gets a Gaussian position around a centre; a coordinate outside the box is reset
	// just inside the crossed edge by a few pixels, e.g. x = -5 becomes 10 plus a small
	// non-negative offset.
	for (a=0; a<300; a++) {
		xnaout[a] = 80+(int)(36*m_r.nextGaussian());
		ynaout[a] = 145 +(int)(36*m_r.nextGaussian());
	    if (xnaout[a] <px1)
       		xnaout[a] = px1+Math.abs((int)(3*m_r.nextGaussian()));
	    if (xnaout[a] >px2)
      		xnaout[a] = px2-Math.abs((int)(3*m_r.nextGaussian()));
	    if (ynaout[a] <py1)
      		ynaout[a] = py1+Math.abs((int)(3*m_r.nextGaussian()));
	    if (ynaout[a] >py2)
		    ynaout[a] = py2-Math.abs((int)(3*m_r.nextGaussian()));
	}
	a=0;
	for (a=0; a<300; a++) {
		xkin[a] = 80+(int)(40*m_r.nextGaussian());
		ykin[a] = 275 +(int)(36*m_r.nextGaussian());
	    if (xkin[a] <px1)
       		xkin[a] = px1+Math.abs((int)(3*m_r.nextGaussian()));
	    if (xkin[a] >px2)
      		xkin[a] = px2-Math.abs((int)(3*m_r.nextGaussian()));
	    if (ykin[a] <pyy1)
       		ykin[a] = pyy1+Math.abs((int)(3*m_r.nextGaussian()));
	    if (ykin[a] >pyy2)
      		ykin[a] = pyy2-Math.abs((int)(3*m_r.nextGaussian()));
		
		xclin[a] = 80+(int)(36*m_r.nextGaussian());
		yclin[a] = 265 +(int)(36*m_r.nextGaussian());
	    if (xclin[a] < px1)
      		xclin[a] = px1+Math.abs((int)(3*m_r.nextGaussian()));
	    if (xclin[a] > px2)
       		xclin[a] = px2-Math.abs((int)(3*m_r.nextGaussian()));
	    if (yclin[a] < pyy1)
       		yclin[a] = pyy1+Math.abs((int)(3*m_r.nextGaussian()));
	    if (yclin[a] > pyy2)
      		yclin[a] = pyy2-Math.abs((int)(3*m_r.nextGaussian()));
	}
	// The first vnain sodium ions sit inside the cell; the rest wait near (78,240), just below the
	// sodium gate, so each increment of vnain reveals an ion at the channel's inner mouth.
	for (a=0; a<vnain; a++) {
		xnain[a] = 80+(int)(16*m_r.nextGaussian());
		ynain[a] = 265 +(int)(6*m_r.nextGaussian());
	}
	for (a=vnain; a<300; a++) {
		xnain[a] = 78+(int)(6*m_r.nextGaussian());
		ynain[a] = 240 +(int)(6*m_r.nextGaussian());
	}
	// Potassium entries past vkout wait near (130,175) just outside the potassium gate, so outward
	// flow shows up there as vkout grows.
	for (a=vkout; a<300; a++) {
		xkout[a] = 130+(int)(6*m_r.nextGaussian());
		ykout[a] = 175 +(int)(16*m_r.nextGaussian());
	}
	// Channel ions start at index 1, so index 0 keeps its default (0,0) position.
	for (a=1; a<30; a++) {
		xnag[a] = 85+(int)(5*m_r.nextGaussian());
		ynag[a] = 210+(int)(7*m_r.nextGaussian());
		xkg[a] = 131+(int)(5*m_r.nextGaussian());
		ykg[a] = 210+(int)(8*m_r.nextGaussian());
		xclg[a] = 39+(int)(5*m_r.nextGaussian());
		yclg[a] = 210+(int)(8*m_r.nextGaussian());
	}
	// The initially visible outside potassium and chloride ions sit around (80,135) in the
	// extracellular box.
	for (a=0; a<vkout; a++) {
		xkout[a] = 80+(int)(16*m_r.nextGaussian());
		ykout[a] = 135 +(int)(6*m_r.nextGaussian());
	}
	for (a=0; a<vclout; a++) {
		xclout[a] = 80+(int)(16*m_r.nextGaussian());
		yclout[a] = 135 +(int)(6*m_r.nextGaussian());
	}
	// Waiting chloride entries sit near (38,185), above the chloride gate on the outer side.
	for (a=vclout; a<300; a++) {
		xclout[a] = 38+(int)(16*m_r.nextGaussian());
		yclout[a] = 185 +(int)(10*m_r.nextGaussian());
	}
    addMouseListener(this);
    // paint draws everything into this 600x450 buffer and copies it to the screen in one call.
    Buffer=createImage(600, 450);
    gBuffer=Buffer.getGraphics();
	// Images load relative to the applet's code base; drawImage calls that pass this as observer
	// get repainted as the data arrives.
	bk = getImage(getCodeBase(),"k.gif");
	bna = getImage(getCodeBase(),"na.gif");
	bcl = getImage(getCodeBase(),"cl.gif");
	arrow1 = getImage(getCodeBase(),"arrow1.gif");
	arrow2 = getImage(getCodeBase(),"arrow2.gif");
	mapf = getImage(getCodeBase(),"maperf.gif");
	cell = getImage(getCodeBase(),"cell.gif");
	ikk = getImage(getCodeBase(),"ikk.gif");
	inaa = getImage(getCodeBase(),"inaa.gif");
	icll = getImage(getCodeBase(),"icll.gif");
    setSize(630,500);
    buttonPanel = new Panel();
    slide4=new Label("    ");
    repaint();
     setLayout (new BorderLayout ());
     add(buttonPanel, "North");
    // The repaint thread starts once the buffer that paint draws in exists.
    thread = new Thread(this);
    thread.start();
}   

public void mouseClicked(MouseEvent get) { 

} 

public void mouseEntered(MouseEvent get) { 

} 
public void mouseExited(MouseEvent get) { 

} 
/**
 * Sets the flag that stops run from calling repaint.
 */
public void mousePressed(MouseEvent get) { 
    down=true;    
} 
 
public void mouseReleased(MouseEvent get) { 
down=false;

} 
/**
 * Skips the default clear before painting; paint overwrites the whole area from the buffer, so
 * clearing would only add flicker.
 */
public void update(Graphics g) {
    paint(g);
    }
/**
 * Advances the animation clock, draws gates, ions, plots and labels into gBuffer, then copies the
 * buffer to the screen.
 */
public void paint(Graphics g) {
    if(firsttime) {
    // The clock only advances while running (nstart 2); idle and paused frames redraw at a fixed
    // ntime.
    if(nstart > 1) {
    nframes = 11-horiz.getValue();
    // After a speed-up, a stale ncount could be above the new nframes; resetting it makes the next
    // tick wait a full nframes paints.
    if(nframes < nframesOld) ncount = 0;
    nframesOld = nframes;    
    // Jitter amplitude tracks speed: nframes 1 gives xf 3.0, nframes 10 gives xf 1.0.
    xf=3.2222-0.2222*nframes;
    ncount++;
     // With nframes 2, ntime advances on every second repaint, about every 40 ms at nspeed 20 plus
     // drawing time.
     if(ncount >= nframes) {
    ntime++;
    ncount = 0;
     // Between ticks 61 and 174 vnain grows by one per tick (114 ticks, 5 to 119), and vkout grows
     // from tick 91 (84 ticks, 5 to 89).
     if(ntime > timena && ntime < timenaa) {                       
	      if(ntime < 175) {
     		vnain++;
     		if(ntime > 90) vkout++;
            }
	    // ncc must reach 6 before a step, so from tick 175 both counts rise once every sixth tick:
	    // 120 ticks add 20 to each.
	    if(ntime >= 175) {
			ncc++;
						if(ncc > 5) {
		ncc = 0;
		vnain++;         
		vkout++;
			}
	    }
    }
   }
   }
	gBuffer.setColor(new Color(227,164,71));
	gBuffer.fillRect(10,200,150,30);
	gBuffer.setColor(new Color(245,219,244));
	gBuffer.fillRect(10,225,150,115);
	gBuffer.setColor(new Color(65,64,60));
	gBuffer.fillRect(10,90,150,115);
	// The chloride gate is closed before tick 91, wide open with 6 ions until 115, narrow with 2
	// ions until 270, then closed again.
	if(ntime < 91) {	
	gBuffer.setColor(Color.blue);
	gBuffer.fillOval(27,202,20,25);
	}
	else if(ntime < 115){	
		gBuffer.setColor(Color.white);
		gBuffer.fillRect(31,200,20,25);
		gBuffer.setColor(Color.blue);
		gBuffer.fillOval(22,200,9,25);
		gBuffer.fillOval(45,200,9,25);
		for (int j=0; j<6; j++) {
		if(nstart ==0 || nstart ==2) {
		// Ions drift upward because the y noise is subtracted as a magnitude; one passing y 190
		// restarts at 219, so the stream loops outward. Positions change only when idle or
		// running, not when paused.
		xclg[j] = xclg[j]+(int)(0.5*xf*m_r.nextGaussian());
		yclg[j] = yclg[j]-Math.abs((int)(0.5*xf*m_r.nextGaussian()));
		// ksh is whatever the potassium block set in an earlier paint; at tick 90 that block sets
		// it to 0, so here the bounds are 32..46.
		if(xclg[j] < 32 + ksh) xclg[j] = 32 + ksh+Math.abs((int)(xf*m_r.nextGaussian()));
		if(xclg[j] > 46 - ksh)xclg[j] = 46 - ksh - Math.abs((int)(xf*m_r.nextGaussian()));
		if(yclg[j] < 190) yclg[j] = 219;
		if(yclg[j]>220) yclg[j] = 220-Math.abs((int)(xf*m_r.nextGaussian()));
		}	
		gBuffer.drawImage(bcl,xclg[j],yclg[j],this);
		}

	}
	else if(ntime <270){	
		gBuffer.setColor(Color.white);
		gBuffer.fillRect(31,201,17,24);
		gBuffer.setColor(Color.blue);
		gBuffer.fillOval(28,200,8,25);
		gBuffer.fillOval(42,200,8,25);
		for (int j=0; j<2; j++) {
		if(nstart ==0 || nstart ==2) {
		xclg[j] = xclg[j]+(int)(0.5*xf*m_r.nextGaussian());
		yclg[j] = yclg[j]-Math.abs((int)(0.5*xf*m_r.nextGaussian()));
		if(xclg[j] < 34)xclg[j] = 34+Math.abs((int)(xf*m_r.nextGaussian()));
		if(xclg[j] > 40)xclg[j] = 40-Math.abs((int)(xf*m_r.nextGaussian()));
		if(yclg[j] < 190) yclg[j] = 219;
		if(yclg[j]>220) yclg[j] = 220-Math.abs((int)(xf*m_r.nextGaussian()));
		}	
		gBuffer.drawImage(bcl,xclg[j],yclg[j],this);
		}

	}
	else {
		gBuffer.setColor(Color.blue);
		gBuffer.fillOval(27,202,20,25);
	}
	// The potassium gate is closed before tick 90, wide open with kgm ions until 175, narrow with
	// 12 ions until timenaa, then closed.
	if(ntime < 90) {	
	gBuffer.setColor(Color.green);
	gBuffer.fillRect(124,204,16,22);
	}
	else if(ntime < 175) {	
	gBuffer.setColor(Color.green);
	gBuffer.fillRect(121,204,23,22);
	gBuffer.setColor(Color.white);
	gBuffer.fillRect(127,204,10,22);
	ksh = 0;
		for (int j=0; j<kgm; j++) {
		if(nstart ==0 || nstart ==2) {
		xkg[j] = xkg[j]+(int)(0.5*xf*m_r.nextGaussian());
		// Potassium ions also rise toward the outside; past y 180 they restart at 229.
		ykg[j] = ykg[j]-Math.abs((int)(0.5*xf*m_r.nextGaussian()));
		if(xkg[j] < 124 + ksh) xkg[j] = 124 + ksh+Math.abs((int)(xf*m_r.nextGaussian()));
		if(xkg[j] > 136 - ksh)xkg[j] = 136- ksh - Math.abs((int)(xf*m_r.nextGaussian()));
		if(ykg[j] < 180) ykg[j] = 229;
		if(ykg[j]>230) ykg[j] = 230-Math.abs((int)(xf*m_r.nextGaussian()));
		}
		gBuffer.drawImage(bk,xkg[j],ykg[j],this);
		}	
	}
	else if(ntime < timenaa) {	
	// Counted per paint call, not per ntime tick, so vclout rises once every 10 repaints while
	// running with ntime in this range.
	if(nstart == 2) ncll++;
	if(ncll == 10) {
	ncll = 0;	
	vclout++;
	}
	gBuffer.setColor(Color.green);
	gBuffer.fillRect(121,204,23,22);
	gBuffer.setColor(Color.white);
	gBuffer.fillRect(128,204,8,22);
	// ksh 4 pulls the bounds to 128..132, squeezing the ions into a narrower opening.
	ksh=4;
		for (int j=0; j<12; j++) {
		if(nstart ==0 || nstart ==2) {
		xkg[j] = xkg[j]+(int)(0.5*xf*m_r.nextGaussian());
		ykg[j] = ykg[j]-Math.abs((int)(0.5*xf*m_r.nextGaussian()));
		if(xkg[j] < 124 + ksh) xkg[j] = 124 + ksh+Math.abs((int)(xf*m_r.nextGaussian()));
		if(xkg[j] > 136 - ksh)xkg[j] = 136 - ksh - Math.abs((int)(xf*m_r.nextGaussian()));
		if(ykg[j] < 180) ykg[j] = 229;
		if(ykg[j]>230) ykg[j] = 230-Math.abs((int)(xf*m_r.nextGaussian()));
		}
		gBuffer.drawImage(bk,xkg[j],ykg[j],this);
		}	

	}	
	else {	
	gBuffer.setColor(Color.green);
	gBuffer.fillRect(124,204,16,22);
	}	
	// The sodium gate is open only strictly between timena and timenaa: wide with 20 ions before
	// tick 175, narrow with 14 after.
	if(ntime > timena && ntime < timenaa) {  
	if(ntime < 175) {                     
	nagm=20;	
	nash=0;	
	gBuffer.setColor(Color.red);
	gBuffer.fillRoundRect(72,204,30,22,7,7);
	gBuffer.setColor(Color.white);
	gBuffer.fillRect(78,204,17,22);
	}
	else {
	// With nash 6 both x bounds become 82 (76+6 and 94-12), so every ion is pushed back next to x
	// 82.
	nagm=14;	
	nash=6;	
	gBuffer.setColor(Color.red);
	gBuffer.fillRoundRect(72,204,27,22,7,7);
	gBuffer.setColor(Color.white);
	gBuffer.fillRect(79,204,10,22);
	}
	// Caps the counts at the 300-entry array length before the drawing loops use them as bounds.
	if(vnain > 300) {
	vnain = 300;	
	vkout = 300;
	}		
	for (int j=0; j<nagm; j++) {
	if(nstart ==0 || nstart ==2) {
	xnag[j] = xnag[j]+(int)(0.5*xf*m_r.nextGaussian());
	// Sodium ions move downward, into the cell, by adding the noise magnitude; past y 230 they
	// restart at 181.
	ynag[j] = ynag[j]+Math.abs((int)(0.5*xf*m_r.nextGaussian()));
	if(xnag[j] < 76 + nash) xnag[j] = 76 + nash+Math.abs((int)(xf*m_r.nextGaussian()));
	if(xnag[j] > 94 - 2*nash)xnag[j] = 94- 2*nash - Math.abs((int)(xf*m_r.nextGaussian()));
	if(ynag[j] < 180) ynag[j] = 180+Math.abs((int)(xf*m_r.nextGaussian()));
	if(ynag[j]>230) ynag[j] = 181;
	}
	gBuffer.drawImage(bna,xnag[j],ynag[j],this);
	}	
	
	}	
	else {	
	gBuffer.setColor(Color.red);
	gBuffer.fillRoundRect(75,204,20,22,10,10);
	}  
	// Past tick 480, every second paint lowers the three counts by 2, with a floor of 5.
	if(ntime > 480) {
	nnr++;	
	if(nnr == 2) {
	nnr = 0;	
	vnain = vnain - 2;		
	vkout = vkout - 2;	
	vclout = vclout - 2;		
	if(vnain <5)vnain = 5;	
	if(vkout <5)vkout = 5;
	if(vclout <5)vclout = 5;
	}	
	}	                  
	// At tick 359 the run ends: nstart 0 stops the clock, and the jump to 360 makes this block
	// fire only once.
	if(ntime == 359) {
	butp.setLabel("Excite Again");
	butp.setBackground(Color.red);
	nstart = 0;
	ntime = 360;
	}
	gBuffer.setColor(Color.black);
	gBuffer.drawString("Neuron",132,435);
gBuffer.setColor(Color.black);
	// Voltage axis maps u to y = 75 - u, so 40 mV lands at 35 and -80 mV at 155; x is 225 + tick,
	// so the 4.5 label at 585 is tick 360 (360/80 ms).
	if(Vsen == 10 && nplot >0) {
	gBuffer.setColor(new Color(0,96,0));
	gBuffer.fillRect(180,0,420,170);
	gBuffer.setColor(Color.yellow);
	gBuffer.drawLine(230,35,230,160);
	gBuffer.drawLine(225,35,235,35);
	gBuffer.drawLine(225,55,235,55);
	gBuffer.drawLine(225,75,235,75);
	gBuffer.drawLine(225,95,235,95);
	gBuffer.drawLine(225,115,235,115);
	gBuffer.drawLine(225,135,235,135);
	gBuffer.drawLine(225,155,235,155);
	gBuffer.drawString("Membrane Voltage (mV)",187,25);
	gBuffer.drawString(" 40",191,40);
	gBuffer.drawString(" 20",191,60);
	gBuffer.drawString(" 0",191,80);
	gBuffer.drawString("-20",191,100);
	gBuffer.drawString("-40",191,120);
	gBuffer.drawString("-60",191,140);
	gBuffer.drawString("-80",191,160);
	gBuffer.drawImage(arrow1,160,88,this);
	gBuffer.drawLine(225,155,585,155);
	gBuffer.drawLine(585,150,585,157);
	gBuffer.drawString("4.5",575,168);
	gBuffer.drawLine(385,150,385,157);
	gBuffer.drawString("2.0",375,168);
			}
	else if(nplot >0) {	
	gBuffer.setColor(background);
	gBuffer.fillRect(180,0,420,170);
	gBuffer.fillRect(165,0,20,210);
	}
	if(Isen == 10 && nplot >0) {
	gBuffer.setColor(background);
	gBuffer.fillRect(165,210,25,100);
	gBuffer.setColor(Color.black);
	gBuffer.fillRect(180,180,420,200);
	gBuffer.setColor(Color.white);
	gBuffer.drawString("Membrane Current (           )",187,192);
	gBuffer.drawImage(mapf,305,178,this);	
	gBuffer.drawImage(bna,250,210,this);	
	gBuffer.drawImage(bk,250,228,this);	
	gBuffer.drawImage(bcl,550,210,this);	
	gBuffer.drawImage(inaa,260,202,this);
	gBuffer.drawImage(ikk,260,223,this);
	gBuffer.drawImage(icll,560,203,this);
	gBuffer.drawLine(230,205,230,365);
	gBuffer.drawLine(225,205,235,205);
	gBuffer.drawLine(225,225,235,225);
	gBuffer.drawLine(225,245,235,245);
	gBuffer.drawLine(225,265,235,265);
	gBuffer.drawLine(225,285,235,285);
	gBuffer.drawLine(225,305,235,305);
	gBuffer.drawLine(225,325,235,325);
	gBuffer.drawLine(225,345,235,345);
	gBuffer.drawLine(225,365,235,365);
	gBuffer.drawString(" 800",191,210);
	gBuffer.drawString("-400",191,330);
	gBuffer.drawString("-600",191,350);
	gBuffer.drawString("-800",191,370);
	gBuffer.drawString("-200",191,310);
	gBuffer.drawString("   0",191,290);
	gBuffer.drawString(" 200",191,270);
	gBuffer.drawString(" 400",191,250);
	gBuffer.drawString(" 600",191,230);
	gBuffer.drawString("-20",571,310);
	gBuffer.drawString(" 0",571,290);
	gBuffer.drawString(" 20",571,270);
	gBuffer.drawString(" 40",571,250);
	gBuffer.drawLine(555,305,565,305);
	gBuffer.drawLine(555,245,565,245);
	gBuffer.drawLine(555,265,565,265);
	gBuffer.drawLine(555,285,565,285);
	gBuffer.drawLine(560,245,560,305);
	gBuffer.drawImage(arrow2,160,208,this);
		}
	else if(nplot>0) {
	gBuffer.setColor(background);
	gBuffer.fillRect(180,180,420,200);
	gBuffer.fillRect(165,210,25,100);
	}
	// Inside ions random-walk with step scale xf and are kept in the intracellular box.
	for (int k=0; k<vkin; k++) {
	if(nstart ==0 || nstart ==2) {
	xkin[k] = xkin[k]+(int)(xf*m_r.nextGaussian());
	ykin[k] = ykin[k]+(int)(xf*m_r.nextGaussian());
	if(xkin[k] < px1) xkin[k] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(xkin[k] > px2)xkin[k] = px2-Math.abs((int)(xf*m_r.nextGaussian()));
	if(ykin[k] < pyy1) ykin[k] = pyy1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(ykin[k]>pyy2) ykin[k] = pyy2-Math.abs((int)(xf*m_r.nextGaussian()));
	}
	gBuffer.drawImage(bk,xkin[k],ykin[k],this);
	}
	// Both branches apply the same jitter, so an ion near the gate moves like any other.
	for (int k=0; k<vnain; k++) {
	if(nstart ==0 || nstart ==2) {
	if(xnain[k] > 70 && xnain[k]<100 && ynain[k]>220 && ynain[k]<250) {
	xnain[k] = xnain[k]+(int)(xf*m_r.nextGaussian());
	ynain[k] = ynain[k]+(int)(xf*m_r.nextGaussian());
	}
	else {
	xnain[k] = xnain[k]+(int)(xf*m_r.nextGaussian());
	ynain[k] = ynain[k]+(int)(xf*m_r.nextGaussian());
	}
	if(xnain[k] < px1) xnain[k] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(xnain[k] > px2)xnain[k] = px2-Math.abs((int)(xf*m_r.nextGaussian()));
	if(ynain[k] < pyy1) ynain[k] = pyy1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(ynain[k]>pyy2) ynain[k] = pyy2-Math.abs((int)(xf*m_r.nextGaussian()));
	}
	gBuffer.drawImage(bna,xnain[k],ynain[k],this);
	}
	for (int k=0; k<vclin; k++) {
	if(nstart ==0 || nstart ==2) {
	xclin[k] = xclin[k]+(int)(xf*m_r.nextGaussian());
	yclin[k] = yclin[k]+(int)(xf*m_r.nextGaussian());
	if(xclin[k] < px1) xclin[k] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(xclin[k] > px2)xclin[k] = px2-Math.abs((int)(xf*m_r.nextGaussian()));
	if(yclin[k] < pyy1) yclin[k] = pyy1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(yclin[k]>pyy2) yclin[k] = pyy2-Math.abs((int)(xf*m_r.nextGaussian()));
	}
	gBuffer.drawImage(bcl,xclin[k],yclin[k],this);
	}
	// Outside ions are held in the extracellular box py1..py2.
	for (int k=0; k<vkout; k++) {
	if(nstart ==0 || nstart ==2) {
	xkout[k] = xkout[k]+(int)(xf*m_r.nextGaussian());
	ykout[k] = ykout[k]+(int)(xf*m_r.nextGaussian());
	if(xkout[k] < px1) xkout[k] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(xkout[k] > px2)xkout[k] = px2-Math.abs((int)(xf*m_r.nextGaussian()));
	if(ykout[k] < py1) ykout[k] = py1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(ykout[k]>py2) ykout[k] = py2-Math.abs((int)(xf*m_r.nextGaussian()));
	}
	gBuffer.drawImage(bk,xkout[k],ykout[k],this);
	}	
	for (int k=0;k<vnaout; k++) {
	if(nstart ==0 || nstart ==2) {
	xnaout[k] = xnaout[k]+(int)(xf*m_r.nextGaussian());
	ynaout[k] = ynaout[k]+(int)(xf*m_r.nextGaussian());
	if(xnaout[k] < px1) xnaout[k] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(xnaout[k] > px2)xnaout[k] = px2-Math.abs((int)(xf*m_r.nextGaussian()));
	if(ynaout[k] < py1) ynaout[k] = py1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(ynaout[k]>py2) ynaout[k] = py2-Math.abs((int)(xf*m_r.nextGaussian()));
	}
	gBuffer.drawImage(bna,xnaout[k],ynaout[k],this);
	}	
	for (int k=0; k<vclout; k++) {
	if(nstart ==0 || nstart ==2) {
	xclout[k] = xclout[k]+(int)(xf*m_r.nextGaussian());
	yclout[k] = yclout[k]+(int)(xf*m_r.nextGaussian());
	if(xclout[k] < px1) xclout[k] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(xclout[k] > px2)xclout[k] = px2-Math.abs((int)(xf*m_r.nextGaussian()));
	if(yclout[k] < py1) yclout[k] = py1+Math.abs((int)(xf*m_r.nextGaussian()));
	if(yclout[k]>py2) yclout[k] = py2-Math.abs((int)(xf*m_r.nextGaussian()));
	}
	gBuffer.drawImage(bcl,xclout[k],yclout[k],this);
	}
	gBuffer.setColor(Color.black);
	// Each step joins point j to j+1, so the trace arrays are read up to index ntime and ntime
	// must stay below 1000.
	for (int j=0; j<ntime; j++) {
     	if(Vsen ==10) {
		xx1 = j+195+30;
		xx2 = j+1+195+30;
		yy1 = (int)(-1.*uvolt[j]+75);
		yy2 = (int)(-1.*uvolt[j+1]+75);
		gBuffer.setColor(Color.yellow);
		gBuffer.drawLine(xx1,yy1,xx2,yy2);
		}
     	if(Isen ==10) {
		xx11 = j+195+30;
		xx22 = j+1+195+30;
		// Example: ik = 800 gives (int)(-80 + 236) + 50 = 206, the 800 tick mark.
		yy11 = (int)(-0.1*uik[j]+236)+50;
		yy22 = (int)(-0.1*uik[j+1]+236)+50;
		gBuffer.setColor(Color.green);
		gBuffer.drawLine(xx11,yy11,xx22,yy22);
		xx111 = j+195+30;
		xx222 = j+1+195+30;
		yy111 = (int)(-0.1*uina[j]+235)+50;
		yy222 = (int)(-0.1*uina[j+1]+235)+50;
		gBuffer.setColor(Color.red);
		gBuffer.drawLine(xx111,yy111,xx222,yy222);
		xx1111 = j+195+30;
		xx2222 = j+1+195+30;
		// Chloride current uses a gain of 1.0 instead of 0.1, matching its separate ±20 to 40
		// scale.
		yy1111 = (int)(-1.0*uicl[j]+233)+50;
		yy2222 = (int)(-1.0*uicl[j+1]+233)+50;
		gBuffer.setColor(Color.blue);
		gBuffer.drawLine(xx1111,yy1111,xx2222,yy2222);
		}

	}
	// Draws the cell picture and two lines from a small square on it to the membrane view, marking
	// that view as a magnified patch.
	gBuffer.drawImage(cell,1,370,this);	
	gBuffer.setColor(Color.white);
	gBuffer.drawRect(40,394,10,15);
	gBuffer.drawRect(40,394,11,16);
	gBuffer.drawRect(39,393,11,16);
	gBuffer.drawRect(9,90,150,250);
	gBuffer.drawLine(40,393,9,340);
	gBuffer.drawLine(41,393,10,340);
	gBuffer.drawLine(49,393,158,340);
	gBuffer.drawLine(50,393,159,340);
	gBuffer.setColor(Color.black);
	gBuffer.drawString("Intracellular medium", 24,338);
	gBuffer.setColor(Color.white);
	gBuffer.drawString("Extracellular medium", 22,101);
	gBuffer.setColor(new Color(180,95,39));
	gBuffer.drawLine(150, 180, 165, 180);	
	gBuffer.drawLine(150, 181, 165, 181);	
	gBuffer.drawLine(150, 250, 165, 250);	
	gBuffer.drawLine(150, 251, 165, 251);	
	gBuffer.drawLine(165,180,165,251);
	gBuffer.drawLine(164,180,164,251);
	gBuffer.fillOval(160,208,11,11);
	gBuffer.setColor(Color.white);
	gBuffer.drawString("~",162,218);
	gBuffer.setColor(Color.black);
	gBuffer.fillRect(37,45,88,38);
	gBuffer.setColor(Color.red);
	gBuffer.drawString("Time (ms)", 55,60);
	nf.setMaximumFractionDigits(3);
	// Elapsed time is ntime*dx with up to three decimals, e.g. tick 160 shows 2.
	String s = nf.format(ntime*dx);
	gBuffer.drawString(s, 65,75);
	g.drawImage(Buffer, 0, 0, this);
 	}
	else {
    // Membrane potential from particle counts as 10*ln(extra/intra); intra comes from the previous
    // frame's count, since it is reset below. Example: intra 100 gives extra 50 and 10*ln(0.5) ≈
    // -6.9, shown as -6.
    if(nstop < 5) {
    gBuffer.setColor(Color.white);
    extra=150-intra;
    if(extra==0)extra =1;	
    voltage=10*Math.log((float)(extra*10)/(intra*10));
    ivoltage= (int)voltage;
	if(exa1 >= 3.0)
   	gBuffer.drawImage(membrane,220,30,this);
    if(exa1==4.0) {
    gBuffer.setColor(Color.red);
    gBuffer.drawLine(150, 230, 150, 270);
    gBuffer.drawLine(350, 230, 350, 270);
    gBuffer.drawLine(150, 270, 350, 270);	
    gBuffer.drawLine(250, 270, 250, 275);	
    gBuffer.setColor(Color.lightGray);
    gBuffer.fillRect(180,280,180,30);
    gBuffer.setColor(Color.red);
    gBuffer.drawString("Volt="+String.valueOf((float)ivoltage)+"mV",200,290);
    }
    g.drawImage(Buffer, 0, 0, this);
     g.drawImage(taut, 498, 180, this);
    gBuffer.setColor(Color.white);
    gBuffer.fillRect(10,30,435,280);
    gBuffer.drawImage(lambdat, 10, 270, this);
    if(exa1 ==2.0) xlambdamax = lambdamax;
    if(exa1 >=3.0) xlambdamax = lambdamin;
	// Counts how many tau particles are left of lambdamin this frame, for the next frame's
	// voltage.
	intra=0;
    for (int j=0; j<150; j++) {
	 ixtau[j] =ixtau[j]+(int)(2*xizoom*m_r.nextGaussian());
	 iytau[j] =iytau[j]+(int)(xizoom*m_r.nextGaussian());
	 if(iytau[j] < 30) iytau[j] = 30+Math.abs((int)(xizoom*m_r.nextGaussian()));
	 if(iytau[j] > 245) iytau[j] = 245-Math.abs((int)(xizoom*m_r.nextGaussian()));
	 if(ixtau[j] < 40) ixtau[j] = 40+Math.abs((int)(2*xizoom*m_r.nextGaussian()));
	 if(ixtau[j] > 450)ixtau[j] = 450 - Math.abs((int)(2*xizoom*m_r.nextGaussian()));
	 if(ixtau[j] < lambdamin) intra++;
	 ixlambda[j] =ixlambda[j]+(int)(2*xizoom*m_r.nextGaussian());
	 iylambda[j] =iylambda[j]+(int)(xizoom*m_r.nextGaussian());
	 if(iylambda[j] < 30) iylambda[j] = 30+Math.abs((int)(xizoom*m_r.nextGaussian()));
	 if(iylambda[j] > 245) iylambda[j] = 245-Math.abs((int)(xizoom*m_r.nextGaussian()));
	 if(ixlambda[j] < 40) ixlambda[j] = 40+Math.abs((int)(2*xizoom*m_r.nextGaussian()));
	 // The right wall for lambda particles is lambdamax when exa1 is 2 and lambdamin when exa1 is
	 // 3 or more.
	 if(ixlambda[j] > xlambdamax)ixlambda[j] = xlambdamax - Math.abs((int)(2*xizoom*m_r.nextGaussian()));
     g.drawImage(tau, ixtau[j], iytau[j], this);
     if(exa1>1)
		g.drawImage(lambda, ixlambda[j], iylambda[j], this);
	}
	}
	}
   }
/**
 * Maps each checkbox to its plot flag; paint reads the flags on the next repaint.
 */
public void itemStateChanged(ItemEvent get) {
if(checkV.getState())
 Vsen=10;
else
 Vsen=0;
if(checkI.getState())
 Isen=10;
else
 Isen=0;
}

    public void actionPerformed(ActionEvent get) { 
nt = (int)(time/651.);
nt++;
	// Converts the stimulus centre and length to grid indices: with xstim 0.25, lstim 0.5 and dx
	// 1/80 this gives nxs1 20, nxs1i 0 and nxs1f 40, then clamps the range to 0..nx.
	if(get.getSource()==(bstimulus)) {
   	bstimulus.setBackground(Color.lightGray);
	ndtime=1;
	stimsen = 1;
	ncounter = 0;
	nstimdur = (int)(tstim/dt); 
	nxs1 = (int)(xstim/dx);
	nxs1i = (int)(xstim/dx-lstim/dx/2.);
	nxs1f = (int)(xstim/dx+lstim/dx/2.);

	if(nxs1i < 0)
	nxs1i = 0;
	if(nxs1f > nx)
	nxs1f = nx;
	}
  	// Shrinks nx by 10 with a floor of 21 and shows the length nx*dx.
  	if(get.getSource()==(butup)) {
   	nx=nx-10;
	if(nx < 21) nx = 21;
	inputs1.setText(String.valueOf(nx*dx));
	}
	// The button label holds the state: Excite or Excite Again restarts from tick 0 with counts 5
	// and runs, Pause sets nstart 1, Continue sets it back to 2.
	if(get.getSource()==(butp)) {
   	if(butp.getLabel().equals("Excite") || butp.getLabel().equals("Excite Again")){ 
	butp.setBackground(background);
	nstart = 2;
	ntime = 0;
	vnain = 5;
	vkout = 5;
	vclout = 5;
	butp.setLabel("Pause");
	}
	else if(butp.getLabel().equals("Pause")) {
	butp.setLabel("Continue");
	nstart =1;
	}
	else if(butp.getLabel().equals("Continue")) {
   	butp.setLabel("Pause");
	nstart =2;
	}
	}
	// Start enables the plots, leaves nstart at 0 (idle) and arms the Excite button; later presses
	// act as Reset.
	if(get.getSource()==(butt)) {
 	if(butt.getLabel().equals("Start")) {
	butt.setBackground(background);
	butp.setBackground(Color.red);
	butt.setLabel("Reset");
	nstart =0;
	nplot=1;
	butp.setLabel("Excite");
	}
	else {
	// Reset rewinds ntime to 1 and the counts to 5 but leaves nstart alone, so a running
	// simulation keeps advancing from there.
	butt.setLabel("Reset");
	ntime = 1;
	vnain = 5;
	vkout = 5;	
	vclout = 5;
	// Re-parks the waiting sodium, potassium and chloride ions and the channel ions, so that later
	// count increases again appear at the gates.
	for (int a=vnain; a<300; a++) {
	xnain[a] = 78+(int)(6*m_r.nextGaussian());
	ynain[a] = 240 +(int)(6*m_r.nextGaussian());
	}
	for (int a=1; a<30; a++) {
	xnag[a] = 85+(int)(5*m_r.nextGaussian());
	ynag[a] = 210+(int)(8*m_r.nextGaussian());
	xkg[a] = 131+(int)(5*m_r.nextGaussian());
	ykg[a] = 210+(int)(8*m_r.nextGaussian());
	}
	for (int a=vkout; a<300; a++) {
	xkout[a] = 130+(int)(6*m_r.nextGaussian());
	ykout[a] = 200 +(int)(16*m_r.nextGaussian());
	}
	for (int a=vclout; a<300; a++) {
	xclout[a] = 38+(int)(16*m_r.nextGaussian());
	yclout[a] = 185 +(int)(10*m_r.nextGaussian());
	}
	}
	}

	// Repaints at once so the new button state shows without waiting for the thread.
	repaint();

    }

Thread thread;

/**
 * Interrupting the sleeping thread raises InterruptedException inside run, which ends its loop.
 */
public void destroy() {
    thread.interrupt();
}

/**
 * Repaint loop: sleeps nspeed ms, then requests a repaint unless the mouse is held down; any
 * exception ends the thread.
 */
public void run() {
    try{
	while(true) {
	    Thread.sleep(nspeed);
	if(down==false){
	    repaint();
	}
	}
    }
	  catch(Exception get){	  	
}
}
}
