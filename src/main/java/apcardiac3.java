/*
 * Animates a cardiac cell's membrane through one action potential. init runs a ventricular action
 * potential model once, with a forward Euler loop, and stores the sampled voltage and currents in
 * arrays. It then scatters ion sprites in boxes above and below the membrane and starts a timer
 * thread that calls repaint every nspeed ms. Each paint, drawn into an off-screen image, advances
 * ntime while running, grows or shrinks how many ions are shown on each side, jitters the sprites,
 * and plots the stored traces up to ntime. The buttons drive the run through nstart and nplot, and
 * the checkboxes switch the plots on and off through Vsen and Isen, all as fields shared by the
 * event handlers and paint.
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
 * The applet is its own mouse, button, checkbox and thread listener, so every handler reads and
 * writes the fields below directly.
 */
public class apcardiac3 extends Applet
implements MouseListener, ActionListener, ItemListener, Runnable {
    Point p;
    private Panel buttonPanel;
    private Panel checkPanel;
    private Panel stimPanel;

    private Label prompte,prompti,prompt3,prompt4,prompt5,
                   promptg,promptgg,promptg2,promptg3,promptspeed,slide1,slide2,slide3,slide4;
    private TextField input1,input2,input3,input4,input5;
    private Label prompts1,prompttime;
    private TextField inputs1,inputtime;
    private Label sstrength,sduration,slength,sposition;
    private TextField sstrengtht,sdurationt,slengtht,spositiont;
    private double result;
    /**
     * horiz sets the speed, read in paint as nframes = 11 - value.
     */
    Scrollbar horiz, slider1, Kin, Kout, Kper, Nain, Naout, Naper, Clin, Clout, Clper;

    Button butt, butp, butf, buts, butr, butrs, butla, butsm, butup, butdown,
           butspup,butspdown, bstimulus;
    Checkbox checkV, checkI;
    Color background;
    Image Buffer,icon,lambda,tau,membrane,lambdat,taut,bk,bna,bcl;
    Image arrow1, arrow2, mapf,vom,vona,vocl,vok,cell,ttubeb,cell2,gater,gateb,gateg,gatero;
    Image ikk, inaa, icll, gateroo, gateboo, gategoo, gatebo, gatego;
    Graphics gBuffer;
    /**
     * Picks the branch of paint: while true, paint runs the animation block and returns before the
     * block at its end.
     */
    boolean firsttime = true;
    boolean firsttime2= true;
    /**
     * Set while a mouse button is held on the applet; run skips repaint meanwhile, so holding the
     * mouse freezes the picture.
     */
    boolean down;
    Random m_r = new Random();
    NumberFormat nf = NumberFormat.getInstance();

// Variables for LRd Ventricular Action Potential Model
     double x1,m,h,j,d,f,u,ca,
        ax1,am,ah,aj,ad,af,
        bx1,bm,bh,bj,bd,bf,
        ik1,ix1,ina,is,es,gix1,
        gna=4., gnac=.003, ena=50., gs=0.09,
        iexter;
  /**
   * kk is the index of the last stored sample, starting at -1 so the first store lands at 0; kkk
   * counts integration steps since that store.
   */
  int kk = -1, kkk;
  /**
   * 10 turns the voltage or current plot on and 0 turns it off.
   */
  int Vsen=10, Isen =10;
  int xx1, xx2, yy1,yy2,xx11,xx22,yy11,yy22,xx111,xx222,yy111,yy222,
                 xx1111,xx2222,yy1111,yy2222;
  /**
   * dx is the integration step of the precomputed model, in ms, and so the factor that turns the
   * steps up to sample ntime into the displayed time, e.g. ntime 600 shows 396.75.
   */
  double dx=0.015, dx1=0.015,dx2=0.02;
  double uvmax=-1300.,uvmin=1300.;
  /**
   * Sprite boxes: x from px1 to px2, y from py1 to py2 above the membrane in the dark outside
   * area, and from pyy1 to pyy2 below it in the inside area.
   */
  int px1=10,px2=155,py1=100,py2=200,pyy1=225,pyy2=325;
  /**
   * Scale in pixels of each random sprite step, recomputed in paint from the speed.
   */
  double xf=3.0;
  /**
   * nstart 0 lets sprites move while time stands still, 1 freezes both (pause), and 2 moves both;
   * nplot becomes 1 at Start and enables the plot panels; nnr counts frames for the recovery step.
   */
  int nnr, nstart,nplot;
  /**
   * Traces filled by init, one entry per sample index; paint reads entries 0 up to ntime, at most
   * 600.
   */
  double[] uvolt = new double[1000];
  double[] uik = new double[1000];
  double[] uina = new double[1000];
  double[] uicl = new double[1000];

  double dt,dtt,time;
  /**
   * Sleep of the timer thread in ms between repaint requests.
   */
  int nt=1,nstop,nspeed=20;
  double voltage;
  int ivoltage;
   int lambdamax=450, lambdamin=223,intra=150,extra;
   /**
    * ntime is the current sample index; paint advances it while running, sets it to 0 after 600,
    * and Reset sets it to 1.
    */
   int xlambdamax,ntime;
   double Istim=-.5,tstim;
  /**
   * xstim and lstim are the stimulus centre and length that the stimulus button turns into the
   * indices nxs1i..nxs1f.
   */
  double xstim=.25,lstim=.5,xlambda=.25,xtau=.5;
  int stimsen,stimesenx,stimsenx,nstimdur,nxs1,nxs1i,nxs1f,ncounter,ncount;

   /**
    * Sprite positions for the branch of paint that runs when firsttime is false.
    */
   int[] ixtau = new int[800];
  int[] iytau = new int[800];
  int[] ixlambda = new int[800];
  int[] iylambda = new int[800];
  /**
   * Ion sprite positions, 300 per group; the counts vkin, vkout and so on decide how many of each
   * group are drawn.
   */
  int[] xkin = new int[300];
  int[] ykin = new int[300];
  int[] xkout = new int[300];
  int[] ykout = new int[300];
  int[] xnain = new int[300];
  int[] ynain = new int[300];
  int[] xnaout = new int[300];
  int[] ynaout = new int[300];
  /**
   * Sprites shown passing through the three membrane gates; paint uses up to 20 at the gate near x
   * 85, 18 near x 131 and 6 near x 39.
   */
  int[] xnag = new int[30];
  int[] ynag = new int[30];
  int[] xkg = new int[30];
  int[] ykg = new int[30];
  int[] xclg = new int[30];
  int[] yclg = new int[30];
  int[] xclin = new int[300];
  int[] yclin = new int[300];
  int[] xclout = new int[300];
  int[] yclout = new int[300];

  double exa1=1;
  /**
   * nx is the upper stimulus index bound, lowered by butup but never below 21.
   */
  int nx=501, mx=500;
  double xu;
  double dtime;
  /**
   * nframes is how many frames pass per ntime step; nframesOld keeps the last value so a speed
   * increase can be spotted.
   */
  int nframes, nframesOld=1,ndtime;
  double vupper,vlower,vvku,vvnau,vvclu,vvkd,vvnad,vvcld,
      vvkper,vvnaper,vvclper,dvt=.01,vmin=-150.;
  int ntab;
  double tab;
  int xpos;
  int izoom;
  double xizoom,zoom;
  /**
   * Sprites drawn per group; vnain, vkout and vclout change during a run. timena and timenaa bound
   * the ntime window in which the counts grow and the Na gate is open; ncc slows that growth after
   * ntime 175.
   */
  int vkin=180,vkout=5,vnain=5,vnaout=180,vclin=25,vclout=5,
     timena=60,timenaa=295,ncc;
  /**
   * nagm and kgm are how many sprites the Na and K gates show; ksh and nash narrow the x band
   * those sprites may occupy.
   */
  int nagm=19,kgm=18,ksh,nash;
    /**
     * Builds the controls, runs the whole model once so that paint only looks up samples, scatters
     * the sprites, loads the images and starts the timer thread last.
     */
    public void init() {
        checkV = new Checkbox ("Plot Membrane Voltage ", true);
        checkV.addItemListener (this);
        checkI = new Checkbox ("Plot Membrane Currents", true);
        checkI.addItemListener(this);
        add (checkV);
        checkV.reshape(285,415,205,25);
        add (checkI);
        checkI.reshape(285,435,205,25);

        butt = new Button ("Start");
        butt.addActionListener (this);
        add(butt);
        butt.setBackground(Color.red);
        butt.reshape(5,5,75,35);
        butp = new Button ("     ");
        butp.addActionListener (this);
        add(butp);
        butp.reshape(80,5,95,35);
        // AWT limits the value to maximum minus visible, so it ranges 1..10; the start value 9
        // gives nframes 2 in paint.
        horiz = new Scrollbar (Scrollbar.HORIZONTAL, 9,2,1,12);
        add (horiz);
        horiz.reshape (285,385,200,15);
        prompts1=new Label("Simulation Speed");
        Font font = new Font("Helvetica", Font.BOLD, 15);
        prompts1.setFont(font);
        add(prompts1);
        prompts1.reshape(305,400,200,14);
        setLayout(new BorderLayout());
        // This local d shadows the gate field d, which is why the gate is written as this.d below.
        double d;
//...Starting Values ...

//*****Code from LRd Action Potential Model
        d = 0.;
        // Rates for the starting gate values are evaluated at this resting voltage; ca starts at
        // 1e-7.
        u = -84.5737;
        ca = 0.0001e-3;
        ax1 = 0.0005*Math.exp(0.083*(u+50.))/
                (Math.exp(0.057*(u+50.))+1.);
        bx1 = 0.0013*Math.exp(-0.06*(u+20.))/
                (Math.exp(-0.04*(u+20.))+1.);
        am = -(u+47.)/(Math.exp(-0.1*(u+47.))-1.);
        bm = 40.*Math.exp(-.056*(u+72.));
        ah = 0.126*Math.exp(-0.25*(u+77.));
        bh = 1.7/(Math.exp(-.082*(u+22.5))+1.);
        aj = 0.055*Math.exp(-0.25*(u+78.))/
              (Math.exp(-0.2*(u+78.))+1.);
        bj = 0.3/(Math.exp(-0.1*(u+32.))+1.);
        ad = 0.095*Math.exp(-0.01*(u-5.))/
              (Math.exp(-0.072*(u-5.))+1.);
        bd = 0.07*Math.exp(-0.017*(u+44.))/
              (Math.exp(0.05*(u+44.))+1.);
        af = 0.012*Math.exp(-0.008*(u+28.))/
              (Math.exp(0.15*(u+28.))+1.);
        bf = 0.0065*Math.exp(-0.02*(u+30.))/
              (Math.exp(-0.2*(u+30.))+1.);
        // Each gate starts at steady state a/(a+b), the value at which a*(1-x) equals b*x.
        x1 = ax1/(ax1+bx1);
        m = am/(am+bm);
        h = ah/(ah+bh);
        j = aj/(aj+bj);
        this.d = ad/(ad+bd);
        f = af/(af+bf);
        // The voltage loop then starts at -85, slightly off the voltage the gates were set for.
        u = -85.;
        // 89000 steps of dx 0.015 cover 1335 ms of model time, more than the 1000 stored samples
        // span.
        for(int i=0;i<89000;i++){
            iexter=0.;
            // Stimulus from step 501 to 1199, 699 steps or about 10.5 ms; currents are subtracted
            // from u, so a negative value raises the voltage.
            if(i<1200 && i>500){
                iexter=-3.9;}
            // Rates are recomputed from the current u on every step, before any gate moves.
            ax1 = 0.0005*Math.exp(0.083*(u+50.))/
                    (Math.exp(0.057*(u+50.))+1.);
            bx1 = 0.0013*Math.exp(-0.06*(u+20.))/
                    (Math.exp(-0.04*(u+20.))+1.);
            am = -(u+47.)/(Math.exp(-0.1*(u+47.))-1.);
            bm = 40.*Math.exp(-.056*(u+72.));
            ah = 0.126*Math.exp(-0.25*(u+77.));
            bh = 1.7/(Math.exp(-.082*(u+22.5))+1.);
            aj = 0.055*Math.exp(-0.25*(u+78.))/
                  (Math.exp(-0.2*(u+78.))+1.);
            bj = 0.3/(Math.exp(-0.1*(u+32.))+1.);
            ad = 0.095*Math.exp(-0.01*(u-5.))/
                  (Math.exp(-0.072*(u-5.))+1.);
            bd = 0.07*Math.exp(-0.017*(u+44.))/
                  (Math.exp(0.05*(u+44.))+1.);
            af = 0.012*Math.exp(-0.008*(u+28.))/
                  (Math.exp(0.15*(u+28.))+1.);
            bf = 0.0065*Math.exp(-0.02*(u+30.))/
                  (Math.exp(-0.2*(u+30.))+1.);
            // Each gate moves by dx*(a*(1-x) - b*x), relaxing toward a/(a+b) at rate a+b; with a
            // larger dx a forward Euler step can overshoot past 0 or 1.
            x1 += dx*(ax1*(1-x1)-bx1*x1);
            m += dx*(am*(1.-m)-bm*m);
            h += dx*(ah*(1.-h)-bh*h);
            j += dx*(aj*(1.-j)-bj*j);
            // d and f advance by twice dx, so these two gates move at double speed relative to the
            // others.
            this.d += 2.*(dx*(ad*(1.-this.d)-bd*this.d));
            f += 2.*(dx*(af*(1.-f)-bf*f));
            // es takes the log of ca, so ca has to stay positive; the next update relaxes ca
            // toward 1e-7 at rate 0.07 and raises it when is is negative.
            es = -82.3-13.0287*Math.log(ca);
            is = gs*this.d*f*(u-es);
            ca += dx*(-1e-7*is+.07*(1.e-7-ca));
            // ik1 plus the x1-gated ix1 is what gets stored as uik.
            ik1 = 0.35*(4.*(Math.exp(0.04*(u+85.))-1.)/
                   (Math.exp(0.08*(u+53.))+Math.exp(0.04*(u+53.)))
                   +0.2*(u+23.)/(1.-Math.exp(-0.04*(u+23.))));
            gix1 = 0.8*(Math.exp(0.04*(u+77.))-1.)/
                   Math.exp(0.04*(u+35.));
            ix1 = gix1*x1;
            // ina adds the small constant conductance gnac to the gated m^3*h*j part, both acting
            // on u - ena.
            ina = (gna*m*m*m*h*j+gnac)*(u-ena);
            // Explicit voltage step: the sum of all currents, stimulus included, over one dx is
            // subtracted.
            u -= dx*(ik1+ix1+ina+is+iexter);
            kkk++;
            // A sample is taken every 10th step for 500 < i < 1400, giving samples 10 to 99 at
            // steps 510 to 1400, and every 50th step elsewhere; stores fall exactly at steps 500
            // and 1400, so the two rates join without a gap.
            if(i>500 && i<1400){
             // kk cannot pass 99 inside this window, so no bound check is needed here.
             if(kkk==10){ kk++;kkk=0;
                    uvolt[kk] = u;
                    uik[kk]=ik1+ix1;
                    uina[kk]=ina;
                    uicl[kk]=is;
                   }
            }else{
             if(kkk==50){ kk++;kkk=0;
                  // The last store is sample 999 at step 46400; the later steps still integrate,
                  // but their values are not kept.
                  if(kk<1000){
                    uvolt[kk] = u;
                    uik[kk]=ik1+ix1;
                    uina[kk]=ina;
                    uicl[kk]=is;
                  }
                 }
        }
            d+=dx;
        }

        // Na sprites above the membrane: a Gaussian spread of 36 px around (80,145), each
        // coordinate pulled back into the outer box at a small random distance from the edge it
        // crossed, e.g. x -3 becomes 10 plus a few pixels.
        for(int i=0;i<300;i++){
            xnaout[i]=80+(int) (36*m_r.nextGaussian());
            ynaout[i]=145+(int) (36*m_r.nextGaussian());
            if(xnaout[i]<px1) xnaout[i]=px1+Math.abs((int) (3*m_r.nextGaussian()));
            if(xnaout[i]>px2) xnaout[i]=px2-Math.abs((int) (3*m_r.nextGaussian()));
            if(ynaout[i]<py1) ynaout[i]=py1+Math.abs((int) (3*m_r.nextGaussian()));
            if(ynaout[i]>py2) ynaout[i]=py2-Math.abs((int) (3*m_r.nextGaussian()));
        }
        // K and Cl sprites below the membrane, kept in the lower box the same way.
        for(int i=0;i<300;i++){
            xkin[i]=80+(int) (40*m_r.nextGaussian());
            ykin[i]=275+(int) (36*m_r.nextGaussian());
            if(xkin[i]<px1) xkin[i]=px1+Math.abs((int) (3*m_r.nextGaussian()));
            if(xkin[i]>px2) xkin[i]=px2-Math.abs((int) (3*m_r.nextGaussian()));
            if(ykin[i]<pyy1)ykin[i]=pyy1+Math.abs((int) (3*m_r.nextGaussian()));
            if(ykin[i]>pyy2)ykin[i]=pyy2-Math.abs((int) (3*m_r.nextGaussian()));
             xclin[i]=80+(int) (36*m_r.nextGaussian());
            yclin[i]=265+(int) (36*m_r.nextGaussian());
            if(xclin[i]<px1) xclin[i]=px1+Math.abs((int) (3*m_r.nextGaussian()));
            if(xclin[i]>px2) xclin[i]=px2-Math.abs((int) (3*m_r.nextGaussian()));
            if(yclin[i]<pyy1)yclin[i]=pyy1+Math.abs((int) (3*m_r.nextGaussian()));
            if(yclin[i]>pyy2)yclin[i]=pyy2-Math.abs((int) (3*m_r.nextGaussian()));
        }
        // Only the first vnain Na entries are drawn inside; the rest wait in a tight cluster near
        // (78,240) by the Na gate, so raising vnain during the run makes them appear there and
        // drift into the cell.
        for(int i=0;i<vnain;i++){
             xnain[i]=80+(int) (16*m_r.nextGaussian());
            ynain[i]=265+(int) (6*m_r.nextGaussian());}
        for(int i=vnain;i<300;i++){
            xnain[i]=78+(int) (6*m_r.nextGaussian());
            ynain[i]=240+(int) (6*m_r.nextGaussian());}
        // Likewise, K entries from vkout on wait near (130,175) above the K gate and show up
        // outside as vkout grows.
        for(int i=vkout;i<300;i++){
            xkout[i]=130+(int) (6*m_r.nextGaussian());
            ykout[i]=175+(int) (16*m_r.nextGaussian());}
        // Sprites for the Na, K and Cl gates start around x 85, 131 and 39 at y near 210.
        for(int i=1;i<30;i++){
            xnag[i]=85+(int) (5*m_r.nextGaussian());
            ynag[i]=210+(int) (7*m_r.nextGaussian());
            xkg[i]=131+(int) (5*m_r.nextGaussian());
            ykg[i]=210+(int) (8*m_r.nextGaussian());
            xclg[i]=39+(int) (5*m_r.nextGaussian());
            yclg[i]=210+(int) (8*m_r.nextGaussian());
        }
        for(int i=0;i<vkout;i++){
            xkout[i]=80+(int) (16*m_r.nextGaussian());
            ykout[i]=135+(int) (6*m_r.nextGaussian());}
        for(int i=0;i<vclout;i++){
            xclout[i]=80+(int) (16*m_r.nextGaussian());
            yclout[i]=135+(int) (6*m_r.nextGaussian());}
            // Cl entries past vclout are parked near (38,185); only the first vclout are drawn in
            // the outer box.
            for(int i=vclout;i<300;i++){
            xclout[i]=38+(int) (16*m_r.nextGaussian());
            yclout[i]=185+(int) (10*m_r.nextGaussian());}


        // This colour also blanks a plot panel whose checkbox is off.
        background = new Color (43,128,94);
        setBackground(background);

        addMouseListener (this);
        // paint draws every frame here and copies it to the screen in one drawImage; together with
        // the update override this keeps the screen from flickering.
        Buffer = createImage(600,450);
        gBuffer = Buffer.getGraphics();
        // getImage returns at once and loads later; drawImage with this as observer redraws as the
        // pictures arrive, so early frames may lack some images.
        bk = getImage(getCodeBase(),"k.gif");
        bna = getImage(getCodeBase(),"na.gif");
        bcl = getImage(getCodeBase(),"cl.gif");
        lambdat = getImage(getCodeBase(),"goldmaneq.gif");

        vom = getImage(getCodeBase(),"vms.gif");
        vona = getImage(getCodeBase(),"vnas.gif");
        vocl = getImage(getCodeBase(),"vcls.gif");
        vok = getImage(getCodeBase(),"vks.gif");

        gateb = getImage(getCodeBase(),"gateb.gif");
        gatero = getImage(getCodeBase(),"gatero.gif");
        gater = getImage(getCodeBase(),"gater.gif");
        gateroo = getImage(getCodeBase(),"gateroo.gif");
        gatebo = getImage(getCodeBase(),"gatebo.gif");
        gateboo = getImage(getCodeBase(),"gateboo.gif");
        gatego = getImage(getCodeBase(),"gatego.gif");
        gategoo = getImage(getCodeBase(),"gategoo.gif");
        gateg = getImage(getCodeBase(),"gateg.gif");


        arrow1= getImage(getCodeBase(),"arrow1.gif");
        arrow2= getImage(getCodeBase(),"arrow2.gif");
        mapf= getImage(getCodeBase(),"maperf.gif");
        cell= getImage(getCodeBase(),"cardiacell1.gif");
        cell2= getImage(getCodeBase(),"cardiacell2.gif");
        ikk= getImage(getCodeBase(),"ikk.gif");
        inaa= getImage(getCodeBase(),"inaa.gif");
        icll= getImage(getCodeBase(),"icll.gif");
        ttubeb= getImage(getCodeBase(),"ttubebbb.gif");
        setSize(630,500);
// create a panel to hold the buttons...
     buttonPanel = new Panel();

     slide4 = new Label ("    ");
     repaint();        // causes paint to be called; sort of.....
     setLayout(new BorderLayout());
            add(buttonPanel, "North");
        // The timer thread starts once Buffer and gBuffer, which paint draws into, exist.
        thread = new Thread (this);
        thread.start();

    }
// unnecessary methods
    public void mouseClicked(MouseEvent e){
    }
    public void mouseEntered(MouseEvent e){
    }
    public void mouseExited(MouseEvent e){
    }
    public void mousePressed(MouseEvent e){
         down=true;
    }
    public void mouseReleased(MouseEvent e){
        down = false;
    }
    /**
     * Skips the default clear to background, since paint covers the area with the buffer image
     * anyway.
     */
    public void update(Graphics g){
        paint(g);
    }

    /**
     * Each frame advances time if running, repaints the cell picture, moves and draws every sprite
     * group, plots the traces up to ntime, shows the time, then copies the buffer to the screen.
     */
    public void paint(Graphics g){
   if(firsttime){
	// Time advances only while running (nstart 2); at 0 and 1 it stands still.
	if(nstart>1){
	 nframes = 11-horiz.getValue();
	 // A faster setting lowers nframes; the count restarts so the next step waits the new, shorter
	 // number of frames.
	 if(nframes<nframesOld) ncount=0;
         nframesOld=nframes;
	 // Jitter scale from speed: nframes 1 gives 3.0, 10 gives about 1.0.
	 xf = 3.2222-0.2222*nframes;
	 ncount++;
	 // ntime steps once every nframes frames, e.g. nframes 2 with 20 ms sleeps gives about one step
	 // per 40 ms.
	 if(ncount>=nframes){ntime++;ncount=0;
         // Between ntime 61 and 294 the inside Na and outside K counts grow: by one per step until
         // 174, K only after 90, then by one each per six steps, e.g. about 20 each over the 120
         // steps from 175 to 294.
         if(ntime>timena && ntime<timenaa){
	    if(ntime<175){vnain++;if(ntime>90) vkout++;}
            if(ntime>=175){ncc++;if(ncc>5){ncc=0;vnain++;vkout++;}}}
	}
        }

	// Repainting the membrane band and both areas every frame erases the sprites of the last
	// frame.
	gBuffer.setColor(new Color(227,164,71));
	gBuffer.fillRect(10,200,150,30);
        gBuffer.setColor(new Color(245,219,244));
	gBuffer.fillRect(10,225,150,115);
	
        gBuffer.setColor(new Color(65,64,60));
	gBuffer.fillRect(10,90,150,115);

// T tubule gates
	if(ntime<91) gBuffer.drawImage(gateb,27,196,this);
	else if(ntime<115){gBuffer.drawImage(gatebo,22,196,this);
	   for(int i=0;i<6;i++){
	   if(nstart==0 || nstart==2){
           // Gate sprites only move upward: y drops by a random amount and wraps back to 219 once
           // below 190, so they stream through the gate. x stays in a band set by ksh, which the K
           // gate block below assigns, so this block uses the previous frame's value.
           xclg[i]=xclg[i]+(int) (.5*xf*m_r.nextGaussian());
	   yclg[i]=yclg[i]-Math.abs((int) (.5*xf*m_r.nextGaussian()));
	   if(xclg[i]<32+ksh)xclg[i]=32+ksh+Math.abs((int) (xf*m_r.nextGaussian()));
	   if(xclg[i]>46-ksh)xclg[i]=46-ksh-Math.abs((int) (xf*m_r.nextGaussian()));
	   if(yclg[i]<190)yclg[i]=219;
	   if(yclg[i]>220)yclg[i]=220-Math.abs((int) (xf*m_r.nextGaussian()));
		}
	  gBuffer.drawImage(bcl,xclg[i],yclg[i],this);
	   }
	}else if(ntime<270){gBuffer.drawImage(gateboo,25,196,this);
           	for(int i=0;i<2;i++){
	   if(nstart==0 || nstart==2){
           xclg[i]=xclg[i]+(int) (.5*xf*m_r.nextGaussian());
           yclg[i]=yclg[i]-Math.abs((int) (.5*xf*m_r.nextGaussian()));
	   if(xclg[i]<34)xclg[i]=34+Math.abs((int) (xf*m_r.nextGaussian()));
	   if(xclg[i]>40)xclg[i]=40-Math.abs((int) (xf*m_r.nextGaussian()));
           if(yclg[i]<190)yclg[i]=219;
           if(yclg[i]>220)yclg[i]=220-Math.abs((int) (xf*m_r.nextGaussian()));
		}

	   gBuffer.drawImage(bcl,xclg[i],yclg[i],this);
	   }
	}else gBuffer.drawImage(gateb,27,196,this);
	
 // K gate: opens at 90 with kgm sprites, narrows at 175 to 12 sprites with ksh 4, and closes at
 // timenaa.
 if(ntime<90)  
   gBuffer.drawImage(gateg,121,196,this);
 else if(ntime<175)
	{gBuffer.drawImage(gatego,113,196,this);
	ksh=0;
	for(int i=0;i<kgm;i++){
	if(nstart==0 || nstart==2){
	   xkg[i]=xkg[i]+(int) (.5*xf*m_r.nextGaussian());
	   ykg[i]=ykg[i]-Math.abs((int) (.5*xf*m_r.nextGaussian()));
	   // With ksh 0 the band is 124..136; with ksh 4 it shrinks to 128..132.
	   if(xkg[i]<124+ksh)xkg[i]=124+ksh+Math.abs((int) (xf*m_r.nextGaussian()));
	   if(xkg[i]>136-ksh)xkg[i]=136-ksh-Math.abs((int) (xf*m_r.nextGaussian()));
	   if(ykg[i]<180)ykg[i]=229;
	   if(ykg[i]>230)ykg[i]=230-Math.abs((int) (xf*m_r.nextGaussian()));
		}
	   gBuffer.drawImage(bk,xkg[i],ykg[i],this);
	   }
 }else if(ntime<timenaa){
	gBuffer.drawImage(gategoo,118,196,this);
	ksh=4;
	for(int i=0;i<12;i++){
        if(nstart==0 || nstart==2){
	   xkg[i]=xkg[i]+(int) (.5*xf*m_r.nextGaussian());
           ykg[i]=ykg[i]-Math.abs((int) (.5*xf*m_r.nextGaussian()));
           if(xkg[i]<124+ksh)xkg[i]=124+ksh+Math.abs((int) (xf*m_r.nextGaussian()));
           if(xkg[i]>136-ksh)xkg[i]=136-ksh-Math.abs((int) (xf*m_r.nextGaussian()));
           if(ykg[i]<180)ykg[i]=229;
           if(ykg[i]>230)ykg[i]=230-Math.abs((int) (xf*m_r.nextGaussian()));
		}
	   gBuffer.drawImage(bk,xkg[i],ykg[i],this);
	   }
	}else gBuffer.drawImage(gateg,121,196,this);
	
 // The Na gate is open only in the window where vnain grows; its sprites move down, the inward
 // direction, and wrap from below 230 back to 181.
 if(ntime>timena && ntime<timenaa){ if(ntime<175){nagm=20;nash=0;
		gBuffer.drawImage(gatero,60,198,this);}
	else{nagm=14; nash=6;
		gBuffer.drawImage(gateroo,67,198,this);}
	  // Keeps the counts within the 300-entry arrays; vkout is limited together with vnain.
	  if(vnain>300){vnain=300; vkout=300;}
  	   for(int i=0;i<nagm;i++){
           if(nstart==0 || nstart==2){
	   xnag[i]=xnag[i]+(int) (.5*xf*m_r.nextGaussian());
           ynag[i]=ynag[i]+Math.abs((int) (.5*xf*m_r.nextGaussian()));
            if(xnag[i]<76+nash)  xnag[i]=76+nash+Math.abs((int) (xf*m_r.nextGaussian()));
           if(xnag[i]>94-2*nash) xnag[i]=94-2*nash-Math.abs((int) (xf*m_r.nextGaussian()));
           if(ynag[i]<180)  ynag[i]=180+Math.abs((int) (xf*m_r.nextGaussian()));
           if(ynag[i]>230) ynag[i]=181;
		}
           gBuffer.drawImage(bna,xnag[i],ynag[i],this);
           }

	}
 else gBuffer.drawImage(gater,70,197,this);
	// recovering
	if(ntime>480 && nstart==2){nnr++;
	 // Recovery after ntime 480: every second frame of the run all three outward counts drop by
	 // 2, never below 5.
	 if(nnr==2){nnr=0;
          vnain-=2;
          vkout-=2;
          vclout-=2;
	  if(vnain<5) vnain=5;
 	  if(vkout<5) vkout=5;
 	  if(vclout<5) vclout=5;

		  }
	 }


        // End of the cycle: past sample 600 the run stops (nstart 0), the counts go back to 5 and
        // the waiting sprites return to their clusters, while the button offers a new excitation.
        if(ntime>600){
          butp.setLabel("Excite Again");
          butp.setBackground(Color.red);
          nstart=0;
          ntime=0;
 	  vnain=5;
          vkout=5;
          vclout=5;
          for(int i=vnain;i<300;i++){
             xnain[i]=78+(int) (6*m_r.nextGaussian());
            ynain[i]=240+(int) (6*m_r.nextGaussian());}
          for(int i=1;i<30;i++){
            xnag[i]=85+(int) (5*m_r.nextGaussian());
            ynag[i]=210+(int) (8*m_r.nextGaussian());
            xkg[i]=131+(int) (5*m_r.nextGaussian());
            ykg[i]=210+(int) (8*m_r.nextGaussian());
	  }
          for(int i=vkout;i<300;i++){
             xkout[i]=130+(int) (6*m_r.nextGaussian());
            ykout[i]=200+(int) (16*m_r.nextGaussian());}
            for(int i=vclout;i<300;i++){
            xclout[i]=38+(int) (16*m_r.nextGaussian());
            yclout[i]=185+(int) (10*m_r.nextGaussian());}

          }
 

	//*************************************
	    gBuffer.setColor(Color.black);
            gBuffer.drawString("Myocite",62,445);
 
        gBuffer.setColor(Color.black);
        // The voltage panel is drawn only after Start; its ticks 20 px apart match the trace
        // mapping y = 75 - mV, e.g. 40 mV at 35 and -80 mV at 155.
        if(Vsen==10 && nplot>0){
           gBuffer.setColor(new Color(0, 96, 0));
                    gBuffer.fillRect(180,0,420,170);
         gBuffer.setColor(Color.yellow);
 	gBuffer.drawLine(230,35,230,155);
	gBuffer.drawLine(225,35,235,35);
	gBuffer.drawLine(225,35+20,235,35+20);
	gBuffer.drawLine(225,35+40,235,35+40);
	gBuffer.drawLine(225,35+60,235,35+60);
	gBuffer.drawLine(225,35+80,235,35+80);
	gBuffer.drawLine(225,35+100,235,35+100);
	gBuffer.drawLine(225,35+120,235,35+120); 
        gBuffer.drawString("Membrane Voltage (mV)",187,25);
        gBuffer.drawString(" 40",191,40);
        gBuffer.drawString(" 20",191,40+20);
        gBuffer.drawString(" 0",191,40+40);
        gBuffer.drawString("-20",191,40+60);
        gBuffer.drawString("-40",191,40+80);
        gBuffer.drawString("-60",191,40+100);
        gBuffer.drawString("-80",191,40+120);
	gBuffer.drawImage(arrow1,160,88,this);
         }
        else if(nplot>0){
         // With the box unchecked, the panel and its arrow area are painted over with the
         // background colour.
         gBuffer.setColor(background);
                    gBuffer.fillRect(180,0,420,170);
                    gBuffer.fillRect(165,0,20,210);
         }
        // Current panel: the Na and K traces are read on the left axis and the uicl trace on the
        // right axis near x 560.
        if(Isen==10 && nplot>0){
	  gBuffer.setColor(background);
                    gBuffer.fillRect(165,210,25,100);
           gBuffer.setColor(Color.black);
                     gBuffer.fillRect(180,180,420,200);

         gBuffer.setColor(Color.white);
       gBuffer.drawString("Membrane Current ("+"           )",187,192);
       gBuffer.drawImage(mapf,305,178,this);
          gBuffer.drawImage(bna,250,210,this);
          gBuffer.drawImage(bk,250,228,this);
          gBuffer.drawImage(bcl,550,210,this);
          gBuffer.drawImage(inaa,260,202,this);
          gBuffer.drawImage(ikk,260,223,this);
          gBuffer.drawImage(icll,560,203,this);

            // Left axis with ticks every 20 px from 205 to 365.
            gBuffer.drawLine(230,205,230,205+160);
	gBuffer.drawLine(225,205,235,205);
	gBuffer.drawLine(225,205+20,235,205+20);
	gBuffer.drawLine(225,205+40,235,205+40);
	gBuffer.drawLine(225,205+60,235,205+60);
	gBuffer.drawLine(225,205+80,235,205+80);
	gBuffer.drawLine(225,205+100,235,205+100);
	gBuffer.drawLine(225,205+120,235,205+120);
	gBuffer.drawLine(225,205+140,235,205+140);
	gBuffer.drawLine(225,205+160,235,205+160);
	
	   gBuffer.drawString(" 800",191,210);
           gBuffer.drawString("-400",191,205+125);
           gBuffer.drawString("-600",191,205+145);
           gBuffer.drawString("-800",191,205+165);
           
           gBuffer.drawString("-200",191,205+105);
           gBuffer.drawString("   0",191,205+85);
           gBuffer.drawString(" 200",191,205+65);
           gBuffer.drawString(" 400",191,205+45);
           gBuffer.drawString(" 600",191,205+25);

	// Right axis for the uicl trace, with ticks from 245 to 305.
	gBuffer.drawString("-20",571,205+105);
	gBuffer.drawString(" 0",571,205+85);
	gBuffer.drawString(" 20",571,205+65);
	gBuffer.drawString(" 40",571,205+45);
	gBuffer.drawLine(555,205+100,565,205+100);
	gBuffer.drawLine(555,205+40,565,205+40);
	gBuffer.drawLine(555,205+60,565,205+60);
	gBuffer.drawLine(555,205+80,565,205+80);


	gBuffer.drawLine(560,205+40,560,205+100);
         gBuffer.drawImage(arrow2,160,208,this);
	
	}
        else if(nplot>0){
          gBuffer.setColor(background);
                    gBuffer.fillRect(180,180,420,200);
                    gBuffer.fillRect(165,210,25,100);
         }

 	  // Each group draws its first vkin, vnain and so on entries; while nstart is 0 or 2, each
 	  // sprite takes a Gaussian step of scale xf and is pulled back into its box.
 	  for(int i=0;i<vkin;i++){
        if(nstart==0 || nstart==2){
	  xkin[i]=xkin[i]+(int) (xf*m_r.nextGaussian());
          ykin[i]=ykin[i]+(int) (xf*m_r.nextGaussian());
	  if(xkin[i]<px1) xkin[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(xkin[i]>px2) xkin[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
          if(ykin[i]<pyy1)ykin[i]=pyy1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(ykin[i]>pyy2)ykin[i]=pyy2-Math.abs((int) (xf*m_r.nextGaussian()));
          }
	  gBuffer.drawImage(bk,xkin[i],ykin[i],this);
	  }

	 for(int i=0;i<vnain;i++){
        if(nstart==0 || nstart==2){
	if(xnain[i]>70 && xnain[i]<100 && ynain[i]>220 && ynain[i]<250){
          xnain[i]=xnain[i]+(int) (xf*m_r.nextGaussian());
          ynain[i]=ynain[i]+(int) (xf*m_r.nextGaussian());
            }else{
          xnain[i]=xnain[i]+(int) (xf*m_r.nextGaussian());
          ynain[i]=ynain[i]+(int) (xf*m_r.nextGaussian());
		}
	  if(xnain[i]<px1) xnain[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(xnain[i]>px2) xnain[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
          if(ynain[i]<pyy1)ynain[i]=pyy1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(ynain[i]>pyy2)ynain[i]=pyy2-Math.abs((int) (xf*m_r.nextGaussian()));
	}
	  gBuffer.drawImage(bna,xnain[i],ynain[i],this);
	  }

	  for(int i=0;i<vclin;i++){
        if(nstart==0 || nstart==2){
	   xclin[i]=xclin[i]+(int) (xf*m_r.nextGaussian());
          yclin[i]=yclin[i]+(int) (xf*m_r.nextGaussian());
	  if(xclin[i]<px1) xclin[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(xclin[i]>px2) xclin[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
          if(yclin[i]<pyy1)yclin[i]=pyy1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(yclin[i]>pyy2)yclin[i]=pyy2-Math.abs((int) (xf*m_r.nextGaussian()));
	  }
	  gBuffer.drawImage(bcl,xclin[i],yclin[i],this);
	  }

	  // K sprites revealed by vkout are clamped to the outer box, so they leave the waiting spot
	  // by the gate and spread outside.
	  for(int i=0;i<vkout;i++){
        if(nstart==0 || nstart==2){
	   xkout[i]=xkout[i]+(int) (xf*m_r.nextGaussian());
          ykout[i]=ykout[i]+(int) (xf*m_r.nextGaussian());
	  if(xkout[i]<px1) xkout[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(xkout[i]>px2) xkout[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
          if(ykout[i]<py1)ykout[i]=py1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(ykout[i]>py2)ykout[i]=py2-Math.abs((int) (xf*m_r.nextGaussian()));
	  }
	   gBuffer.drawImage(bk,xkout[i],ykout[i],this);
	  }

	  for(int i=0;i<vnaout;i++){
        if(nstart==0 || nstart==2){
	  xnaout[i]=xnaout[i]+(int) (xf*m_r.nextGaussian());
          ynaout[i]=ynaout[i]+(int) (xf*m_r.nextGaussian());
	  if(xnaout[i]<px1) xnaout[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(xnaout[i]>px2) xnaout[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
          if(ynaout[i]<py1)ynaout[i]=py1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(ynaout[i]>py2)ynaout[i]=py2-Math.abs((int) (xf*m_r.nextGaussian()));
	  }
	  gBuffer.drawImage(bna,xnaout[i],ynaout[i],this);
	  }
 	  for(int i=0;i<vclout;i++){
        if(nstart==0 || nstart==2){
	  xclout[i]=xclout[i]+(int) (xf*m_r.nextGaussian());
          yclout[i]=yclout[i]+(int) (xf*m_r.nextGaussian());
	  if(xclout[i]<px1) xclout[i]=px1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(xclout[i]>px2) xclout[i]=px2-Math.abs((int) (xf*m_r.nextGaussian()));
          if(yclout[i]<py1)yclout[i]=py1+Math.abs((int) (xf*m_r.nextGaussian()));
          if(yclout[i]>py2)yclout[i]=py2-Math.abs((int) (xf*m_r.nextGaussian()));
	  }
	   gBuffer.drawImage(bcl,xclout[i],yclout[i],this);
	  }

	//*****************
	 gBuffer.setColor(Color.black);
	 gBuffer.drawImage(ttubeb,6,205,this); 
	 
	int i=0,i1=0;
	// Draws the segment from sample i2 to i2+1 for each i2 below ntime; the reset above runs
	// first, so the largest index read is ntime, at most 600.
	for(int i2=0;i2<ntime;i2++){
	     // x advances one pixel per ten samples for 10 < i2 < 90 and one per sample elsewhere,
	     // for the voltage and the current traces alike.
	     if(i2>10 && i2<90){
		 i1++;if(i1==10){i1=0;i++;}
		 // E.g. at i2 100 the pen is at i 29 (11 pixels for i2 0..10, 7 for 11..89 and 11 for
		 // 90..100), so x is 254; each segment spans two pixels.
		 xx1=i+195+30;
	         xx2=i+2+195+30;
	    }else{i++;
		 xx1=i+195+30;
	         xx2=i+2+195+30;}
	   if(Vsen==10){
	    yy1=(int) (-1.*uvolt[i2]+75.);
	    yy2=(int) (-1.*uvolt[i2+1]+75.);
	    gBuffer.setColor(Color.yellow);
	    gBuffer.drawLine(xx1,yy1,xx2,yy2);
	    }

	    if(Isen==10){

            xx11=xx1; xx22=xx2;
	    // K current at 10 px per unit, zero at y 286.
	    yy11=(int) (-10.*uik[i2]+236.)+50;
	    yy22=(int) (-10.*uik[i2+1]+236.)+50;
       	    gBuffer.setColor(Color.green);
    	    gBuffer.drawLine(xx11,yy11,xx22,yy22);

            xx111=xx1; xx222=xx2;
            // Na current at 1 px per unit, zero at y 285.
            yy111=(int) (-1.*uina[i2]+235.)+50;
            yy222=(int) (-1.*uina[i2+1]+235.)+50;
           gBuffer.setColor(Color.red);
            gBuffer.drawLine(xx111,yy111,xx222,yy222);
	    
	    xx1111=xx1; xx2222=xx2;
            // uicl at 15 px per unit, zero at y 283, read against the right axis where 0 sits near
            // 285.
            yy1111=(int) (-15.*uicl[i2]+233.)+50;
            yy2222=(int) (-15.*uicl[i2+1]+233.)+50;
           gBuffer.setColor(Color.blue);

            gBuffer.drawLine(xx1111,yy1111,xx2222,yy2222);

	    }
}
	
 	// The small white box on the cell picture and the two line pairs tie it to the enlarged
 	// membrane patch in the rectangle from x 9 to 159 and y 90 to 340.
 	gBuffer.drawImage(cell,1,370,this);
 	gBuffer.setColor(Color.white);
	gBuffer.drawRect(90,390,10,15);
	gBuffer.drawRect(90,390,10+1,15+1);
	gBuffer.drawRect(90-1,390-1,10+1,15+1);

	
	gBuffer.drawRect(9,90,150,250);
	gBuffer.drawLine(90,390,9,340);
	gBuffer.drawLine(90+1,390,10,340);
	gBuffer.drawLine(100,390,158,340);
	gBuffer.drawLine(100+1,390,158+1,340);

 	gBuffer.setColor(Color.black);
        gBuffer.drawString("Intracellular medium",24,338);
	gBuffer.setColor(Color.white);
        gBuffer.drawString("Extracellular medium",22,101);

	// wires and source symbol at the right of the membrane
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
 	    
	// time display
	gBuffer.setColor(Color.black);
	// Time panel; the text below gives the model time of the current sample.
	gBuffer.fillRect(37,45,88,38);
	gBuffer.setColor(Color.red);
        gBuffer.drawString("Time (ms)",55,60);
         // Round off to 3 digits after decimal point
        nf.setMaximumFractionDigits(3);
        // nf is shared, so the digit limit is set again before every format.
        // Samples are 50 steps apart, but 10 steps apart from sample 10 (step 510) to sample 99
        // (step 1400).
        String s = nf.format((ntime<10 ? 50*ntime : ntime<100 ? 10*ntime+410 : 50*ntime-3550)*dx);

         // Convert to string and draw at location (65,75)
        gBuffer.drawString(s, 65,75);

        // One copy of the finished buffer to the screen per frame.
        g.drawImage(Buffer,0,0,this);
        return;
   }//firsttime

	 // Runs only when firsttime is false and nstop is below 5.
	 if(nstop<5){

	gBuffer.setColor(Color.white);
	extra = 150-intra;
	if(extra==0) extra = 1;
 	// Voltage from the sprite counts is 10*ln(extra/intra) with extra = 150 - intra; extra 0 is
 	// raised to 1 so the log stays finite, e.g. intra 150 gives 10*ln(1/150), about -50 mV.
 	voltage = 10.*Math.log(((float) (extra*10))/((float) (intra*10)));
	ivoltage = (int) voltage;
	
	
	if(exa1 >= 3.)  gBuffer.drawImage(membrane,220,30,this);
	if(exa1 == 4){ gBuffer.setColor(Color.red);
 	  gBuffer.drawLine(150,230,150,270);
	  gBuffer.drawLine(350,230,350,270);
	  gBuffer.drawLine(150,270,350,270);
	  gBuffer.drawLine(250,270,250,275);
	  gBuffer.setColor(Color.lightGray);
	  gBuffer.fillRect(180,280,180,30);
	  gBuffer.setColor(Color.red);
	gBuffer.drawString("Volt="+String.valueOf((float) ivoltage)+"mV",200,290);
	
	}


        // The buffer is copied before this frame's sprites; the tau and lambda sprites below go
        // straight onto the screen graphics g.
        g.drawImage(Buffer,0,0,this);
        g.drawImage(taut,498,180,this);
        gBuffer.setColor(Color.white);
        gBuffer.fillRect(10,30,435,280);
        gBuffer.drawImage(lambdat,10,270,this);
	if(exa1==2.) xlambdamax=lambdamax;
	if(exa1>=3.) xlambdamax=lambdamin;
	// intra is recounted each frame as the tau sprites left of lambdamin, which feeds the next
	// frame's voltage.
	intra=0;
        for(int i=0;i<150;i++){

            ixtau[i] = ixtau[i] + (int) (2*xizoom*m_r.nextGaussian());
            iytau[i] = iytau[i] + (int) (xizoom*m_r.nextGaussian());
            if(iytau[i] < 30) iytau[i] = 30 + Math.abs((int) (xizoom*m_r.nextGaussian()));
            if(iytau[i] > 245) iytau[i] = 245 - Math.abs((int) (xizoom*m_r.nextGaussian()));
            if(ixtau[i] < 40) ixtau[i] = 40 + Math.abs((int) (2*xizoom*m_r.nextGaussian()));
            if(ixtau[i] > 450) ixtau[i] = 450 - Math.abs((int) (2*xizoom*m_r.nextGaussian()));
	    if(ixtau[i] < lambdamin)intra++;

            ixlambda[i] = ixlambda[i] + (int) (2*xizoom*m_r.nextGaussian());
            iylambda[i] = iylambda[i] + (int) (xizoom*m_r.nextGaussian());
            if(iylambda[i] < 30) iylambda[i] = 30 + Math.abs((int) (xizoom*m_r.nextGaussian()));
            if(iylambda[i] > 245) iylambda[i]= 245 - Math.abs((int) (xizoom*m_r.nextGaussian()));
            if(ixlambda[i] < 40) ixlambda[i] = 40 + Math.abs((int) (2*xizoom*m_r.nextGaussian()));
            // The right bound for lambda sprites is lambdamax when exa1 is 2 and lambdamin from 3
            // on.
            if(ixlambda[i] > xlambdamax) ixlambda[i] = xlambdamax - Math.abs((int) (2*xizoom*m_r.nextGaussian()));
            g.drawImage(tau,ixtau[i],iytau[i],this);

            if(exa1 >1.) g.drawImage(lambda,ixlambda[i],iylambda[i],this);
	}

	 }
    }

    /**
     * Only the current state of each box matters, so either event refreshes both flags.
     */
    public void itemStateChanged(ItemEvent e){
        if (checkV.getState()){
          Vsen=10;
        }else{
          Vsen=0;}
        if (checkI.getState()){
          Isen=10;
        }else{
          Isen=0;}
    }
// -------- Handlers for button presses ------------------
    public void actionPerformed(ActionEvent e) {
     nt=(int) (time/651.);nt++;
     // Turns the stimulus position and length into index bounds, e.g. xstim 0.25 and lstim 0.5
     // with dx 0.015 give centre 16, start 0 and end 33, clamped to 0..nx.
     if(e.getSource() == bstimulus){
        bstimulus.setBackground(Color.lightGray);
 	ndtime=1; stimsen=1;ncounter=0;
    	nstimdur=(int) (tstim/dt);
    	double center=xstim/dx;nxs1=(int) (center);
    	double half=lstim/dx/2.;nxs1i=(int) (center-half);
    	nxs1f=(int) (center+half);
    	if(nxs1i<0) nxs1i=0;
        if(nxs1f>nx) nxs1f=nx;
        
      }
    if(e.getSource() == butup){
	// Each press shortens nx by 10 and shows nx*dx, e.g. 501 becomes 491, shown as about 7.37.
	nx=nx-10;
        if(nx<21) nx=21;
	inputs1.setText(String.valueOf(nx*dx));
      }
    if(e.getSource() == butp ){
	// The label text is the state: Excite or Excite Again start (2), Pause pauses (1), Continue
	// resumes (2); blank, before Start, it does nothing. Changing a label string changes the
	// behaviour.
	if (butp.getLabel().equals("Excite") ||butp.getLabel().equals("Excite Again")){
          butp.setBackground(background);
          nstart=2;
          butp.setLabel("Pause");
	}else if (butp.getLabel().equals("Pause") ){
	  butp.setLabel("Continue");
          nstart=1;
          
	}else if (butp.getLabel().equals("Continue")){    butp.setLabel("Pause");
                  nstart=2;}
      } 
   // Start shows the plots and arms the Excite button without starting time. Later presses act as
   // Reset, which puts ntime back to 1 and vnain and vkout back to 5 but leaves nstart alone, so a
   // running cycle carries on from the beginning.
   if(e.getSource() == butt ){
	 if (butt.getLabel().equals("Start")){
          butt.setBackground(background);
          butp.setBackground(Color.red);
         butt.setLabel("Reset");
         nstart=0;nplot=1;
         butp.setLabel("Excite");
  	}else{
           butt.setLabel("Reset");
	  ntime=1;
 	  vnain=5;
          vkout=5;
          for(int i=vnain;i<300;i++){
             xnain[i]=78+(int) (6*m_r.nextGaussian());
            ynain[i]=240+(int) (6*m_r.nextGaussian());}
          for(int i=1;i<30;i++){
            xnag[i]=85+(int) (5*m_r.nextGaussian());
            ynag[i]=210+(int) (8*m_r.nextGaussian());
            xkg[i]=131+(int) (5*m_r.nextGaussian());
            ykg[i]=210+(int) (8*m_r.nextGaussian());
	  }
          for(int i=vkout;i<300;i++){
             xkout[i]=130+(int) (6*m_r.nextGaussian());
            ykout[i]=200+(int) (16*m_r.nextGaussian());}
            for(int i=vclout;i<300;i++){
            xclout[i]=38+(int) (16*m_r.nextGaussian());
            yclout[i]=185+(int) (10*m_r.nextGaussian());}


	}
    
   }
      // Redraws at once so label and state changes show before the next timer tick.
      repaint();
    }
// ------------------- Animation loop ---------

   Thread thread;

   /**
    * The interrupt breaks the sleep in run, and the exception ends its loop and the thread.
    */
   public void destroy(){
        thread.interrupt();
   }

   /**
    * Sends one repaint request per nspeed ms unless the mouse is held; AWT may merge requests, so
    * at most that many frames are drawn. Any exception, the interrupt from destroy included, ends
    * the loop.
    */
   public void run(){
        try{
          for(;;){
            Thread.sleep(nspeed);
            if (!down) repaint();
          }
        } catch (Exception e){
        }
   }
}
