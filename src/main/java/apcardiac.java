/*
 * Computes one simulated cardiac action potential up front, then replays it as an animation of ion
 * particles crossing a membrane, alongside voltage and current traces. init integrates the
 * membrane model with forward Euler and keeps every fiftieth step in four 1000-entry sample
 * arrays. The same method scatters the particle sprites and starts a thread that only calls
 * repaint. paint advances the shared clock ntime while nstart is 2, opens and closes the drawn
 * channels by ntime windows, and jitters the particles with Gaussian noise inside their
 * compartments. It then draws the traces up to ntime into the offscreen buffer and copies that
 * buffer to the screen. The button handlers set nstart, nplot, ntime and the visible particle
 * counts that paint reads, and the checkboxes set Vsen and Isen.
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

/**
 * The applet is its own mouse, button, checkbox and thread target, so every handler and paint
 * share the same fields without locking, and the repaint thread and the event thread both touch
 * them.
 */
public class apcardiac extends Applet implements MouseListener, ActionListener, ItemListener, Runnable {
  Point p;
  private Panel buttonPanel, checkPanel, stimPanel;
  private Label prompte, prompti, prompt3, prompt4, prompt5, promptg, promptgg, promptg2,promptg3,
	promptspeed, slide1,slide2,slide3,slide4;
  private TextField input1,input2,input3,input4,input5;
  private Label prompts1, prompttime;
  private TextField inputs1,inputtime;
  private Label sstrength, sduration, slength, sposition;
  private TextField sstrengtht, sdurationt, slengtht, spositiont;
  private double result;
  Scrollbar horiz,slider1,Kin,Kout,Kper,Nain,Naout,Naper,Clin,Clout,Clper;
  Button butt, butp, butf, buts, butr, butrs, butla, butsm, butup, butdown,
         butspup, butspdown, bstimulus;
  Checkbox checkV, checkI;
  // Declaring variables
  Color background;
  Image Buffer, icon, lambda, tau, membrane, lambdat, taut, bk, bna, bcl, arrow1,arrow2,mapf,
	vom,vona,vocl,vok,cell,ttubeb,gater,gateb,gateg,gatero,ikk,inaa,icll,
	gateroo,gateboo,gategoo,gatebo,gatego,cell2;

  Graphics gBuffer;
  /**
   * firsttime selects the branch of paint that draws the simulation. down is set while a mouse
   * button is held, and run skips repaint while it is true, so holding the mouse freezes the
   * animation.
   */
  boolean firsttime=true, firsttime2=true, down;
  Random m_r = new Random();
  NumberFormat nf = NumberFormat.getInstance();

  /**
   * Gate variables, their opening and closing rates, the currents and the voltage u of the
   * membrane model; gna, gnac, ena and gs are the fixed constants used in the sodium and slow
   * current terms.
   */
  double x1,m,h,j,d,f,u,ca,ax1,am,ah,aj,ad,af,bx1,bm,bh,bj,bd,bf,ik1,ix1,
         ina,is,es,gix1,gna=4.0,gnac=.003,ena=50.0,gs=.09;
  double iexter;

  int kk = -1,kkk; //kk indexes the 1000 plot points, kkk counts the integration steps between them

  /**
   * 10 means the trace group is drawn and 0 means its box is cleared; itemStateChanged sets these
   * from the two checkboxes.
   */
  int Vsen=10,Isen=10;
  int xx1,xx2,yy1,yy2,xx11,xx22,yy11,yy22,xx111,xx222,yy111,yy222,xx1111,xx2222,yy1111,
	yy2222;
  /**
   * dx is the Euler time step used in init; paint also uses it to turn ntime into the displayed
   * milliseconds.
   */
  double dx = .015,dx1 = .015, dx2 = .02;
  double uvmax = -1300.0,uvmin = 1300.0;
  /**
   * Clamp boxes for the sprites: x runs from 10 to 155, extracellular y from 100 to 200 and
   * intracellular y from 225 to 325.
   */
  int px1 = 10,px2 = 155,py1 = 100,py2 = 200,pyy1 = 225,pyy2 = 325;

  /**
   * Standard deviation scale for each per-frame Gaussian step of the sprites; paint recomputes it
   * from the speed slider.
   */
  double xf = 3.0;
  /**
   * nstart is 0 when idle or finished, 1 when paused and 2 when running; the clock ticks only at
   * 2, while sprites move at 0 or 2. nplot becomes 1 after Start and gates the plot axes. nfinal
   * counts repaints spent at the end of the run.
   */
  int nnr,nstart,nplot,nfinal;
  double uvolt[] = new double[1000]; //ist Spannung, max 1000 Punkte
		double uik[] = new double[1000];
		double uina[] = new double[1000];
		double uicl[] = new double[1000];

  double dt,dtt,time;
  int nt=1,nstop;
  int nspeed=20;
  double voltage;
  int ivoltage;
  int lambdamax=450,lambdamin=223,intra=150,extra,xlambdamax;
  /**
   * ntime is the animation clock and also the number of samples drawn in each trace, so it must
   * stay below 999 because paint reads sample i+1.
   */
  int ntime,ii;
  double Istim = -.5,tstim;
  double xstim = .25;
  double lstim = .5;
  double xlambda = .25;
  double xtau = .5;
  int stimsen,stimesenx,stimsenx;
  int nstimdur,nxs1,nxs1i,nxs1f;
  int ncounter,ncount;

  int ixtau[] = new int[800];
  int iytau[] = new int[800];
  int ixlambda[] = new int[800];
  int iylambda[] = new int[800];

  /**
   * Sprite positions per ion and side; only the first visible-count entries are drawn, and the
   * rest wait at their seeded spots until a count grows.
   */
  int xkin[] = new int[300];
  int ykin[] = new int[300];
  int xkout[] = new int[300];
  int ykout[] = new int[300];
  int xnain[] = new int[300];
  int ynain[] = new int[300];
  int xnaout[] = new int[300];
  int ynaout[] = new int[300];
  /**
   * Positions of the sprites drawn inside the sodium, potassium and chloride channel pores; 40
   * entries each.
   */
  int xnag[] = new int[40];
  int ynag[] = new int[40];
  int xkg[] = new int[40];
  int ykg[] = new int[40];
  int xclg[] = new int[40];
  int yclg[] = new int[40];
  int xclin[] = new int[300];
  int yclin[] = new int[300];
  int xclout[] = new int[300];
  int yclout[] = new int[300];

  double exa1 = 1.0;
  String ss;
  int nx=501,mx=500;
  double xu,dtime;
  int nframes,nframesOld=1,ndtime;
  double vupper,vlower,vvku,vvnau,vvclu,vvkd,vvnad,vvcld,vvkper,vvnaper,vvclper,dvt=.01,vmin=-150;
  int ntab;
  double tab;
  int xpos;
  int izoom;
  double xizoom,zoom;

  /**
   * Visible sprite counts per ion and side; paint draws exactly this many entries of each position
   * array.
   */
  int vkin = 180,vkout=5,vnain=5,vnaout=180;

  double vclin = 25.0;
  /**
   * timena and timenaa bound the sodium opening window in ticks, exclusive at both ends. nagm and
   * kgm are how many sodium and potassium pore sprites are drawn, ncc counts ticks for the extra
   * potassium step, and ksh and nash shift pore bounds.
   */
  int vclout=5,timena=39,timenaa=62,ncc,nagm=40,kgm=8,ksh,nash;

