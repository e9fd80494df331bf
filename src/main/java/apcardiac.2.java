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

public class apcardiac extends Applet implements
    MouseListener, ActionListener, ItemListener, Runnable  {
  Point p;
	private Panel buttonPanel;
	private Panel checkPanel;
	private Panel stimPanel;
	private Label prompte;
	private Label prompti;
	private Label prompt3;
	private Label prompt4;
	private Label prompt5;
	private Label promptg;
	private Label promptgg;
	private Label promptg2;
	private Label promptg3;
  private Label promptspeed;
	private Label slide1;
	private Label slide2;
	private Label slide3;
	private Label slide4;
	private TextField input1;
	private TextField input2;
	private TextField input3;
	private TextField input4;
	private TextField input5;
	private Label prompts1;
	private Label prompttime;
	private TextField inputs1;
	private TextField inputtime;
	private Label sstrength;
	private Label sduration;
	private Label slength;
	private Label sposition;
	private TextField sstrengtht;
	private TextField sdurationt;
	private TextField slengtht;
	private TextField spositiont;
	private double result;
  Scrollbar horiz;
  Scrollbar slider1;
  Scrollbar Kin;
  Scrollbar Kout;
  Scrollbar Kper;
  Scrollbar Nain;
  Scrollbar Naout;
  Scrollbar Naper;
  Scrollbar Clin;
  Scrollbar Clout;
  Scrollbar Clper;
  Button butt;
  Button butp;
  Button butf;
  Button buts;
  Button butr;
  Button butrs;
  Button butla;
  Button butsm;
  Button butup;
  Button butdown;
  Button butspup;
  Button butspdown;
  Button bstimulus;
  Checkbox checkV,checkI;

  Color background;

  boolean firsttime = true;
  boolean firsttime2 = true;
  boolean down;
  Random m_r = new Random();
  NumberFormat nf = NumberFormat.getInstance();
  double x1,m,h,j,d,f,u,ca,ax1,am,ah,aj,ad,af,bx1,bm,bh,bj,bd,bf;
  double ik1,ix1,ina,is,es,gix1,iexter;
  double gna=4.0,gnac=0.003,ena=50.0,gs=0.09;
  int kk=-1,kkk=0,Vsen=10,Isen=10,nstart=0;
  int nfinal=0,nplot=0;
  /**
   * dx is the integration step, and each stored sample spans 50 × dx of display time.
   */
  double dx=0.015,dx1=0.015,dx2=0.02;
  int xx1,xx2,yy1,yy2,xx11,xx22,yy11,yy22,xx111,xx222,yy111,yy222,xx1111,xx2222,yy1111,yy2222;
  double uvmax=-1300.0,uvmin=1300.0;
  /**
   * These values bound the extracellular box (x 10 to 155, y 100 to 200). The v-prefixed counts
   * set how many of each particle array are drawn.
   */
  int px1=10,px2=155,py1=100,py2=200,vnain=5,vkout=5,vnaout=180,vkin=180,vclout=5;
  double vclin=25.0;
  /**
   * kgm particles are drawn in the green channel and nagm in the red one. Both counts are bounded
   * by the 40-slot gate arrays.
   */
  int kgm=8,nagm=40;
  /**
   * These are the vertical bounds of the intracellular box.
   */
  int pyy1=225,pyy2=325;
  int nnr=0;
  double xf=3.0;
  /**
   * Holds 1000 samples, of which a run replays 534.
   */
  double[] uvolt = new double[1000];
  double[] uik = new double[1000];
  double[] uina = new double[1000];
  double[] uicl = new double[1000];
  double dt,dtt,time;
  int nt=1,nstop=0,nspeed=20;
  double voltage;
  int ivoltage;

  int lambdamax=450,lambdamin=223,intra=150,extra=0,xlambdamax,ntime=0,ii;
  double Istim=-0.5,tstim,xstim=0.25,lstim=0.5,xlambda=0.25,xtau=0.5;
  int stimsen=0,stimesenx=0,stimsenx=0,nstimdur,nxs1,nxs1i,nxs1f,ncounter=0,ncount=0;

	int[] ixtau = new int [800];
	int[] iytau = new int [800];
	int[] ixlambda = new int [800];
	int[] iylambda = new int [800];
	int[] xkin= new int [300];
	int[] xkout= new int [300];
	int[] ykin= new int [300];
	int[] ykout= new int [300];
	int[] xnain= new int [300];
	int[] xnaout= new int [300];
	int[] ynain= new int [300];
	int[] ynaout= new int [300];
	int[] xnag= new int [40];
	int[] ynag= new int [40];
	int[] xkg= new int [40];
	int[] ykg= new int [40];
	int[] xclg= new int [40];
	int[] yclg= new int [40];
	int[] xclin= new int [300];
	int[] xclout= new int [300];
	int[] yclin= new int [300];
	int[] yclout= new int [300];

  double exa1 = 1;
  String ss;
  int nx = 501,mx=500;
  double xu=0.0,dtime=0.0;
  int valuee,valueeo=1,ndtime=0;

  double vupper,vlower,vvku,vvnau,vvclu,vvkd,vvnad,vvcld,vvkper,vvnaper,vvclper,dvt=0.01;
  double vmin=-150.0;
  int ntab;
  double tab;
  int xpos,izoom;
  double xizoom,zoom;

	Image Buffer;
	Image icon;
	Image lambda;
	Image tau;
	Image membrane;
	Image lambdat;
	Image taut;
	Image bk;
	Image bna;
	Image bcl;
	Image arrow1;
	Image arrow2;
	Image mapf;
	Image vom;
	Image vona;
	Image vocl;
	Image vok;
	Image cell;
	Image ttubeb;
	Image cell2;
	Image gater;
	Image gateb;
	Image gateg;
	Image gatero;
	Image ikk;
	Image inaa;
	Image icll;
	Image gateroo;
	Image gateboo;
	Image gategoo;
	Image gatebo;
	Image gatego;
	Graphics gBuffer;

  /**
   * Time steps after 39 and before 62 open the red channel and move ions through it.
   */
  int timena=39,timenaa=62;
  int ksh=0,nash=0;

  int ncc=0;

	public void init(){

		checkV=new Checkbox("Plot Membrane Voltage ",true);
		checkV.addItemListener(this);
		checkI=new Checkbox("Plot Membrane Currents",true);
		checkI.addItemListener(this);

		add(checkV);
		checkV.reshape(285,415,205,25);
		add(checkI);
		checkI.reshape(285,435,205,25);

		butt=new Button("Start");
		butt.addActionListener(this);
		add(butt);
		butt.setBackground(Color.red);
		butt.reshape(5,5,75,35);

		butp=new Button("     ");
		butp.addActionListener(this);
		add(butp);
		butp.reshape(80,5,95,35);

		// The initial value 9 gives valuee 2, so time advances every other repaint and xf starts
		// near 2.78.
		horiz = new Scrollbar(Scrollbar.HORIZONTAL,9,2,1,12);
		add(horiz);
		horiz.reshape(285, 385, 200, 15);

    prompts1=new Label("Simulation Speed");
    Font font=new Font("Helvetica",Font.BOLD,15);
    prompts1.setFont(font);
    add(prompts1);
    prompts1.reshape(305,400,200,14);
		setLayout(new BorderLayout());

    double elapsed=0.0,elapsed1=0.0;
/* Initial values for Hodgekin-Huxley parameters */
    u=-84.5737;
    ca=0.1E-6;
    ax1=0.0005*Math.exp(0.083*(u+50.0))/(Math.exp(0.057*(u+50.0)) + 1.0);
    bx1=0.0013*Math.exp(-0.06*(u+20.0))/(Math.exp(-0.04*(u+20.0)) + 1.0);
    am=-(u+47.0)/(Math.exp(-0.1*(u+47.0))-1.0);
    bm=40.0*Math.exp(-0.056*(u+72.0));
    ah=0.126*Math.exp(-0.25*(u+77.0));
    bh=1.7/(Math.exp(-0.082*(u+22.5))+1.0);
    aj=0.055*Math.exp(-0.25*(u+78.0))/(Math.exp(-0.2*(u+78.0))+1.0);
    bj=0.3/(Math.exp(-0.1*(u+32.0))+1.0);
    ad=0.095*Math.exp(-0.01*(u-5.0))/(Math.exp(-0.072*(u-5.0))+1.0);
    bd=0.07*Math.exp(-0.017*(u+44.0))/(Math.exp(0.05*(u+44.0))+1.0);
    af=0.012*Math.exp(-0.008*(u+28.0))/(Math.exp(0.15*(u+28.0))+1.0);
    bf=0.0065*Math.exp(-0.02*(u+30.0))/(Math.exp(-0.2*(u+30.0))+1.0);
    // Each gate starts at its steady state a/(a+b) for u = -84.5737.
    x1=ax1/(ax1+bx1);
    m=am/(am+bm);
    h=ah/(ah+bh);
    j=aj/(aj+bj);
    d=ad/(ad+bd);
    f=af/(af+bf);
    // Integration then starts from -85.0, so the first steps settle the small mismatch well before
    // the stimulus at step 1701.
    u=-85.0000;
/*Compute action potential and store at intervals */
    for(int i=0;i<89000;i++) {
      iexter=0.0;
      // The stimulus is on for steps 1701 to 2399, which is 699 steps or about 10.5 time units at
      // dx = 0.015. It is negative because line 284 subtracts the summed current, so a negative
      // term pushes u upward.
      if(i<2400&&i>1700) iexter=-3.9;
      ax1=0.0005*Math.exp(0.083*(u+50.0))/(Math.exp(0.057*(u+50.0)) + 1.0);
      bx1=0.0013*Math.exp(-0.06*(u+20.0))/(Math.exp(-0.04*(u+20.0)) + 1.0);
      am=-(u+47.0)/(Math.exp(-0.1*(u+47.0))-1.0);
      bm=40.0*Math.exp(-0.056*(u+72.0));
      ah=0.126*Math.exp(-0.25*(u+77.0));
      bh=1.7/(Math.exp(-0.082*(u+22.5))+1.0);
      aj=0.055*Math.exp(-0.25*(u+78.0))/(Math.exp(-0.2*(u+78.0))+1.0);
      bj=0.3/(Math.exp(-0.1*(u+32.0))+1.0);
      ad=0.095*Math.exp(-0.01*(u-5.0))/(Math.exp(-0.072*(u-5.0))+1.0);
      bd=0.07*Math.exp(-0.017*(u+44.0))/(Math.exp(0.05*(u+44.0))+1.0);
      af=0.012*Math.exp(-0.008*(u+28.0))/(Math.exp(0.15*(u+28.0))+1.0);
      bf=0.0065*Math.exp(-0.02*(u+30.0))/(Math.exp(-0.2*(u+30.0))+1.0);
      // Each gate follows x' = a(1-x) - b x. The update stays within 0..1 only while dx times
      // (a+b) is at most 1.
      x1=x1+dx*(ax1*(1.0-x1)-bx1*x1);
      m=m+dx*(am*(1.0-m)-bm*m);
      h=h+dx*(ah*(1.0-h)-bh*h);
      j=j+dx*(aj*(1.0-j)-bj*j);
      d=d+dx*(ad*(1.0-d)-bd*d)*1.0;
      f=f+dx*(af*(1.0-f)-bf*f)*1.0;
      // es depends on log(ca), so ca must stay above zero. It starts at 0.1E-6, the level that
      // line 278 relaxes it back toward at rate 0.07.
      es=-82.3-13.0287*Math.log(ca);
      is=gs*d*f*(u-es);
      ca=ca+dx*(-0.1E-6*is+0.07*(0.1E-6-ca));
      ik1=0.35*(4.0*(Math.exp(0.04*(u+85.0))-1.0)/(Math.exp(0.08*(u+53.0))
	+Math.exp(0.04*(u+53.0)))+0.2*(u+23.0)/(1.0-Math.exp(-0.04*(u+23.0))));
      gix1=0.8*(Math.exp(0.04*(u+77.0))-1.0)/Math.exp(0.04*(u+35.0));
      ix1=gix1*x1;
      ina=(gna*m*m*m*h*j+gnac)*(u-ena);
      // Currents are summed with outward positive, and u falls by dx times their total. Every
      // current term must keep this sign convention.
      u=u-dx*(ik1+ix1+ina+is+iexter);
      kkk++;
      // Takes one sample every 50 steps, so samples are 0.75 time units apart. kk starts at -1, so
      // the first sample, taken at step 50, lands in index 0.
      if(kkk==50) {
				kk++;
				kkk=0;
				// Samples past index 999 are dropped rather than written, keeping within the
				// 1000-slot arrays.
				if(kk<1000) {
	    		uvolt[kk]=u;
	    		// ik1 and ix1 are stored as one sum and drawn as one trace.
	    		uik[kk]=ik1+ix1;
					uina[kk]=ina;
    			uicl[kk]=is;
				}
      }
      elapsed=elapsed+dx;
    }


 		// Starting positions are Gaussian about a centre and clipped to the box, using the same
 		// rule as the animation.
 		for(int kh=0; kh < 300; kh++ ) {
			xnaout[kh]=80+(int)(36.0*m_r.nextGaussian());
			ynaout[kh]=145+(int)(36.0*m_r.nextGaussian());
			if(xnaout[kh]<px1) xnaout[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xnaout[kh]>px2) xnaout[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(ynaout[kh]<py1) ynaout[kh]=py1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(ynaout[kh]>py2) ynaout[kh]=py2-Math.abs((int)(3.0*m_r.nextGaussian()));
		}

 		for(int kh=0; kh < 300; kh++ ) {
			xkin[kh]=80+(int)(40.0*m_r.nextGaussian());
			ykin[kh]=275+(int)(36.0*m_r.nextGaussian());
			if(xkin[kh]<px1) xkin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xkin[kh]>px2) xkin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(ykin[kh]<pyy1) ykin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(ykin[kh]>pyy2) ykin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));
		}

		for(int kh=0; kh< 25; kh++) {
			xclin[kh]=80+(int)(36.0*m_r.nextGaussian());
			yclin[kh]=265+(int)(36.0*m_r.nextGaussian());
			if(xclin[kh]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xclin[kh]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[kh]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[kh]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));
		}
		ii=24;
		// Fills xclin slots 25 to 248, eight per pass over 28 passes. The first of each eight
		// starts near (40,225) and the other seven near (80,305). These slots are revealed as
		// vclin grows.
		for(int kh = 25; kh< 53; kh++) {
 			ii=ii+1;
 			xclin[ii]=40+(int)(0.5*m_r.nextGaussian());
 			yclin[ii]=225+(int)(0.5*m_r.nextGaussian());
			if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

 			ii=ii+1;
			xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
 			yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
			if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

 			ii=ii+1;
			xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
 			yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
			if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

 			ii=ii+1;
			xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
 			yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
			if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

 			ii=ii+1;
			xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
 			yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
			if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

 			ii=ii+1;
			xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
 			yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
			if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

 			ii=ii+1;
			xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
 			yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
			if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

 			ii=ii+1;
			xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
 			yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
			if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
			if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		}

		// Only the first vnain sodium ions are drawn. Slots from vnain up to 299 are parked near
		// (78,240), below the red channel, so each one that is revealed as vnain grows appears at
		// the channel's mouth.
		for(int kh=0; kh < vnain; kh++ ) {
			xnain[kh]=80+(int)(16.0*m_r.nextGaussian());
			ynain[kh]=265+(int)(6.0*m_r.nextGaussian());
		}

		for(int kh=vnain; kh < 300; kh++ ) {
			xnain[kh]=78+(int)(6.0*m_r.nextGaussian());
			ynain[kh]=240+(int)(9.0*m_r.nextGaussian());
		}

		// Slots past vkout are parked near (130,175), just above the green channel, so they appear
		// there as vkout grows.
		for(int kh=vkout; kh < 300; kh++ ) {
			xkout[kh]=130+(int)(6.0*m_r.nextGaussian());
			ykout[kh]=175+(int)(16.0*m_r.nextGaussian());
		}

		for(int kh=1; kh < 40; kh++ ) {
			xnag[kh]=85+(int)(5.0*m_r.nextGaussian());
			ynag[kh]=215+(int)(8.0*m_r.nextGaussian());
			xkg[kh]=131+(int)(5.0*m_r.nextGaussian());
			ykg[kh]=210+(int)(8.0*m_r.nextGaussian());
			xclg[kh]=39+(int)(5.0*m_r.nextGaussian());
			yclg[kh]=210+(int)(8.0*m_r.nextGaussian());
		}

		for(int kh=0; kh < vkout; kh++ ) {
			xkout[kh]=80+(int)(16.0*m_r.nextGaussian());
			ykout[kh]=135+(int)(6.0*m_r.nextGaussian());
		}

		for(int kh=0; kh < vclout; kh++ ) {
			xclout[kh]=80+(int)(16.0*m_r.nextGaussian());
			yclout[kh]=135+(int)(6.0*m_r.nextGaussian());
		}

		for(int kh=vclout; kh < 300; kh++ ) {
			xclout[kh]=38+(int)(16.0*m_r.nextGaussian());
			yclout[kh]=185+(int)(10.0*m_r.nextGaussian());
		}

		background = new Color(43,128,94);
		setBackground(background);

    new Thread(this).start();

		addMouseListener(this);
		// This is the 600×450 off-screen image. Paint draws everything into it and copies it to
		// the screen with one drawImage.
		Buffer = createImage(600,450);
		gBuffer = Buffer.getGraphics();

		bk= getImage(getCodeBase(),"k.gif");
    bna = getImage(getCodeBase(),"na.gif");
    bcl = getImage(getCodeBase(),"cl.gif");
    lambdat=getImage(getCodeBase(),"goldmaneq.gif");
	  vom= getImage(getCodeBase(),"vms.gif");
	  vona= getImage(getCodeBase(),"vnas.gif");
  	vocl= getImage(getCodeBase(),"vcls.gif");
  	vok= getImage(getCodeBase(),"vks.gif");
	  arrow1= getImage(getCodeBase(),"arrow1.gif");
  	arrow2= getImage(getCodeBase(),"arrow2.gif");
  	mapf= getImage(getCodeBase(),"maperf.gif");
  	cell=getImage(getCodeBase(),"cardiacell1.gif");
	  cell2=getImage(getCodeBase(),"cardiacell2.gif");
  	ikk=getImage(getCodeBase(),"ikk.gif");
  	inaa=getImage(getCodeBase(),"inaa.gif");
  	icll=getImage(getCodeBase(),"icapp.gif");
	  ttubeb=getImage(getCodeBase(),"ttubebbb.gif");

		setSize(630,500);
		buttonPanel=new Panel();

		slide4=new Label("    ");

		repaint();

		setLayout(new BorderLayout());
		add(buttonPanel,"North");

	}


	public void mouseClicked(MouseEvent event) {

	}
	public void mouseEntered(MouseEvent event) {

	}
	public void mouseExited(MouseEvent event) {

	}
	/**
	 * Holding a mouse button stops the repaint loop in run, which freezes the animation until
	 * release.
	 */
	public void mousePressed(MouseEvent event) {
	  down = true;

	}
	public void mouseReleased(MouseEvent event) {

	  down = false;

	}


	/**
	 * Skips the default clear so the double-buffered frame is copied over the old one without
	 * flicker.
	 */
	public void update(Graphics g){

		paint(g);

	}

	public void paint(Graphics g) {

    if (firsttime==true) {
			// Only nstart 2 (running) advances time. Both 0 (after Start or at the end of a run)
			// and 1 (on Pause) leave ntime fixed.
			if(nstart>1) {
				// The slider value runs from 1 to 10 (max 12 minus visible 2), so valuee runs from
				// 10 down to 1. Time advances once every valuee repaints.
				valuee=11-horiz.getValue();
				// Restarts the frame count from zero whenever valuee drops.
				if(valuee<valueeo) ncount=0;
				valueeo=valuee;
				// Jitter amplitude follows the speed: valuee 1 gives xf 3.0, and valuee 10 gives
				// xf 1.0.
				xf=3.2222-0.2222*valuee;
				// For samples 35 to 51, around the sodium window, the pace is forced to one step
				// per 15 repaints with xf 2.0, whatever the slider says.
				if(ntime < timenaa-10&&ntime>timena-5) {
					valuee=15;
					xf=2.0;
				}
        ncount++;
        if(ncount>=valuee) {
          ntime=ntime+1;
          ncount=0;
					// From sample 101 to 399, adding 0.25 per step gives about 75 in total. The
					// drawn count of xclin therefore grows from 25 to 99, since the loop at line
					// 842 uses (int)vclin.
					if(ntime>100&&ntime<400) vclin=vclin+0.25;
					// During samples 40 to 61 (22 steps), vnain gains 10 and vkout gains 4 per
					// step. This takes vnain from 5 to 225 and vkout from 5 to 93.
					if(ntime>timena&&ntime<timenaa) {
						if(ntime < 175) {
							vnain=vnain+10;
							vkout=vkout+4;
						}
						if(ntime >= 175) {
							ncc++;
							vnain=vnain+10;
							vkout=vkout+5;
							if(ncc > 5) {
								ncc=0;
								vkout=vkout+5;
							}
						}
					}
        }
			}
/* ---------------membrane and ion channels---------------------*/
    	gBuffer.setColor(new Color(227,164,71));
    	gBuffer.fillRect(10,200,150,30);

    	gBuffer.setColor(new Color(245,219,244));
    	gBuffer.fillRect(10,225,150,115);

    	gBuffer.setColor(new Color(65,64,60));
    	gBuffer.fillRect(10,90,150,115);

			// Channel states are chosen by sample number alone. The blue channel is closed before
			// 73, open from 73 to 434, and closed again from 435.
			if(ntime<73) {
    		gBuffer.setColor(Color.blue);
    		gBuffer.fillOval(32,202,20,25);
			}

			if(ntime<435&&ntime>=73) {
    		gBuffer.setColor(Color.white);
    		gBuffer.fillRect(36,203,17,23);
    		gBuffer.setColor(Color.blue);
    		gBuffer.fillOval(30,200, 9,25);
    		gBuffer.fillOval(45,200, 9,25);

				for(int ipred=0;ipred<5;ipred++){
					if(nstart == 0 || nstart == 2) {
    				xclg[ipred]=xclg[ipred]+(int)(0.5*xf*m_r.nextGaussian());
    				// These particles only move down, and they restart at y 190 once past 220.
    				yclg[ipred]=yclg[ipred]+Math.abs((int)(0.5*xf*m_r.nextGaussian()));
						if(xclg[ipred]<36) xclg[ipred]=36+Math.abs((int)(xf*m_r.nextGaussian()));
						if(xclg[ipred]>43) xclg[ipred]=43-Math.abs((int)(xf*m_r.nextGaussian()));
						if(yclg[ipred]<190) yclg[ipred]=190+Math.abs((int)(xf*m_r.nextGaussian()));
						if(yclg[ipred]>220) yclg[ipred]=190;
					}

					gBuffer.drawImage(bcl,xclg[ipred],yclg[ipred],this);
				}
			}

			if(ntime<270&&ntime>=435) {
    		gBuffer.setColor(Color.white);
    		gBuffer.fillRect(36,203,17,23);
    		gBuffer.setColor(Color.blue);
    		gBuffer.fillOval(30,200, 9,25);
    		gBuffer.fillOval(45,200, 9,25);

				for(int ipred=0;ipred<2;ipred++){
					if(nstart == 0 || nstart == 2) {
    				xclg[ipred]=xclg[ipred]+(int)(0.5*xf*m_r.nextGaussian());
    				yclg[ipred]=yclg[ipred]-Math.abs((int)(0.5*xf*m_r.nextGaussian()));
						if(xclg[ipred]<34) xclg[ipred]=34+Math.abs((int)(xf*m_r.nextGaussian()));
						if(xclg[ipred]>40) xclg[ipred]=40-Math.abs((int)(xf*m_r.nextGaussian()));
						if(yclg[ipred]<190) yclg[ipred]=219;
						if(yclg[ipred]>220) yclg[ipred]=220-Math.abs((int)(xf*m_r.nextGaussian()));
					}

					gBuffer.drawImage(bcl,xclg[ipred],yclg[ipred],this);
				}
			}

			if(ntime >=435) {
    		gBuffer.setColor(Color.blue);
    		gBuffer.fillOval(32,202,20,25);
			}

			// The green channel is drawn narrow before sample 34, then widened with kgm moving
			// particles from 34 to 434.
			if(ntime<34) {
    		gBuffer.setColor(Color.green);
    		gBuffer.fillRect(124,204,16,22);
			}

			if(ntime<435&&ntime>=34) {
    		gBuffer.setColor(Color.green);
    		gBuffer.fillRect(121,204,23,22);
				gBuffer.setColor(Color.white);
    		gBuffer.fillRect(127,204, 10,22);

    		ksh=0;
				for(int ipred=0;ipred<kgm;ipred++){
					if(nstart == 0 || nstart == 2) {
    				xkg[ipred]=xkg[ipred]+(int)(0.5*xf*m_r.nextGaussian());
    				// ykg only decreases here, and anything that passes above y 180 is wrapped
    				// back to 229. These particles therefore cycle upward through the channel.
    				ykg[ipred]=ykg[ipred]-Math.abs((int)(0.5*xf*m_r.nextGaussian()));
						if(xkg[ipred]<127) xkg[ipred]=127+Math.abs((int)(xf*m_r.nextGaussian()));
						if(xkg[ipred]>134) xkg[ipred]=134-Math.abs((int)(xf*m_r.nextGaussian()));
						if(ykg[ipred]<180) ykg[ipred]=229;
						if(ykg[ipred]>230) ykg[ipred]=230-Math.abs((int)(xf*m_r.nextGaussian()));
					}
					gBuffer.drawImage(bk,xkg[ipred],ykg[ipred],this);
				}
			}
			if(ntime>=435&&ntime<timenaa+2) {
    		gBuffer.setColor(Color.green);
    		gBuffer.fillRect(121,204,23,22);
				gBuffer.setColor(Color.white);
    		gBuffer.fillRect(127,204, 10,22);

    		ksh=4;
				for(int ipred=0;ipred<12;ipred++){
					if(nstart == 0 || nstart == 2) {
    				xkg[ipred]=xkg[ipred]+(int)(0.5*xf*m_r.nextGaussian());
    				ykg[ipred]=ykg[ipred]-Math.abs((int)(0.5*xf*m_r.nextGaussian()));
						if(xkg[ipred]<124+ksh) xkg[ipred]=124+ksh+Math.abs((int)(xf*m_r.nextGaussian()));
						if(xkg[ipred]>136-ksh) xkg[ipred]=136-ksh-Math.abs((int)(xf*m_r.nextGaussian()));
						if(ykg[ipred]<180) ykg[ipred]=229;
						if(ykg[ipred]>230) ykg[ipred]=230-Math.abs((int)(xf*m_r.nextGaussian()));
					}
				  gBuffer.drawImage(bk,xkg[ipred],ykg[ipred],this);
				}
			}
			if(ntime>=435&&ntime >=timenaa+2) {
    		gBuffer.setColor(Color.green);
    		gBuffer.fillRect(124,204,16,22);
			}

/* ---------------sodium channel----------------------*/

			if(ntime>timena&&ntime<timenaa) {
				if(ntime < 475) {
					nagm=40;
					nash=0;
    			gBuffer.setColor(Color.red);
    			gBuffer.fillRoundRect(72,204,30,22,7,7);
    			gBuffer.setColor(Color.white);
    			gBuffer.fillRect(78,204,17,22);
				}

				if(ntime>=475) {
					nagm=40;
					nash=0;
    			gBuffer.setColor(Color.red);
    			gBuffer.fillRoundRect(72,204,27,22,7,7);
    			gBuffer.setColor(Color.white);
    			gBuffer.fillRect(79,204,10,22);
				}

				// Keeps both counts within the 300-slot position arrays that the drawing loops
				// index.
				if(vnain > 300) {
					vnain=300;
					vkout=300;
				}

				// The red channel is open only for samples 40 to 61. Its particles move only
				// downward and wrap from past 230 back to 181. nagm must stay at most 40, the size
				// of xnag and ynag.
				for(int ipred=0;ipred<nagm;ipred++){
					if(nstart == 0 || nstart == 2) {
						xnag[ipred]=xnag[ipred]+(int)(1.5*xf*m_r.nextGaussian());
						ynag[ipred]=ynag[ipred]+Math.abs((int)(1.5*xf*m_r.nextGaussian()));
						if(xnag[ipred]<76+nash) xnag[ipred] = 76+nash+Math.abs((int)(xf*m_r.nextGaussian()));
						if(xnag[ipred]>92) xnag[ipred]=92-Math.abs((int)(xf*m_r.nextGaussian()));
						if(ynag[ipred]<190) ynag[ipred] = 190+Math.abs((int)(xf*m_r.nextGaussian()));
						if(ynag[ipred]>230) ynag[ipred]=181;
					}
				  gBuffer.drawImage(bna,xnag[ipred],ynag[ipred],this);
				}
			}

			// Draws the closed red channel outside that window.
			if(ntime <= timena||ntime>=timenaa) {
    		gBuffer.setColor(Color.red);
    		gBuffer.fillRoundRect(75,204,20,22,10,10);
			}

			if(ntime>680) {
				nnr=nnr+1;
				if(nnr==2) {
					nnr=0;
					vnain=vnain-2;
					vkout=vkout-2;
					vclout=vclout-2;
					if(vnain<5) vnain=5;
					if(vkout<5) vkout=5;
					if(vclout<5) vclout=5;
				}
			}
			// Stops the run at sample 534. Setting nstart to 0 halts ntime, and the time readout
			// shows 534 × 0.75 − 0.5 = 400. The button label changes only on the first stop, while
			// nfinal is 0.
			if(ntime==534) {
				if(nfinal == 0) {
					butp.setLabel("Excite Again");
					butp.setBackground(Color.red);
				}
				nfinal++;
				nstart = 0;
				ntime=534;
			}

			gBuffer.setColor(Color.black);
			gBuffer.drawString("Myocite",62,445);

			gBuffer.setColor(Color.black);

      // Panels are drawn only after Start sets nplot. If a box is unchecked, its area is painted
      // with the background instead.
      if(Vsen==10&&nplot>0) {
		  	gBuffer.setColor(new Color(0,96,0));
        gBuffer.fillRect(180,0,420,170);
				gBuffer.setColor(Color.yellow);
				gBuffer.drawLine(230,35,230,155);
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
			}

			else if(nplot>0) {
				gBuffer.setColor(background);
        gBuffer.fillRect(180,0,420,170);
        gBuffer.fillRect(165,0,20,210);
			}

      if(Isen==10&&nplot>0) {
				gBuffer.setColor(background);
        gBuffer.fillRect(165,210,25,100);
				gBuffer.setColor(Color.black);
        gBuffer.fillRect(180,180,420,200);
				gBuffer.setColor(Color.white);
				gBuffer.drawString("Membrane Current (           )",187,192);
				gBuffer.drawImage(mapf,305,178,this);
				gBuffer.drawImage(bna,250,210,this);
				gBuffer.drawImage(bk,250,228,this);
				gBuffer.drawImage(bcl,508,220,this);
				gBuffer.drawImage(inaa,260,202,this);
				gBuffer.drawImage(ikk,260,223,this);
				gBuffer.drawImage(icll,520,203,this);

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

			// Particle jitter runs only when nstart is 0 or 2. Pause (1) therefore freezes every
			// particle while repainting continues.
			for(int ipred = 0;ipred < vkin;ipred++) {
				if(nstart == 0||nstart==2) {
					xkin[ipred]=xkin[ipred]+(int)(xf*m_r.nextGaussian());
					ykin[ipred]=ykin[ipred]+(int)(xf*m_r.nextGaussian());
					// A coordinate that leaves the box is put back at the edge plus a small random
					// step inward. This keeps these particles within the intracellular box of x 10
					// to 155 and y 225 to 325.
					if(xkin[ipred]<px1) xkin[ipred] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(xkin[ipred]>px2) xkin[ipred]=px2-Math.abs((int)(xf*m_r.nextGaussian()));
					if(ykin[ipred]<pyy1)  ykin[ipred] = pyy1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(ykin[ipred]>pyy2)  ykin[ipred] = pyy2-Math.abs((int)(xf*m_r.nextGaussian()));
				}
			  gBuffer.drawImage(bk,xkin[ipred],ykin[ipred],this);
			}

			for(int ipred = 0;ipred <vnain;ipred++) {
				if(nstart == 0||nstart==2) {
					// Sodium near the channel mouth (x 70 to 100, y 220 to 250) jitters three
					// times as far vertically, so ions that have entered spread away from the
					// mouth.
					if(xnain[ipred] > 70 && xnain[ipred] < 100 && ynain[ipred] > 220 && ynain[ipred] < 250) {
						xnain[ipred]=xnain[ipred]+(int)(1.0*xf*m_r.nextGaussian());
						ynain[ipred]=ynain[ipred]+(int)(3.0*xf*m_r.nextGaussian());
					}
					else {
						xnain[ipred]=xnain[ipred]+(int)(xf*m_r.nextGaussian());
						ynain[ipred]=ynain[ipred]+(int)(xf*m_r.nextGaussian());
					}
					if(xnain[ipred]<px1) xnain[ipred] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(xnain[ipred]>px2) xnain[ipred]=px2-Math.abs((int)(xf*m_r.nextGaussian()));
					if(ynain[ipred]<pyy1)  ynain[ipred] = pyy1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(ynain[ipred]>pyy2)  ynain[ipred] = pyy2-Math.abs((int)(xf*m_r.nextGaussian()));
				}
			  gBuffer.drawImage(bna,xnain[ipred],ynain[ipred],this);
			}

			for(int ipred = 0;ipred < 25;ipred++) {
				if(nstart == 0||nstart==2) {
					xclin[ipred]=xclin[ipred]+(int)(xf*m_r.nextGaussian());
					yclin[ipred]=yclin[ipred]+(int)(xf*m_r.nextGaussian());
					if(xclin[ipred]<px1) xclin[ipred] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(xclin[ipred]>px2) xclin[ipred]=px2-Math.abs((int)(xf*m_r.nextGaussian()));
					if(yclin[ipred]<pyy1)  yclin[ipred] = pyy1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(yclin[ipred]>pyy2)  yclin[ipred] = pyy2-Math.abs((int)(xf*m_r.nextGaussian()));
				}
			  gBuffer.drawImage(bcl,xclin[ipred],yclin[ipred],this);
			}

			// Slots from 25 upward are shown only as vclin grows, and they drift at half the usual
			// step.
			for(int ipred = 25;ipred < (int)vclin;ipred++) {
				if(nstart == 0||nstart==2) {
					xclin[ipred]=xclin[ipred]+(int)(0.5*xf*m_r.nextGaussian());
					yclin[ipred]=yclin[ipred]+(int)(0.5*xf*m_r.nextGaussian());
					if(xclin[ipred]<px1) xclin[ipred] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(xclin[ipred]>px2) xclin[ipred]=px2-Math.abs((int)(xf*m_r.nextGaussian()));
					if(yclin[ipred]<pyy1)  yclin[ipred] = pyy1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(yclin[ipred]>pyy2)  yclin[ipred] = pyy2-Math.abs((int)(xf*m_r.nextGaussian()));
				}
			  gBuffer.drawImage(bcl,xclin[ipred],yclin[ipred],this);
			}

			for(int ipred = 0;ipred < vkout;ipred++) {
				if(nstart == 0||nstart==2) {
					xkout[ipred]=xkout[ipred]+(int)(xf*m_r.nextGaussian());
					ykout[ipred]=ykout[ipred]+(int)(xf*m_r.nextGaussian());
					if(xkout[ipred]<px1) xkout[ipred] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(xkout[ipred]>px2) xkout[ipred]=px2-Math.abs((int)(xf*m_r.nextGaussian()));
					// Extracellular particles are held in the box of x 10 to 155 and y 100 to 200
					// instead.
					if(ykout[ipred]<py1)  ykout[ipred] = py1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(ykout[ipred]>py2)  ykout[ipred] = py2-Math.abs((int)(xf*m_r.nextGaussian()));
				}
			  gBuffer.drawImage(bk,xkout[ipred],ykout[ipred],this);
			}


			for(int ipred = 0;ipred < vnaout;ipred++) {
				if(nstart == 0||nstart==2) {
					xnaout[ipred]=xnaout[ipred]+(int)(xf*m_r.nextGaussian());
					ynaout[ipred]=ynaout[ipred]+(int)(xf*m_r.nextGaussian());
					if(xnaout[ipred]<px1) xnaout[ipred] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(xnaout[ipred]>px2) xnaout[ipred]=px2-Math.abs((int)(xf*m_r.nextGaussian()));
					if(ynaout[ipred]<py1)  ynaout[ipred] = py1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(ynaout[ipred]>py2)  ynaout[ipred] = py2-Math.abs((int)(xf*m_r.nextGaussian()));
				}
			  gBuffer.drawImage(bna,xnaout[ipred],ynaout[ipred],this);
			}

			for(int ipred = 0;ipred < vclout;ipred++) {
				if(nstart == 0||nstart==2) {
					xclout[ipred]=xclout[ipred]+(int)(xf*m_r.nextGaussian());
					yclout[ipred]=yclout[ipred]+(int)(xf*m_r.nextGaussian());
					if(xclout[ipred]<px1) xclout[ipred] = px1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(xclout[ipred]>px2) xclout[ipred]=px2-Math.abs((int)(xf*m_r.nextGaussian()));
					if(yclout[ipred]<py1)  yclout[ipred] = py1+Math.abs((int)(xf*m_r.nextGaussian()));
					if(yclout[ipred]>py2)  yclout[ipred] = py2-Math.abs((int)(xf*m_r.nextGaussian()));
				}
			  gBuffer.drawImage(bcl,xclout[ipred],yclout[ipred],this);
			}

      gBuffer.setColor(Color.black);
			gBuffer.drawImage(ttubeb,6,205,this);

			if(ntime > 76 && ntime < 432) {
				for(int ipred=6;ipred<16;ipred++){
					if(nstart == 0||nstart == 2) {
    				xclg[ipred]=xclg[ipred]+(int)(0.5*xf*m_r.nextGaussian());
    				yclg[ipred]=yclg[ipred]+Math.abs((int)(0.5*xf*m_r.nextGaussian()));
						if(xclg[ipred]<18) xclg[ipred]=18+Math.abs((int)(xf*m_r.nextGaussian()));
						if(xclg[ipred]>23) xclg[ipred]=23-Math.abs((int)(xf*m_r.nextGaussian()));
						if(yclg[ipred]<190) yclg[ipred]=190+Math.abs((int)(2.0*xf*m_r.nextGaussian()));
						if(yclg[ipred]>300) yclg[ipred]=190;
					}
					gBuffer.drawImage(bcl,xclg[ipred],yclg[ipred],this);
				}
			}

/* Display the action potential stored in time */

			int n=0;
  		int n15=0;
			// Draws the segment from nt to nt+1 for every elapsed sample, so ntime must stay below
			// 999. The stop at 534 keeps uvolt[nt+1] inside the 1000 samples.
			for(int nt=0;nt<ntime;nt++) {
				if(Vsen==10) {
  				// Uses 0.65 px per sample starting from x 235, so sample 534 ends near x 582,
  				// inside the panel spanning x 180 to 600.
  				xx1=(int)(nt*0.65)+195+40;
  				xx2=(int)(nt*0.65)+1+195+40;
  				// Voltage maps at 1 px per mV with 0 mV at y 75. For example, 40 mV goes to y 35
  				// and -80 mV to y 155, matching the top and bottom ticks drawn from line 718.
  				yy1=(int)(-1.0*(uvolt[nt])+75);
  				yy2=(int)(-1.0*(uvolt[nt+1])+75.0);
      		gBuffer.setColor(Color.yellow);
  				gBuffer.drawLine(xx1,yy1,xx2,yy2);
				}
				if(Isen==10) {
  				xx11=(int)(nt*0.65)+195+30;
  				xx22=(int)(nt*0.65)+1+195+30;
  				// Zero current lands at y 286 here, y 285 for uina and y 283 for uicl, all around
  				// the "0" tick at 285. The scales are 10, 1.5 and 15 px per unit respectively.
  				yy11=(int)(-10.0*uik[nt]+236)+50;
  				yy22=(int)(-10.0*uik[nt+1]+236)+50;
      		gBuffer.setColor(Color.green);
  				gBuffer.drawLine(xx11,yy11,xx22,yy22);
  				xx111=(int)(nt*0.65)+195+30;
  				xx222=(int)(nt*0.65)+1+195+30;
  				yy111=(int)(-1.5*uina[nt]+235)+50;
  				yy222=(int)(-1.5*uina[nt+1]+235)+50;
      		gBuffer.setColor(Color.red);
  				gBuffer.drawLine(xx111,yy111,xx222,yy222);
  				xx1111=(int)(nt*0.65)+195+30;
  				xx2222=(int)(nt*0.65)+1+195+30;
  				yy1111=(int)(-15.0*uicl[nt]+233)+50;
  				yy2222=(int)(-15.0*uicl[nt+1]+233)+50;
      		gBuffer.setColor(Color.blue);
  				gBuffer.drawLine(xx1111,yy1111,xx2222,yy2222);
				}
			}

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
			gBuffer.setColor(new Color(180,95,39));
			gBuffer.drawLine(150,180,165,180);
			gBuffer.drawLine(150,181,165,181);
			gBuffer.drawLine(150,250,165,250);
			gBuffer.drawLine(150,251,165,251);
			gBuffer.drawLine(165,180,165,251);
			gBuffer.drawLine(164,180,164,251);
			gBuffer.fillOval(160,208,11,11);
			gBuffer.setColor(Color.white);
			gBuffer.drawString("~",162,218);
			gBuffer.setColor(Color.black);
			gBuffer.fillRect(37,45,88,38);
    	gBuffer.setColor(Color.red);
			gBuffer.drawString("Time (ms)",55,60);
      nf.setMaximumFractionDigits(3);
      // Each sample is 50 × dx = 0.75 time units. For example, ntime 20 reads 14.5.
      if(ntime > 10) {ss = nf.format(ntime*dx*50-0.5);}
      else {ss = nf.format(ntime*dx*50);}
    	gBuffer.drawString(String.valueOf(ss),65,75);
	    g.drawImage(Buffer,0,0,this);

    } // end firsttime==true

/*------------------------------------------------------------------------------*/
 else {

    if(nstop < 5) {
    	gBuffer.setColor(Color.white);
	    extra=150-intra;
	    if(extra == 0) extra=1;
	    voltage=10.0*Math.log( (float)(10 * extra)/(10*intra));
      ivoltage=(int)voltage;

    	if(exa1 >= 3) gBuffer.drawImage(membrane,220,30,this);
     	if(exa1 == 4) {
    		gBuffer.setColor(Color.red);
    		gBuffer.drawLine(150,230,150,270);
    		gBuffer.drawLine(350,230,350,270);
    		gBuffer.drawLine(150,270,350,270);
				gBuffer.drawLine(250,270,250,275);
    		gBuffer.setColor(Color.lightGray);
    		gBuffer.fillRect(180,280,180,30);
    		gBuffer.setColor(Color.red);
    		gBuffer.drawString( "Volt=" + String.valueOf( (float)(ivoltage)) + "mV",200,290);
     	}

    	g.drawImage(Buffer,0,0,this);

			g.drawImage(taut,498,180,this);

     	gBuffer.setColor(Color.white);
    	gBuffer.fillRect(10,30,435,280);
			gBuffer.drawImage(lambdat,10,270,this);
			if(exa1 == 2) xlambdamax = lambdamax;
			if(exa1 >= 3) xlambdamax = lambdamin;

 			intra=0;
 			for(int kh = 0;kh < 150;kh++) {
      ixtau[kh]=ixtau[kh]+(int)(2.0*xizoom*m_r.nextGaussian());
      iytau[kh]=iytau[kh]+(int)(xizoom*m_r.nextGaussian());
			if(iytau[kh]<30) iytau[kh]=30+Math.abs((int)(xizoom*m_r.nextGaussian()));
      if(iytau[kh]>245) iytau[kh]=245-Math.abs((int)(xizoom*m_r.nextGaussian()));
			if(ixtau[kh]<40) ixtau[kh]=40+Math.abs((int)(2.0*xizoom*m_r.nextGaussian()));
      if(ixtau[kh]>450) ixtau[kh]=450-Math.abs((int)(2.0*xizoom*m_r.nextGaussian()));
      if(ixtau[kh]<lambdamin) intra++;
      ixlambda[kh]=ixlambda[kh]+(int)(2.0*xizoom*m_r.nextGaussian());
      iylambda[kh]=iylambda[kh]+(int)(xizoom*m_r.nextGaussian());
			if(iylambda[kh]<30) iylambda[kh]=30+Math.abs((int)(xizoom*m_r.nextGaussian()));
      if(iylambda[kh]>245) iylambda[kh]=245-Math.abs((int)(xizoom*m_r.nextGaussian()));
			if(ixlambda[kh]<40) ixlambda[kh]=40+Math.abs((int)(2.0*xizoom*m_r.nextGaussian()));
      if(ixlambda[kh]>xlambdamax) ixlambda[kh]=xlambdamax-Math.abs((int)(2.0*xizoom*m_r.nextGaussian()));

      g.drawImage(tau,ixtau[kh],iytau[kh],this);
			if(exa1 > 1) g.drawImage(lambda,ixlambda[kh],iylambda[kh],this);

      }
		 }
  }



	}


	/**
	 * The value 10 means shown, and paint tests for exactly 10.
	 */
	public void itemStateChanged(ItemEvent event) {

		if(checkV.getState())
			Vsen=10;
		else Vsen=0;
		if(checkI.getState())
			Isen=10;
		else Isen=0;

	}
	public void actionPerformed(ActionEvent event) {

		nt = (int)(time/651.0);
		nt = nt+1;

		if (event.getSource()==bstimulus) {

			bstimulus.setBackground(Color.lightGray);
			ndtime=1;
			stimsen=1;
			ncounter=0;
			nstimdur=(int)(tstim/0.1);
			double temp,temp1;
			temp=xstim/dx;
      nxs1=(int)(temp);
			temp1=lstim/dx/2.0;
      nxs1i=(int)(temp-temp1);
      nxs1f=(int)(temp+temp1);
      if(nxs1i<0) nxs1i=0;
      if(nxs1f>nx) nxs1f=nx;

		} // end bstimulus button

		if (event.getSource()==butup) {

  		nx=nx-10;
			if(nx<21) nx=21;
      inputs1.setText(String.valueOf(nx*dx));

		}

  /* This button excites the cell, or pauses and continues the animation  */

      if (event.getSource()==butp) {

        // Excite restarts the replay from sample 0. It re-parks the hidden particles at the
        // channel mouths so the influx looks the same on every run.
        if(butp.getLabel().equals("Excite") || butp.getLabel().equals("Excite Again")) {
    			butp.setBackground(background);
	        nstart=2;
					ntime=0;
					vnain=5;
					vkout=5;
					vclin=25;
					nfinal=0;
					for(int kh=vnain; kh < 300; kh++ ) {
						xnain[kh]=78+(int)(6.0*m_r.nextGaussian());
						ynain[kh]=240+(int)(6.0*m_r.nextGaussian());
					}
					for(int kh=1; kh < 30; kh++ ) {
						xnag[kh]=84+(int)(7.0*m_r.nextGaussian());
						ynag[kh]=215+(int)(8.0*m_r.nextGaussian());
						xkg[kh]=131+(int)(5.0*m_r.nextGaussian());
						ykg[kh]=210+(int)(8.0*m_r.nextGaussian());
					}
					for(int kh=vkout; kh < 300; kh++ ) {
						xkout[kh]=130+(int)(6.0*m_r.nextGaussian());
						ykout[kh]=200+(int)(16.0*m_r.nextGaussian());
					}
					for(int kh=vclout; kh < 300; kh++ ) {
						xclout[kh]=38+(int)(16.0*m_r.nextGaussian());
						yclout[kh]=185+(int)(10.0*m_r.nextGaussian());
					}
					for(int kh=0; kh< 25; kh++) {
						xclin[kh]=80+(int)(36.0*m_r.nextGaussian());
						yclin[kh]=265+(int)(36.0*m_r.nextGaussian());
						if(xclin[kh]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[kh]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[kh]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[kh]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));
					}
					ii=24;
					for(int kh = 25; kh< 53; kh++) {
		 				ii=ii+1;
		 				xclin[ii]=40+(int)(0.5*m_r.nextGaussian());
		 				yclin[ii]=225+(int)(0.5*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

					}
					butp.setLabel("Pause");
        } else {
        	// Pause sets nstart to 1, which stops both time and particle motion. Continue restores
        	// nstart to 2.
        	if(butp.getLabel().equals("Pause")) {
    				butp.setLabel("Continue");
          	nstart=1;
        	} else {
    				butp.setLabel("Pause");
          	nstart=2;
        	}
     		}

      }

  /* Start / Reset button  */

      if (event.getSource()==butt) {
        // Start only enables the plot panels through nplot and arms Excite. Time stays at 0 until
        // Excite sets nstart to 2.
        if(butt.getLabel().equals("Start")) {
    			butt.setBackground(background);
					butp.setBackground(Color.red);
          butt.setLabel("Reset");
          nstart=0;
					nplot=1;
					butp.setLabel("Excite");
				}
				else {
					// Reset rewinds to sample 1 and re-parks the particles but leaves nstart
					// unchanged, so a running replay continues from the start.
					butt.setLabel("Reset");
					ntime=1;
					vnain=5;
					vkout=5;
					vclin=25;
					nfinal=0;
					for(int kh=vnain; kh < 300; kh++ ) {
						xnain[kh]=78+(int)(6.0*m_r.nextGaussian());
						ynain[kh]=240+(int)(6.0*m_r.nextGaussian());
					}
					for(int kh=1; kh < 30; kh++ ) {
						xnag[kh]=84+(int)(7.0*m_r.nextGaussian());
						ynag[kh]=215+(int)(8.0*m_r.nextGaussian());
						xkg[kh]=131+(int)(5.0*m_r.nextGaussian());
						ykg[kh]=210+(int)(8.0*m_r.nextGaussian());
					}
					for(int kh=vkout; kh < 300; kh++ ) {
						xkout[kh]=130+(int)(6.0*m_r.nextGaussian());
						ykout[kh]=200+(int)(16.0*m_r.nextGaussian());
					}
					for(int kh=vclout; kh < 300; kh++ ) {
						xclout[kh]=38+(int)(16.0*m_r.nextGaussian());
						yclout[kh]=185+(int)(10.0*m_r.nextGaussian());
					}
					for(int kh=0; kh< 25; kh++) {
						xclin[kh]=80+(int)(36.0*m_r.nextGaussian());
						yclin[kh]=265+(int)(36.0*m_r.nextGaussian());
						if(xclin[kh]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[kh]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[kh]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[kh]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));
					}
					ii=24;
					for(int kh = 25; kh< 53; kh++) {
		 				ii=ii+1;
		 				xclin[ii]=40+(int)(0.5*m_r.nextGaussian());
		 				yclin[ii]=225+(int)(0.5*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

		 				ii=ii+1;
						xclin[ii]=80+(int)(1.0*m_r.nextGaussian());
		 				yclin[ii]=305+(int)(1.0*m_r.nextGaussian());
						if(xclin[ii]<px1) xclin[kh]=px1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(xclin[ii]>px2) xclin[kh]=px2-Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]<pyy1) yclin[kh]=pyy1+Math.abs((int)(3.0*m_r.nextGaussian()));
						if(yclin[ii]>pyy2) yclin[kh]=pyy2-Math.abs((int)(3.0*m_r.nextGaussian()));

					}
        }

	    } // end butt button

		 repaint();


	}

	public void run(){

    try { // repaint periodically

    	while(true) {

    		// Draws one frame every nspeed = 20 ms, unless the mouse is held down.
    		Thread.sleep(nspeed);
    		if(down != true) {
					repaint();
    		}

    	} // end of while(true)

    }
    catch (Exception exc) {

    }

  } // end of run

}