 /**
  * Sets up the controls, precomputes the whole trace, seeds all sprite positions, loads the
  * images, and only then starts the repaint thread, because paint draws into gBuffer and must not
  * run before it exists.
  */
 public void init() {
  // Here we add the checkboxes to the applet
    checkV = new Checkbox("Plot Membrane Voltage ", true);
    checkV.addItemListener(this);
    checkI = new Checkbox("Plot Membrane Currents", true);
	checkI.addItemListener(this);
	add(checkV);
	checkV.reshape(285,415,205,25);
	add(checkI);
	checkI.reshape(285,435,205,25);
	//  Here we add a start button to the applet
    butt = new Button("Start");
    butt.addActionListener(this);
    add(butt);
	butt.setBackground(Color.red);
   	butt.reshape(5,5,75,35);
    butp = new Button("     ");
    butp.addActionListener(this);
    add(butp);
	butp.reshape(80,5,95,35);

 // Here we add a scroll bar for the simulation speed
	horiz = new Scrollbar(Scrollbar.HORIZONTAL,9,2,1,12);
	add(horiz);
	horiz.reshape(285,385,200,15);
	prompts1 = new Label("Simulation Speed");
	Font font = new Font("Helvetica", Font.BOLD, 15);
	prompts1.setFont(font);
    add(prompts1);
	prompts1.reshape(305,400,200,14);

    // Here we create a new layout manager and assign it to the current applet
    this.setLayout(new BorderLayout());

	// This local shadows the field d, so the loop's d=d+dx only counts elapsed time, while the
	// gate is read and written through this.d.
	double d=0.0;							//elapsed time
	// The rates below are evaluated at this voltage, and each gate starts at its steady state
	// a/(a+b), so the gates begin at rest before stepping.
	u=-84.5737;                             //Start value (upot)
    ca=.0000001;                                     //Start value (ca)
	// Each gate has an opening rate a and closing rate b that depend only on u; the same twelve
	// formulas are repeated inside the loop.
	ax1=.0005*Math.exp(.083*(u+50.0))/(Math.exp(.057*(u+50.0))+1.0);//A(UPOT)
	bx1=.0013*Math.exp(-.06*(u+20.0))/(Math.exp(-.04*(u+20.0))+1.0);//B(UPOT)
	am=-(u+47.0)/(Math.exp(-.1*(u+47.0))-1.0);//A(UPOT)
	bm=40.0*Math.exp(-.056*(u+72.0));//B(UPOT)
	ah=.126*Math.exp(-.25*(u+77.0));//A(UPOT)
	bh=1.7/(Math.exp(-.082*(u+22.5))+1.0);//B(UPOT)
	aj=.055*Math.exp(-.25*(u+78.0))/(Math.exp(-.2*(u+78.0))+1.0);//A(UPOT
	bj=.3/(Math.exp(-.1*(u+32.0))+1.0);//B(UPOT)
	ad=.095*Math.exp(-.01*(u-5.0))/(Math.exp(-.072*(u-5.0))+1.0);//A(UPOT)
	bd=.07*Math.exp(-.017*(u+44.0))/(Math.exp(.05*(u+44.0))+1.0);//B(UPOT)
	af=.012*Math.exp(-.008*(u+28.0))/(Math.exp(.15*(u+28.0))+1.0);//A(UPOT)
	bf=.0065*Math.exp(-.02*(u+30.0))/(Math.exp(-.2*(u+30.0))+1.0);//B(UPOT)
	// Steady state of a gate with rates a and b is a/(a+b); for example a=1 and b=3 give 0.25.
	x1=ax1/(ax1+bx1);               //X1 (spontangs)
	m=am/(am+bm);                   //M
	h=ah/(ah+bh);                   //H
	j=aj/(aj+bj);                   //J
	this.d=ad/(ad+bd);              //D
	f=af/(af+bf);                   //F

	// The voltage is then set slightly away from the value used for the gate steady states, so the
	// first steps settle from there.
	u=-85.0;                              //Start value (upot)
 //   Here is the Actionpotential program
	for (int i=0;i<89000;i++) {
 	 iexter=0.0;
	 // The applied current is -3.9 for steps 1701 to 2399; because u falls by dx times the summed
	 // current, a negative current raises u. With sampling after steps 49, 99 and so on, this
	 // pulse shows in samples 34 through 47.
	 if(i<2400 && i>1700) iexter=-3.9;
    	 ax1=.0005*Math.exp(.083*(u+50.0))/(Math.exp(.057*(u+50.0))+1.0);//A(UPOT)
	 bx1=.0013*Math.exp(-.06*(u+20.0))/(Math.exp(-.04*(u+20.0))+1.0);//B(UPOT)
	 am=-(u+47.0)/(Math.exp(-.1*(u+47.0))-1.0);//A(UPOT)
	 bm=40.0*Math.exp(-.056*(u+72.0));//B(UPOT)
	 ah=.126*Math.exp(-.25*(u+77.0));//A(UPOT)
	 bh=1.7/(Math.exp(-.082*(u+22.5))+1.0);//B(UPOT)
	 aj=.055*Math.exp(-.25*(u+78.0))/(Math.exp(-.2*(u+78.0))+1.0);//A(UPOT
	 bj=.3/(Math.exp(-.1*(u+32.0))+1.0);//B(UPOT)
	 ad=.095*Math.exp(-.01*(u-5.0))/(Math.exp(-.072*(u-5.0))+1.0);//A(UPOT)
	 bd=.07*Math.exp(-.017*(u+44.0))/(Math.exp(.05*(u+44.0))+1.0);//B(UPOT)
	 af=.012*Math.exp(-.008*(u+28.0))/(Math.exp(.15*(u+28.0))+1.0);//A(UPOT)
	 bf=.0065*Math.exp(-.02*(u+30.0))/(Math.exp(-.2*(u+30.0))+1.0);//B(UPOT)

	 // Forward Euler update g += dx*(a*(1-g) - b*g); too large a dx would let a gate leave the
	 // range 0 to 1.
	 x1=x1+dx*(ax1*(1.0-x1)-bx1*x1);          //X1 rate (spontangs)
	 m=m+dx*(am*(1.0-m)-bm*m);                //M rate
	 h=h+dx*(ah*(1.0-h)-bh*h);                //H rate
	 j=j+dx*(aj*(1.0-j)-bj*j);                //J rate
	 this.d=this.d+dx*(ad*(1.0-this.d)-bd*this.d); //D
	 f=f+dx*(af*(1.0-f)-bf*f);                //F
	 // The slow current's reversal value comes from the log of ca, so ca must stay above zero; it
	 // starts at 1e-7.
	 es=-82.3-13.0287*Math.log(ca);
	 is=gs*this.d*f*(u-es);                   //Is rate
	 // ca relaxes toward 1e-7 at rate 0.07 and is pushed up when is is negative.
	 ca=ca+dx*(-.0000001*is+.07*(.0000001-ca));//Ca2 rate

	 ik1=.35*(4.0*(Math.exp(.04*(u+85.0))-1.0)/(Math.exp(.08*(u+53.0))
		 +Math.exp(.04*(u+53.0)))+.2*(u+23.0)/(1.0-Math.exp(-.04*(u+23.0))));
			  //Ik1 rate
	gix1=.8*(Math.exp(.04*(u+77.0))-1.0)/Math.exp(.04*(u+35.0));  //gix1 rate
	 ix1=gix1*x1;                              //Ix1 rate
	 // The sodium current is a gated part with m cubed times h times j plus a small constant leak,
	 // both driven by u-ena.
	 ina=(gna*m*m*m*h*j+gnac)*(u-ena);         //Ina rate
	 // Every current lowers u when positive, so the sum of all currents plus the stimulus sets the
	 // step's change.
	 u=u-dx*(ik1+ix1+ina+is+iexter);         //upot rate

	// kkk and kk start at 0 and -1 as fields, so the first sample, kk 0, is stored after the
	// fiftieth step.
	kkk++;
	if (kkk == 50) {
	  kk++;
	  kkk=0;
	  // Samples beyond the 1000th are dropped, so the arrays hold the first 750 time units only.
	  if(kk<1000) {
		 uvolt[kk]=u;
		 uik[kk]=ik1+ix1;
		 uina[kk]=ina;
		 uicl[kk]=is;
	 }
	}
	// Only the local elapsed-time counter changes here; it has no effect on the model.
	d=d+dx;
  }

	// Seeds the extracellular sodium around (80,145) with a spread of 36 pixels; any point that
	// falls outside the box is put back a few pixels inside the edge it crossed.
	for (int i=0;i<300;i++) {
	  xnaout[i]=80+(int) (36.0*m_r.nextGaussian());
	  ynaout[i]=145+(int) (36.0*m_r.nextGaussian());
	  // The same repair pattern, the edge plus or minus the absolute value of a small Gaussian, is
	  // used for every clamp below and in paint.
	  if (xnaout[i]<px1) xnaout[i]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (xnaout[i]>px2) xnaout[i]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));

	  if (ynaout[i]<py1) ynaout[i]=py1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (ynaout[i]>py2) ynaout[i]=py2-Math.abs((int) (3.0*m_r.nextGaussian()));
	}

	// Seeds the intracellular potassium around (80,275), using the intracellular y bounds.
	for (int i=0;i<300;i++) {
	  xkin[i]=80+(int) (40.0*m_r.nextGaussian());
	  ykin[i]=275+(int) (36.0*m_r.nextGaussian());


	 if (xkin[i]<px1) xkin[i]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (xkin[i]>px2) xkin[i]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));

	 if (ykin[i]<pyy1) ykin[i]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (ykin[i]>pyy2) ykin[i]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
	}

	for (int i=0;i<25;i++) {
	  xclin[i]=80+(int) (36.0*m_r.nextGaussian());
	  yclin[i]=265+(int) (36.0*m_r.nextGaussian());

	 if (xclin[i]<px1) xclin[i]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (xclin[i]>px2) xclin[i]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));

	 if (yclin[i]<pyy1) yclin[i]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (yclin[i]>pyy2) yclin[i]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
	}

	// Each of the 28 passes fills eight entries, so indices 25 to 248 get set: one per pass near
	// (40,225) and seven clustered near (80,305).
	ii=24;
	for (int i=25;i<53;i++) {
		ii++;
	  xclin[ii]=40+(int) (.5*m_r.nextGaussian());
	  yclin[ii]=225+(int) (.5*m_r.nextGaussian());

	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
 	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));

	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

		ii++;
        xclin[ii]=80+(int) (m_r.nextGaussian());
        yclin[ii]=305+(int) (m_r.nextGaussian());

	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));

	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

		ii++;
        xclin[ii]=80+(int) (m_r.nextGaussian());
        yclin[ii]=305+(int) (m_r.nextGaussian());

	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

		ii++;
        xclin[ii]=80+(int) (m_r.nextGaussian());
        yclin[ii]=305+(int) (m_r.nextGaussian());

	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

		ii++;
        xclin[ii]=80+(int) (m_r.nextGaussian());
        yclin[ii]=305+(int) (m_r.nextGaussian());

	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

		ii++;
        xclin[ii]=80+(int) (m_r.nextGaussian());
        yclin[ii]=305+(int) (m_r.nextGaussian());

	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

		ii++;
        xclin[ii]=80+(int) (m_r.nextGaussian());
        yclin[ii]=305+(int) (m_r.nextGaussian());

	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

		ii++;
        xclin[ii]=80+(int) (m_r.nextGaussian());
        yclin[ii]=305+(int) (m_r.nextGaussian());
	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
	}


	// Only the first vnain sodium sprites, 5 at start, are spread through the cell; the rest wait
	// in a tight cluster near (78,240) just under the sodium channel and appear there when vnain
	// grows.
	for (int i=0;i<vnain;i++) {
	  xnain[i]=80+(int) (16.0*m_r.nextGaussian());
	  ynain[i]=265+(int) (6.0*m_r.nextGaussian());
	}

	// These hidden entries are not clamped; paint clamps them once they become visible.
	for (int i=vnain;i<300;i++) {
	  xnain[i]=78+(int) (6.0*m_r.nextGaussian());
	  ynain[i]=240+(int) (9.0*m_r.nextGaussian());
	}


	// Extracellular potassium beyond the visible count waits above the potassium channel near
	// (130,175), so new sprites emerge at the pore as vkout grows.
	for (int i=vkout;i<300;i++) {
	  xkout[i]=130+(int) (6.0*m_r.nextGaussian());
	  ykout[i]=175+(int) (16.0*m_r.nextGaussian());
	}

	// Seeds the pore sprites from index 1; index 0 stays at the origin until paint's clamp pulls
	// it into its pore.
	for (int i=1;i<40;i++){
	  xnag[i]=85+(int) (5.0*m_r.nextGaussian());
	  ynag[i]=215+(int) (8.0*m_r.nextGaussian());
	  xkg[i]=131+(int) (5.0*m_r.nextGaussian());
	  ykg[i]=210+(int) (8.0*m_r.nextGaussian());
	  xclg[i]=39+(int) (5.0*m_r.nextGaussian());
	  yclg[i]=210+(int) (8.0*m_r.nextGaussian());
	}

	// The five visible extracellular potassium sprites start spread out near (80,135).
	for (int i=0;i<vkout;i++) {
	  xkout[i]=80+(int) (16.0*m_r.nextGaussian());
	  ykout[i]=135+(int) (6.0*m_r.nextGaussian());
	}

	for (int i=0;i<vclout;i++) {
	  xclout[i]=80+(int) (16.0*m_r.nextGaussian());
	  yclout[i]=135+(int) (6.0*m_r.nextGaussian());
	}

	// Hidden extracellular chloride waits near (38,185), above the chloride channel.
	for (int i=vclout;i<300;i++) {
	 xclout[i]=38+(int) (16.0*m_r.nextGaussian());
	 yclout[i]=185+(int) (10.0*m_r.nextGaussian());
	}

	// The applet background color is also used later to blank the trace boxes when a trace is
	// switched off.
	background= new Color(43,128,94);
	this.setBackground(background);

    addMouseListener(this);  // look for all mouse events within this applet
    // All frame drawing goes into this 600 by 450 offscreen image, and paint copies it to the
    // screen once at the end, which avoids flicker.
    Buffer = createImage(600,450);
    gBuffer = Buffer.getGraphics();
   // getImage returns at once and the image loads in the background; passing this as the observer
   // to drawImage lets frames drawn before loading finishes simply skip the image.
   bk = getImage(getCodeBase(),"k.gif");
   bna= getImage(getCodeBase(),"na.gif");
   bcl= getImage(getCodeBase(),"cl.gif");
   lambdat= getImage(getCodeBase(),"goldmaneq.gif");
   vom= getImage(getCodeBase(),"vms.gif");
   vona= getImage(getCodeBase(),"vnas.gif");
   vocl= getImage(getCodeBase(),"vcls.gif");
   vok= getImage(getCodeBase(),"vks.gif");
   arrow1= getImage(getCodeBase(),"arrow1.gif");
   arrow2= getImage(getCodeBase(),"arrow2.gif");
   mapf= getImage(getCodeBase(),"maperf.gif");
   cell= getImage(getCodeBase(),"cardiacell1.gif");
   cell2= getImage(getCodeBase(),"cardiacell2.gif");
   ikk= getImage(getCodeBase(),"ikk.gif");
   inaa= getImage(getCodeBase(),"inaa.gif");
   icll= getImage(getCodeBase(),"icapp.gif");
   ttubeb= getImage(getCodeBase(),"ttubebbb.gif");

   // Resizes the applet after the controls have been placed at fixed positions with reshape.
   this.setSize(630,500);
 // Here we create a new panel
    buttonPanel = new Panel();

    slide4=new Label("    ");
	repaint();
// Now we add the new panel to the applet
    this.setLayout(new BorderLayout());
    this.add(buttonPanel,"North");

// start the threads to run this applet, once the buffer that paint draws in exists
    // This thread only requests repaints; the clock and particle motion advance inside paint.
    th = new Thread(this);
    th.start();

} //end init

	// Functions

public void mouseClicked(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  /**
   * Pressing and releasing the mouse anywhere in the applet toggles the pause flag read by run.
   */
  public void mousePressed(MouseEvent e) {
    down=true;
  }
  public void mouseReleased(MouseEvent e) {
    down=false;
  }
  /**
   * Overridden so the screen is not cleared before paint; paint repaints the whole buffer itself.
   */
  public void update(Graphics g) {
    paint(g); // for smooth refresh
  }
  /**
   * Each call advances the clock when running and redraws compartments, channels and sprites. It
   * then draws both trace groups up to ntime and the time readout, all into gBuffer, before one
   * drawImage to the screen.
   */
  public void paint(Graphics g) {
    // firsttime starts true, and this branch holds the whole simulation display.
    if (firsttime == true) {
	// The clock advances only while running, with nstart 2; paused or idle frames still redraw.
	if (nstart>1) {
		// The scrollbar has min 1, max 12 and visible 2, so its value runs 1..10 and nframes runs
		// 10..1. ntime advances once every nframes repaints. xf, the jitter scale, goes from 3.0 at
		// nframes 1 to 1.0 at nframes 10; the initial value 9 gives nframes 2 and xf of about 2.78.
		nframes=11-horiz.getValue();
		// When the slider moves to a faster setting, the frame count restarts, so the next tick
		// waits a full period at the new speed.
		if (nframes<nframesOld) ncount=0;
		nframesOld=nframes;
		xf=3.2222-.2222*nframes;
		// For ticks 35 to 51, the stimulus and upstroke samples, the clock slows to one tick per
		// 15 repaints with jitter 2.0, whatever the slider says.
		if (ntime<52&&ntime>34) { nframes=15;xf=2.0;}
		// ncount counts repaints since the last tick; ntime advances once every nframes repaints.
		ncount++;
		if (ncount>=nframes) {
			ntime++;
			ncount=0;
			// Visible intracellular chloride grows by a quarter per tick from tick 101 to 399. 299
			// ticks take vclin from 25 to 99.75, so indices 25 to 98 are drawn.
			if (ntime>100&&ntime<400) vclin=vclin+.25;
			// During ticks 40 to 61 each tick adds 10 sodium and 4 potassium sprites. The 22 ticks
			// take vnain from 5 to 225 and vkout from 5 to 93. From tick 175 on, potassium gains 5
			// per tick plus 5 more on every sixth tick.
			if (ntime>timena&&ntime<timenaa) {
				if (ntime<175) {
					vnain=vnain+10;
					vkout=vkout+4;
				}
				if(ntime>=175) {
					ncc++;
					vnain=vnain+10;
					vkout=vkout+5;
					if (ncc>5) {ncc=0;vkout=vkout+5;}
				}
			}
		}

	}

	// Redraws the membrane band, the intracellular area and the extracellular area over the last
	// frame, erasing every sprite before they are redrawn.
	gBuffer.setColor(new Color(227,164,71));
	gBuffer.fillRect(10,200,150,30);

      gBuffer.setColor(new Color(245,219,244));
	gBuffer.fillRect(10,225,150,115);

      gBuffer.setColor(new Color(65,64,60));
	gBuffer.fillRect(10,90,150,115);

	// The chloride channel is a closed oval before tick 73 and an open pore with a white gap from
	// 73 to 434.
	if (ntime<73) {
		gBuffer.setColor(Color.blue);
		gBuffer.fillOval(32,202,20,25);
	}
	else if (ntime<435) {
		gBuffer.setColor(Color.white);
		gBuffer.fillRect(36,203,17,23);
		gBuffer.setColor(Color.blue);
		gBuffer.fillOval(30,200,9,25);
		gBuffer.fillOval(45,200,9,25);
		// Five chloride sprites drift down through the pore; on screen, down is into the cell, and
		// any sprite past y 220 restarts at y 190.
		for (int i=0;i<5;i++) {
		 if (nstart==0||nstart==2) {
		  xclg[i]=xclg[i]+(int) (.5*xf*m_r.nextGaussian());
		  yclg[i]=yclg[i]+Math.abs((int) (.5*xf*m_r.nextGaussian()));
		  if (xclg[i]<36) xclg[i]=36+Math.abs((int) (xf*m_r.nextGaussian()));
		  if (xclg[i]>43) xclg[i]=43-Math.abs((int) (xf*m_r.nextGaussian()));
		  if (yclg[i]<190) yclg[i]=190+Math.abs((int) (xf*m_r.nextGaussian()));
		  if (yclg[i]>220) yclg[i]=190;
	       }
		 gBuffer.drawImage(bcl,xclg[i],yclg[i],this);

	   }
	}
	else if (ntime<270) {
		gBuffer.setColor(Color.white);
		gBuffer.fillRect(36,203,17,23);
		gBuffer.setColor(Color.blue);
		gBuffer.fillOval(30,200,9,25);
		gBuffer.fillOval(45,200,9,25);
		for (int i=0;i<2;i++) {
		 if (nstart==0||nstart==2) {
		  xclg[i]=xclg[i]+(int) (.5*xf*m_r.nextGaussian());
		  yclg[i]=yclg[i]-Math.abs((int) (.5*xf*m_r.nextGaussian()));
		  if (xclg[i]<34) xclg[i]=34+Math.abs((int) (xf*m_r.nextGaussian()));
		  if (xclg[i]>40) xclg[i]=40-Math.abs((int) (xf*m_r.nextGaussian()));
		  if (yclg[i]<190) yclg[i]=219;
		  if (yclg[i]>220) yclg[i]=220-Math.abs((int) (xf*m_r.nextGaussian()));
	       }
		 gBuffer.drawImage(bcl,xclg[i],yclg[i],this);

	   }
	}
	else {
		gBuffer.setColor(Color.blue);
		gBuffer.fillOval(32,202,20,25);
	}
	// The potassium channel is closed before tick 34 and drawn open with a white pore from 34 to
	// 434.
	if (ntime<34) {
		gBuffer.setColor(Color.green);
		gBuffer.fillRect(124,204,16,22);
	}

	else if (ntime<435) {
		gBuffer.setColor(Color.green);
		gBuffer.fillRect(121,204,23,22);
		gBuffer.setColor(Color.white);
		gBuffer.fillRect(127,204,10,22);
		ksh=0;
		// kgm, 8, potassium sprites rise through the pore, out of the cell; one above y 180
		// restarts at y 229, so they stream outward in a loop.
		for (int i=0;i<kgm;i++) {
	        if (nstart==0||nstart==2) {
		  xkg[i]=xkg[i]+(int) (.5*xf*m_r.nextGaussian());
		  ykg[i]=ykg[i]-Math.abs((int) (.5*xf*m_r.nextGaussian()));
		  if (xkg[i]<127) xkg[i]=127+Math.abs((int) (xf*m_r.nextGaussian()));
		  if (xkg[i]>134) xkg[i]=134-Math.abs((int) (xf*m_r.nextGaussian()));
		  // These two bounds make the upward motion wrap rather than stop.
		  if (ykg[i]<180) ykg[i]=229;
		  if (ykg[i]>230) ykg[i]=230-Math.abs((int) (xf*m_r.nextGaussian()));
	       }
		 gBuffer.drawImage(bk,xkg[i],ykg[i],this);
		}
	}
	else if (ntime<timenaa+2)  {
		gBuffer.setColor(Color.green);
		gBuffer.fillRect(121,204,23,22);
		gBuffer.setColor(Color.white);
		gBuffer.fillRect(127,204,10,22);
		ksh=4;
		for (int i=0;i<12;i++) {
	        if (nstart==0||nstart==2) {
		  xkg[i]=xkg[i]+(int) (.5*xf*m_r.nextGaussian());
		  ykg[i]=ykg[i]-Math.abs((int) (.5*xf*m_r.nextGaussian()));
		  if (xkg[i]<124+ksh) xkg[i]=124+ksh+Math.abs((int) (xf*m_r.nextGaussian()));
		  if (xkg[i]>136-ksh) xkg[i]=136-ksh-Math.abs((int) (xf*m_r.nextGaussian()));
		  if (ykg[i]<180) ykg[i]=229;
		  if (ykg[i]>230) ykg[i]=230-Math.abs((int) (xf*m_r.nextGaussian()));
	       }
		 gBuffer.drawImage(bk,xkg[i],ykg[i],this);
		}
	}
	else {
		gBuffer.setColor(Color.green);
		gBuffer.fillRect(124,204,16,22);
	}


	// The sodium channel is open only for ticks 40 to 61, the same window in which the sodium and
	// potassium counts grow.
	if (ntime>timena&&ntime<timenaa) {
		if (ntime<475) {
			nagm=40;
			nash=0;
			gBuffer.setColor(Color.red);
			gBuffer.fillRoundRect(72,204,30,22,7,7);
			gBuffer.setColor(Color.white);
			gBuffer.fillRect(78,204,17,22);
		}
		else {
			nagm=40;
			nash=0;
			gBuffer.setColor(Color.red);
			gBuffer.fillRoundRect(72,204,27,22,7,7);
			gBuffer.setColor(Color.white);
			gBuffer.fillRect(79,204,10,22);
		}
		// Caps the sodium count at the 300-entry array size; potassium is set to 300 at the same
		// time.
		if (vnain>300) {vnain=300;vkout=300;}

		// Forty sodium sprites fall through the pore with triple the chloride pore jitter; past y
		// 230 they restart at y 181.
		for (int i=0;i<nagm;i++) {
		  if (nstart==0||nstart==2) {
		    xnag[i]=xnag[i]+(int) (1.5*xf*m_r.nextGaussian());
		    ynag[i]=ynag[i]+Math.abs((int) (1.5*xf*m_r.nextGaussian()));
		    if (xnag[i]<76+nash) xnag[i]=76+nash+Math.abs((int) (xf*m_r.nextGaussian()));
		    if (xnag[i]>92) xnag[i]=92-Math.abs((int) (xf*m_r.nextGaussian()));
		    if (ynag[i]<190) ynag[i]=190+Math.abs((int) (xf*m_r.nextGaussian()));
		    if (ynag[i]>230) ynag[i]=181;
	         }
		  gBuffer.drawImage(bna,xnag[i],ynag[i],this);
		}
	}
	else {
		gBuffer.setColor(Color.red);
		gBuffer.fillRoundRect(75,204,20,22,10,10);
	}

	if (ntime>680) {
		nnr++;
		if(nnr==2) {
			nnr=0;
			vnain=vnain-2;
			vkout=vkout-2;
			vclout=vclout-2;
			if (vnain<5) vnain=5;
			if (vkout<5) vkout=5;
			if (vclout<5) vclout=5;
		}
	}
	// At tick 534 the run ends: nstart 0 stops the clock. Only the first frame here, with nfinal
	// still 0, relabels the button Excite Again, since nfinal grows every frame after that.
	if (ntime==534) {
		if (nfinal==0) { 
			butp.setLabel("Excite Again");
			butp.setBackground(Color.red);}
		nfinal=nfinal+1;
		nstart=0;
		ntime=534;
	}

    gBuffer.setColor(Color.black);
    gBuffer.drawString("Myocite",62,445);
    gBuffer.setColor(Color.black);
    // Voltage axis: 1 pixel per mV with 0 mV at y 75. Ticks every 20 pixels run from +40 at y 35
    // to -80 at y 155.
    if (Vsen == 10 && nplot > 0) {
      gBuffer.setColor(new Color(0,96,0));        // Here we remove all drawings in the box
      gBuffer.fillRect(180,0,420,170);
      gBuffer.setColor(Color.yellow);
      gBuffer.drawLine(230, 35, 230, 155);         //230=0
      gBuffer.drawLine(225, 35, 235, 35);
      gBuffer.drawLine(225, 55, 235, 55);
      gBuffer.drawLine(225, 75, 235, 75);
      gBuffer.drawLine(225, 95, 235, 95);
      gBuffer.drawLine(225,115, 235,115);
      gBuffer.drawLine(225,135, 235,135);
      gBuffer.drawLine(225,155, 235,155);
      gBuffer.drawString("Membrane Voltage (mV)",187,25);
      gBuffer.drawString(" 40",191,40);
      gBuffer.drawString(" 20",191,60);
      gBuffer.drawString(" 0",191,80);
      gBuffer.drawString("-20",191,100);
      gBuffer.drawString("-40",191,120);
      gBuffer.drawString("-60",191,140);
      gBuffer.drawString("-80",191,160);
	gBuffer.drawImage(arrow1,160,88,this);
    }
    else if (nplot > 0) {
      gBuffer.setColor(background);
      gBuffer.fillRect(180,0,420,170);

      gBuffer.fillRect(165,0,20,210);
    }

    // The current box is black with white labels. Its left axis has 0 at y 285 and a step of 200
    // per 20 pixels, and the small right axis runs from -20 to 40 over the same 0 line.
    if (Isen == 10 && nplot > 0) {
      gBuffer.setColor(background);
      gBuffer.fillRect(165,210, 25, 100);
      gBuffer.setColor(Color.black);
      gBuffer.fillRect(180, 180, 420, 200);
      gBuffer.setColor(Color.white);
      gBuffer.drawString("Membrane Current (           )",187,192);
	gBuffer.drawImage(mapf,305,178,this);
	gBuffer.drawImage(bna,250,210,this);
	gBuffer.drawImage(bk,250,228,this);
	gBuffer.drawImage(bcl,508,220,this);
	gBuffer.drawImage(inaa,260,202,this);
	gBuffer.drawImage(ikk,260,223,this);
	gBuffer.drawImage(icll,520,203,this);

      gBuffer.drawLine(230, 205, 230, 365);         //230=0
      gBuffer.drawLine(225, 205, 235, 205);
      gBuffer.drawLine(225, 225, 235, 225);
      gBuffer.drawLine(225, 245, 235, 245);
      gBuffer.drawLine(225, 265, 235, 265);
      gBuffer.drawLine(225, 285, 235, 285);
      gBuffer.drawLine(225, 305, 235, 305);
      gBuffer.drawLine(225, 325, 235, 325);
      gBuffer.drawLine(225, 345, 235, 345);
      gBuffer.drawLine(225, 365, 235, 365);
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
      gBuffer.drawLine(555,305 , 565, 305);
      gBuffer.drawLine(555, 245, 565, 245);
      gBuffer.drawLine(555, 265, 565, 265);
      gBuffer.drawLine(555, 285, 565, 285);
      gBuffer.drawLine(560, 245, 560, 305);
	gBuffer.drawImage(arrow2,160,208,this);

    }
    else if (nplot > 0) {

      gBuffer.setColor(background);
      gBuffer.fillRect(180,180, 420, 200);
      gBuffer.fillRect(165, 210, 25, 100);
    }

	// Intracellular potassium diffuses by one Gaussian step per frame, kept inside the
	// intracellular box.
	for (int i=0;i<vkin;i++) {
	  if (nstart==0||nstart==2) {
	   xkin[i]=xkin[i]+(int) (xf*m_r.nextGaussian());
	   ykin[i]=ykin[i]+(int) (xf*m_r.nextGaussian());
	   if (xkin[i]<px1) xkin[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (xkin[i]>px2) xkin[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
	   if (ykin[i]<pyy1) ykin[i]=pyy1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (ykin[i]>pyy2) ykin[i]=pyy2-Math.abs((int) (xf*m_r.nextGaussian()));
	       }
	   gBuffer.drawImage(bk,xkin[i],ykin[i],this);
	}
	// Sodium still in the entry region below the sodium channel moves three times faster
	// vertically, so fresh arrivals spread quickly into the cell.
	for (int i=0;i<vnain;i++) {
	  if (nstart==0||nstart==2) {
		    if (xnain[i]>70&&xnain[i]<100&&ynain[i]>220&&ynain[i]<250) {
				    xnain[i]=xnain[i]+(int) (xf*m_r.nextGaussian());
				    ynain[i]=ynain[i]+(int) (3.0*xf*m_r.nextGaussian());
			    }
	    else {
		    xnain[i]=xnain[i]+(int) (xf*m_r.nextGaussian());
		    ynain[i]=ynain[i]+(int) (xf*m_r.nextGaussian());
			      }
	    if (xnain[i]<px1) xnain[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
	    if (xnain[i]>px2) xnain[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
	    if (ynain[i]<pyy1) ynain[i]=pyy1+Math.abs((int) (xf*m_r.nextGaussian()));
	    if (ynain[i]>pyy2) ynain[i]=pyy2-Math.abs((int) (xf*m_r.nextGaussian()));
	        }
	    gBuffer.drawImage(bna,xnain[i],ynain[i],this);
	}
	for (int i=0;i<25;i++) {
	  if (nstart==0||nstart==2) {
	   xclin[i]=xclin[i]+(int) (xf*m_r.nextGaussian());
	   yclin[i]=yclin[i]+(int) (xf*m_r.nextGaussian());
	   if (xclin[i]<px1) xclin[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (xclin[i]>px2) xclin[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
	   if (yclin[i]<pyy1) yclin[i]=pyy1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (yclin[i]>pyy2) yclin[i]=pyy2-Math.abs((int) (xf*m_r.nextGaussian()));
	      }
	   gBuffer.drawImage(bcl,xclin[i],yclin[i],this);
	}
	// Chloride from index 25 up to vclin moves at half the jitter. New ones therefore start from
	// the seeded spots near the chloride pore mouth and near (80,305).
	for (int i=25;i<(int) vclin;i++) {
	  if (nstart==0||nstart==2) {
	   xclin[i]=xclin[i]+(int) (.5*xf*m_r.nextGaussian());
	   yclin[i]=yclin[i]+(int) (.5*xf*m_r.nextGaussian());
	   if (xclin[i]<px1) xclin[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (xclin[i]>px2) xclin[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
	   if (yclin[i]<pyy1) yclin[i]=pyy1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (yclin[i]>pyy2) yclin[i]=pyy2-Math.abs((int) (xf*m_r.nextGaussian()));
	      }
	   gBuffer.drawImage(bcl,xclin[i],yclin[i],this);
	}
	// Extracellular sprites use the extracellular y bounds py1 and py2, so a newly shown potassium
	// sprite emerges at its waiting spot above the pore and diffuses from there.
	for (int i=0;i<vkout;i++) {
	  if (nstart==0||nstart==2) {
	   xkout[i]=xkout[i]+(int) (xf*m_r.nextGaussian());
	   ykout[i]=ykout[i]+(int) (xf*m_r.nextGaussian());
	   if (xkout[i]<px1) xkout[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (xkout[i]>px2) xkout[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
	   if (ykout[i]<py1) ykout[i]=py1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (ykout[i]>py2) ykout[i]=py2-Math.abs((int) (xf*m_r.nextGaussian()));
	       }
	   gBuffer.drawImage(bk,xkout[i],ykout[i],this);
	}
	// vnaout stays at 180 in all shown code, so the extracellular sodium count does not change.
	for (int i=0;i<vnaout;i++) {
	  if (nstart==0||nstart==2) {
	   xnaout[i]=xnaout[i]+(int) (xf*m_r.nextGaussian());
	   ynaout[i]=ynaout[i]+(int) (xf*m_r.nextGaussian());
	   if (xnaout[i]<px1) xnaout[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (xnaout[i]>px2) xnaout[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
	   if (ynaout[i]<py1) ynaout[i]=py1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (ynaout[i]>py2) ynaout[i]=py2-Math.abs((int) (xf*m_r.nextGaussian()));
	       }
	   gBuffer.drawImage(bna,xnaout[i],ynaout[i],this);
	}

	for (int i=0;i<vclout;i++) {
	  if (nstart==0||nstart==2) {
	   xclout[i]=xclout[i]+(int) (xf*m_r.nextGaussian());
	   yclout[i]=yclout[i]+(int) (xf*m_r.nextGaussian());
	   if (xclout[i]<px1) xclout[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (xclout[i]>px2) xclout[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
	   if (yclout[i]<py1) yclout[i]=py1+Math.abs((int) (xf*m_r.nextGaussian()));
	   if (yclout[i]>py2) yclout[i]=py2-Math.abs((int) (xf*m_r.nextGaussian()));
	       }
	   gBuffer.drawImage(bcl,xclout[i],yclout[i],this);
	}

    gBuffer.setColor(Color.black);
    // The tubule image is drawn after the compartment sprites, so they pass under it.
    gBuffer.drawImage(ttubeb,6,205,this);

	// For ticks 77 to 431, ten chloride sprites fall down a narrow column at x 18 to 23 from y
	// 190; past y 300 they restart at the top. They are drawn after the tubule image and so appear
	// over it.
	if (ntime>76&&ntime<432) {
		for (int i=6;i<16;i++) {
		 if (nstart==0||nstart==2) {
		    xclg[i]=xclg[i]+(int) (.5*xf*m_r.nextGaussian());
		    yclg[i]=yclg[i]+Math.abs((int) (.5*xf*m_r.nextGaussian()));
		    if (xclg[i]<18) xclg[i]=18+Math.abs((int) (xf*m_r.nextGaussian()));
		    if (xclg[i]>23) xclg[i]=23-Math.abs((int) (xf*m_r.nextGaussian()));
		    if (yclg[i]<190) yclg[i]=190+Math.abs((int) (2*xf*m_r.nextGaussian()));
		    if (yclg[i]>300) yclg[i]=190;
	       }
		 gBuffer.drawImage(bcl,xclg[i],yclg[i],this);
		}
	}

    // Trace i joins sample i to i+1, so ntime samples reach index ntime. The final ntime 534 reads
    // up to index 534 and ends near x 582, inside the 600-pixel buffer.
    for (int i=0; i < ntime; i++) {
       if (Vsen == 10) {
       xx1=(int) (i*.65)+195+40;
       xx2=(int) (i*.65)+1+195+40;
       // Voltage maps to y = 75 - u; for example u = -85 gives y 160 and u = 20 gives y 55.
       yy1=(int) ((-1.0*uvolt[i]+75));
       yy2=(int) ((-1.0*uvolt[i+1]+75));
	gBuffer.setColor(Color.yellow);
       gBuffer.drawLine(xx1, yy1, xx2, yy2);
       }
       if (Isen == 10) {
		xx11=(int) (i*.65)+195+30;
		xx22=(int) (i*.65)+1+195+30;
		// Each current has its own vertical scale around y 283 to 286: potassium times 10, sodium
		// times 1.5 and the slow current times 15. For example uik 2 gives y 266.
		yy11=(int) ((-10.0*uik[i]+236))+50;
		yy22=(int) ((-10.0*uik[i+1]+236))+50;
			gBuffer.setColor(Color.green);
	       gBuffer.drawLine(xx11, yy11, xx22, yy22);  //IK

		xx111=(int) (i*.65)+195+30;
		xx222=(int) (i*.65)+1+195+30;
		yy111=(int) ((-1.5*uina[i]+235))+50;
		yy222=(int) ((-1.5*uina[i+1]+235))+50;
			gBuffer.setColor(Color.red);
	       gBuffer.drawLine(xx111, yy111, xx222, yy222);  //INa

		xx1111=(int) (i*.65)+195+30;
		xx2222=(int) (i*.65)+1+195+30;
		yy1111=(int) ((-15.0*uicl[i]+233))+50;
		yy2222=(int) ((-15.0*uicl[i+1]+233))+50;
			gBuffer.setColor(Color.blue);
	       gBuffer.drawLine(xx1111, yy1111, xx2222, yy2222);  //Icl

	 }
	}

    // The cell picture and the white zoom lines link the marked spot on the cell to the enlarged
    // membrane view above it.
    gBuffer.drawImage(cell,1,370,this);


   gBuffer.setColor(Color.white);
   gBuffer.drawRect(90,390,10,15);
   gBuffer.drawRect(90,390,11,16);
   gBuffer.drawRect(89,389,11,16);
   gBuffer.drawRect(9,90,150,250);
   gBuffer.drawLine(90,390,9,340);
   gBuffer.drawLine(91,390,10,340);
   gBuffer.drawLine(100,390,158,340);
   gBuffer.drawLine(101,390,159,340);
   gBuffer.setColor(Color.black);
   gBuffer.drawString("Intracellular medium",24,338);
   gBuffer.setColor(Color.white);
   gBuffer.drawString("Extracellular medium",22,101);

	// A brown bracket with a circled tilde is drawn between the membrane view and the plots.
	gBuffer.setColor(new Color(180,95,39));
    gBuffer.drawLine(150, 180, 165, 180);
    gBuffer.drawLine(150, 181, 165, 181);
    gBuffer.drawLine(150, 250, 165, 250);
    gBuffer.drawLine(150, 251, 165, 251);

	gBuffer.drawLine(165, 180, 165,251);
    gBuffer.drawLine(164, 180, 164,251);

	gBuffer.fillOval(160,208, 11, 11);
	gBuffer.setColor(Color.white);
	gBuffer.drawString("~",162,218);

    gBuffer.setColor(Color.black);
    gBuffer.fillRect(37,45,88,38);
	gBuffer.setColor(Color.red);
    gBuffer.drawString("Time (ms)",55,60);

	// At most three decimal places are shown in the time readout.
	nf.setMaximumFractionDigits(3);

  	// Each tick is 50 steps of 0.015, or 0.75 ms; past tick 10, 0.5 is subtracted. Tick 100 shows
  	// 74.5 and the final tick 534 shows 400.
  	if (ntime>10) {ss=nf.format(ntime*dx*50-.5);}
	else {ss=nf.format(ntime*dx*50);}

	gBuffer.drawString(ss,65,75);
   	// The finished frame is copied to the screen in one call.
   	g.drawImage(Buffer,0,0,this); 	       // and display it in the applet window
 } //end firsttime
 else {
  if (nstop<5) {                    // else for firsttime
    gBuffer.setColor(Color.white);
    extra=150-intra;
    if(extra==0) extra=1;
    voltage=10.0*Math.log((float) (extra*10)/(intra*10));
    ivoltage=(int) voltage;

    if (exa1 >= 3) gBuffer.drawImage(membrane,220,30,this);
    if (exa1 == 4) {
	gBuffer.setColor(Color.red);
    	gBuffer.drawLine(150,230,150,270);
    	gBuffer.drawLine(350,230,350,270);
	gBuffer.drawLine(150,270,350,270);
    	gBuffer.drawLine(250,270,250,275);
	gBuffer.setColor(Color.lightGray);
	gBuffer.fillRect(180,280,180,30);
	gBuffer.setColor(Color.red);
    	gBuffer.drawString("Volt="+String.valueOf((float) ivoltage)+"mV",200,290);
    }
    g.drawImage(Buffer,0,0,this);

    g.drawImage(taut,498,180,this);

    gBuffer.setColor(Color.white);
    gBuffer.fillRect(10,30,435,280);
    gBuffer.drawImage(lambdat,10,270,this);
    if (exa1 == 2) xlambdamax = lambdamax;
    if (exa1 >= 3) xlambdamax = lambdamin;

    intra=0;
    for (int i=0; i<150; i++) {

      ixtau[i]=ixtau[i]+(int) (2.0*xizoom*m_r.nextGaussian());
      iytau[i]=iytau[i]+(int) ((xizoom)*m_r.nextGaussian());
      if (iytau[i]<30) iytau[i]=30+Math.abs((int) (xizoom*m_r.nextGaussian()));
      if (iytau[i]>245) iytau[i]=245-Math.abs((int) (xizoom*m_r.nextGaussian()));
      if (ixtau[i]<40) ixtau[i]=40+Math.abs((int) (2.0*xizoom*m_r.nextGaussian()));
      if (ixtau[i]>450) ixtau[i]=450-Math.abs((int) (2.0*xizoom*m_r.nextGaussian()));
	if (ixtau[i]<lambdamin) intra=intra+1;
      ixlambda[i]=ixlambda[i]+(int) (2.0*xizoom*m_r.nextGaussian());
      iylambda[i]=iylambda[i]+(int) ((xizoom)*m_r.nextGaussian());
      if (iylambda[i]<30) iylambda[i]=30+Math.abs((int) (xizoom*m_r.nextGaussian()));
      if (iylambda[i]>245) iylambda[i]=245-Math.abs((int) (xizoom*m_r.nextGaussian()));
      if (ixlambda[i]<40) ixlambda[i]=40+Math.abs((int) (2.0*xizoom*m_r.nextGaussian()));
      if (ixlambda[i]>xlambdamax) ixlambda[i]=xlambdamax-Math.abs((int) (2.0*xizoom*m_r.nextGaussian()));
      g.drawImage(tau,ixtau[i],iytau[i],this);
      if (exa1 > 1) g.drawImage(lambda,ixlambda[i],iylambda[i],this);
    }
  }     //end else for firsttime
  }
 } //end paint
  // If there is a change in the checkbox, then turn on or off the trace of the
  // membrane voltage or the membrane currents

  public void itemStateChanged(ItemEvent ie) {

	// Both checkboxes are read on any change, so the flags always match the boxes; the new state
	// takes effect on the next repaint.
	if (checkV.getState() == true) Vsen = 10;
    else Vsen = 0;
	if (checkI.getState() == true) Isen = 10;
    else Isen = 0;
  }


// This function detects when buttons have been pushed and take the appropriate
// action.

   public void actionPerformed(ActionEvent e) {
	 this.nt = (int) (this.time / 651.0);
	 this.nt++;

// buttonstimulus
    if (e.getSource() == this.bstimulus) {
    	this.bstimulus.setBackground(Color.lightGray);
		this.ndtime = 1;
		this.stimsen = 1;
		this.ncounter = 0;
		this.nstimdur =(int)( tstim/0.1);  // calc the number of points
                        //    to be shown in plot of stimulus
		double dnxs1 = xstim/dx;     // location along x axis
		nxs1 = (int) dnxs1;

		double dlstim = lstim/dx/2;  // calc of interval
		nxs1i = (int) (dnxs1-dlstim);
		nxs1f = (int) (dnxs1+dlstim);
		if (nxs1i<0) nxs1i=0;
		if (nxs1f>nx) nxs1f=nx;
    }
//buttonup
	if (e.getSource() == this.butup) {
		nx=nx-10;
		if (nx<21) nx=21;
		inputs1.setText(String.valueOf(nx*dx));
	}
	// The label of butp is its state. Excite or Excite Again starts a run from sample 0; Pause
	// sets nstart to 1 and shows Continue; Continue resumes with nstart 2. Blank, before Start, it
	// does nothing.
	if (e.getSource() == this.butp) {
    	if (butp.getLabel().equals("Excite")||butp.getLabel().equals("Excite Again")) {
		butp.setBackground(background);
		nstart=2;
		ntime=0;
          // Restores the starting visible counts before re-seeding, so the loops below start at
          // the new counts and re-hide every sprite past them at its channel's waiting spot.
          this.vnain=5;
		this.vkout=5;
	  this.vclin=25;
		nfinal=0;
      	// The hidden sodium is put back in its cluster under the sodium channel, slightly tighter
      	// vertically than at init.
      	for (int i=vnain;i<300;i++) {
      	  xnain[i]=78+(int) (6.0*m_r.nextGaussian());
      	  ynain[i]=240+(int) (6.0*m_r.nextGaussian());
      	}

      	for (int i=1;i<30;i++){
      	  xnag[i]=84+(int) (7.0*m_r.nextGaussian());
      	  ynag[i]=215+(int) (8.0*m_r.nextGaussian());
      	  xkg[i]=131+(int) (5.0*m_r.nextGaussian());
      	  ykg[i]=210+(int) (8.0*m_r.nextGaussian());
      	}

      	// Hidden extracellular potassium now waits near (130,200), lower than the init spot, still
      	// close to the pore.
      	for (int i=vkout;i<300;i++) {
      	  xkout[i]=130+(int) (6.0*m_r.nextGaussian());
      	  ykout[i]=200+(int) (16.0*m_r.nextGaussian());
      	}

      	for (int i=vclout;i<300;i++) {
      	 xclout[i]=38+(int) (16.0*m_r.nextGaussian());
      	 yclout[i]=185+(int) (10.0*m_r.nextGaussian());
      	}
      	for (int i=0;i<25;i++) {
      	  xclin[i]=80+(int) (36.0*m_r.nextGaussian());
      	  yclin[i]=265+(int) (36.0*m_r.nextGaussian());
      	 if (xclin[i]<px1) xclin[i]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[i]>px2) xclin[i]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[i]<pyy1) yclin[i]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[i]>pyy2) yclin[i]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	}
	  ii=24;
      	for (int i=25;i<53;i++) {
	  ii++;
      	  xclin[ii]=40+(int) (.5*m_r.nextGaussian());
      	  yclin[ii]=225+(int) (.5*m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
       	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

	    ii++;
            xclin[ii]=80+(int) (m_r.nextGaussian());
            yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

      	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

      	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

      	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

      	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

  	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));

  	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 }

		// After Excite, the same button pauses the run.
		butp.setLabel("Pause");
	}			
	else if (butp.getLabel().equals("Pause")) {
		butp.setLabel("Continue");
		nstart=1;
	}
	else if (butp.getLabel().equals("Continue")) {
		butp.setLabel("Pause");
		nstart=2;
      	}
    }
    // The first press of butt, still labelled Start, takes the else path below; later presses
    // reset. A reset returns the clock to 1 and re-seeds the sprites but leaves nstart and butp's
    // label as they were, so a running animation keeps going from the beginning.
    if (e.getSource() == this.butt) {
 	if (!butt.getLabel().equals("Start")) {
		butt.setLabel("Reset");
		ntime=1;
          this.vnain=5;
		this.vkout=5;
	this.vclin=25;
		nfinal=0;
      	for (int i=vnain;i<300;i++) {
      	  xnain[i]=78+(int) (6.0*m_r.nextGaussian());
      	  ynain[i]=240+(int) (6.0*m_r.nextGaussian());
      	}
      	for (int i=1;i<30;i++){
      	  xnag[i]=84+(int) (7.0*m_r.nextGaussian());
      	  ynag[i]=215+(int) (8.0*m_r.nextGaussian());
      	  xkg[i]=131+(int) (5.0*m_r.nextGaussian());
      	  ykg[i]=210+(int) (8.0*m_r.nextGaussian());
      	}
      	for (int i=vkout;i<300;i++) {
      	  xkout[i]=130+(int) (6.0*m_r.nextGaussian());
      	  ykout[i]=200+(int) (16.0*m_r.nextGaussian());
      	}
      	for (int i=vclout;i<300;i++) {
      	 xclout[i]=38+(int) (16.0*m_r.nextGaussian());
      	 yclout[i]=185+(int) (10.0*m_r.nextGaussian());
      	}
      	for (int i=0;i<25;i++) {
      	  xclin[i]=80+(int) (36.0*m_r.nextGaussian());
      	  yclin[i]=265+(int) (36.0*m_r.nextGaussian());
      	 if (xclin[i]<px1) xclin[i]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[i]>px2) xclin[i]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[i]<pyy1) yclin[i]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[i]>pyy2) yclin[i]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	}
		ii=24;
 	for (int i=25;i<53;i++) {
	  ii++;
      	  xclin[ii]=40+(int) (.5*m_r.nextGaussian());
      	  yclin[ii]=225+(int) (.5*m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
       	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
	    ii++;
            xclin[ii]=80+(int) (m_r.nextGaussian());
            yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	    ii++;
                  xclin[ii]=80+(int) (m_r.nextGaussian());
                  yclin[ii]=305+(int) (m_r.nextGaussian());
      	 if (xclin[ii]<px1) xclin[ii]=px1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (xclin[ii]>px2) xclin[ii]=px2-Math.abs((int) (3.0*m_r.nextGaussian()));
      	 if (yclin[ii]<pyy1) yclin[ii]=pyy1+Math.abs((int) (3.0*m_r.nextGaussian()));
      	  if (yclin[ii]>pyy2) yclin[ii]=pyy2-Math.abs((int) (3.0*m_r.nextGaussian()));
   	}

	}
	else {
	  // First Start: shows the plot axes, leaves the clock idle, and offers Excite on a red butp.
	  butt.setBackground(background);
	  butp.setBackground(Color.red);
      butt.setLabel("Reset");
	  nstart=0;
	  nplot=1;
        butp.setLabel("Excite");
	}
    }
   // Redraws at once so a button's effect shows without waiting for the thread.
   repaint();
}
 //end action

// This is the area where the threads are implemented

    Thread th;

  /**
   * Interrupting the thread makes its sleep throw, which ends run's loop.
   */
  public void destroy() { th.interrupt(); }

  /**
   * Requests a repaint about every nspeed, 20, milliseconds. The clock moves only once per nframes
   * repaints, so at the default of 2 it ticks at most every 40 ms.
   */
  public void run() {   // keep repainting the applet while the mouse is not pressed
    try {
      while (true) {
        Thread.sleep(nspeed);
        // While a mouse button is held no repaint is requested, so the clock and sprites stay
        // frozen.
        if (!(down)) repaint();
      }
    }
    catch (Exception e) {}  // stop the loop when the thread is interrupted
  }  //end run
}
