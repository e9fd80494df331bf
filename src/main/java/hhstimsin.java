/*
 * An AWT applet that integrates Hodgkin–Huxley style membrane equations for one cell and plots
 * voltage and the m, h and n gates against time. The cell gets two stimuli, S1 and S2, each a
 * constant current plus a sine term. init builds the text fields and check boxes, and
 * actionPerformed parses them into shared fields and then calls repaint. paint reruns the whole
 * simulation from rest on each repaint, drawing as it goes, and measures threshold crossings at
 * -53 mV to print APD and DI. Nothing but the empty frame is drawn until Start is pressed once,
 * which clears firsttime.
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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

/**
 * Both buttons, every text field (on Enter) and the four check boxes report to the two handlers
 * below.
 */
public class hhstimsin extends Applet implements ActionListener,ItemListener {

private Panel buttonPanel,checkPanel,bottomPanel;
private Label prompt1, prompt2,prompt3, prompt4, prompt5,prompt6,prompt7,prompt6b,prompt7b,promptg,promptgg,promptg2,promptg3;
private TextField input1,input2,input3,input4,input5,input6,input7,input6b,input7b,input6ww,input6bb,input6bww,input6bbb;


private double result;
Button butt;
Button butp; 
Checkbox checkv;
Checkbox checkm; 
Checkbox checkh;
Checkbox checkn;
Checkbox checkd;
Checkbox checkf;
Checkbox checkx;
Checkbox checkca;
boolean firsttime=true;



private TextField inputs1;
private TextField inputtime;
private Label prompts1;
private Label prompttime;

    /**
     * m, h and n are the gating variables and u the membrane potential in mV; am/bm, ah/bh and
     * an/bn hold their opening and closing rates, recomputed at each Euler substep.
     */
    double x1,m,h,j,d,f,n,u,ca,xca,ax1,am,ah,aj,ad,an;
    double bx1,bm,bh,bj,bd,bn;
    /**
     * ik, ina and icl are the potassium, sodium and leak currents of the current substep.
     */
    double ik,ix1,ina,is,es,gix1,icl,xik1,xik2;
    /**
     * Maximal conductances and reversal potentials; each *sen display flag holds 10 when its trace
     * is shown and 0 when hidden, so only voltage is on at start.
     */
    double gna=120d,gk=36d,ena=55d,ek=-72d,ecl=-49.4011d,gcl=.3d,msen,hsen,nsen,dsen,vsen=10d,casen,xsen,fsen;
    /**
     * s2 is the S2 onset in ms and dx the Euler step in ms; five steps make one 0.1 ms outer
     * iteration of paint.
     */
    double s2 =17d,dx = .02D;
    /**
     * Sine amplitude and angular frequency of S1 (currs1b, currs1w) and S2 (currs2b, currs2w);
     * times1 and times2 advance by dx only while their stimulus is on.
     */
    double currs1b=-5d, currs1w=4d, currs2b=-120d, currs2w=10d, times1, times2, s1=5d;
    int xpos, ntime;
    double time=40d;
    /**
     * nt is the plotting decimation factor; base is the -53 mV threshold used for APD and DI.
     */
    int nt = 1,is1,is2,iis1,iis2,iiss,dii,dif,apdi,apdf,base=-53;
    int baseY;
    double extrast,apd,di,dtime,ut,dtime1,dtime2,dtime3;
    /**
     * Constant part of S1 and its duration counted in substeps; these defaults give 5 substeps
     * (0.1 ms) until actionPerformed rereads the fields.
     */
    double iextrast=-3d, xicounter = 5.0d;
    int iicounter =5;
    double iextrast2=-120d,xicounter2=5.0d;
    int iicounter2 =5;
    int iicounterr;
    double extrastx,extrasty;
    /**
     * nisenal/nisenal2 are 1 while S1/S2 is on, and nicounterx/nicountery count its substeps.
     * nsen1 becomes 1 at the first threshold crossing after S1. nsen2 goes from 0 to 1 at the
     * first downward crossing, then to 3 once the post-S2 potential has been measured.
     */
    int nicounterx,nicountery,nisenal,nisenal2,nicounter,nsen1,nsen2;


NumberFormat nf = NumberFormat.getInstance();

public void paint (Graphics g) {
g.setColor(Color.black); 
g.fillRect(0,30,450,210); 
g.setColor(Color.blue); 
g.drawLine(0,30,0,240); 
g.drawLine(0,30,450,30); 
g.drawLine(0,240,450,240); 
g.drawLine(450,30,450,240); 
g.setColor(Color.white);
g.drawLine(20,40,20,215); 
g.drawLine(20,215,445,215); 
g.drawString("Time (ms)",140,239);  
 
if (firsttime == false) {
  g.setColor(Color.white); 
    // S1 and S2 ticks use the trace scale of 10 px per ms divided by nt; s1=5 with nt=1 gives
    // iis1=77 and a tick at 82. The default s2=200 with time 40 puts S2 far off the 450 px plot.
    iis1 = (int) (27D +s1*10d/nt);
    g.drawLine(iis1+5,215,5+iis1,208);
    g.drawString("S1",iis1,227);
    iis2 = (int) (27D +s2*10d/nt);
    g.drawLine(iis2+5,215,iis2+5,208);
    g.drawString("S2",iis2,227);
    g.drawLine(432,215,432,208);
    // Right-hand axis label is nt*40 ms; time 100 gives nt=3 and a label of 120.
    iiss = nt*40;
    g.drawString(" "+iiss+" ",423,227);
 // Legend entries go left to right, 20 px apart, only for visible traces.
 xpos=80;
   
 if (vsen ==10) { g.setColor(Color.red); g.drawString("V",xpos,55); xpos = xpos+20;}
 if (msen ==10) { g.setColor(new Color(12,100,12)); g.drawString("m,",xpos,55); xpos = xpos+20;}
if (hsen ==10) { g.setColor(Color.cyan); g.drawString("h,",xpos,55); xpos = xpos+20;}             
if (nsen ==10) { g.setColor(new Color(234,161,0)); g.drawString("n",xpos,55); xpos = xpos+20;}          
     

   
  g.setColor(Color.red); 
 double d=0;
  // Every repaint restarts from a resting potential of -60 mV and computes the rates there.
  u = -60;
   am = .1*(u+35)/(1-Math.exp(-(u+35)/10));
     bm = 4*Math.exp(-(u+60)/18);
      ah = .07*Math.exp(-(u+60)/20);
       bh = 1/(1+Math.exp(-(u+30)/10));
       an= .01*(u+50)/(1-Math.exp(-(u+50)/10));
       bn =.125*Math.exp(-(u+60)/80);

     // gates start at their steady state for the resting potential
     m = am/(am+bm);
     h=ah/(ah+bh);
    n=an/(an+bn);
   int prevVy=185; int prevMy=180; int prevHy=126; int prevNy=154; int prevX=20;
   // Onsets become outer-iteration indices of 0.1 ms each, truncated; s1=5 gives is1=50. ntime
   // iterations of five 0.02 ms substeps cover exactly time ms.
   is2 = (int) (10D*s2);
   is1 = (int) (10D*s1);
   ntime = (int) (10D*time);
   // Per-run counters are cleared so that each repaint redraws the same run.
   dtime = 0; times1 = 0;times2 = 0;
   nicounterx=0;nicountery=0;nisenal=0;nisenal2=0;

     for (int i1 = 0; i1 < ntime; i1++) {
         for(int j1 = 0; j1 < 5; j1++) {
    extrastx=0D;
    extrasty=0D;
    // S1 starts when the outer index reaches is1 and then stays on through nisenal. Zeroing is1
    // keeps the onset from firing again. nicounterx counts substeps until iicounter ends the
    // pulse; a 0.1 ms duration gives 5 substeps.
    if (i1 == is1 || nisenal == 1) {
      times1 = times1+dx;
      extrastx = iextrast +currs1b*Math.sin(currs1w*times1); 
      is1=0;
      nisenal=1;nicounterx++; 
  }
    if(i1 == is2 || nisenal2 == 1) {
      times2 = times2+dx;
       extrasty = iextrast2 +currs2b*Math.sin(currs2w*times2); 
      is2=0;
      nisenal2=1;nicountery++; 
  }    
    // The counters rise in the same substep they are tested, so each pulse lasts exactly iicounter
    // or iicounter2 substeps.
    if (nicounterx >= iicounter) {nicounterx=0;nisenal=0;  }
    if (nicountery >= iicounter2) {nicountery=0;nisenal2=0;  }
 
        dtime = dtime+dx;
  
           am = .1*(u+35)/(1-Math.exp(-(u+35)/10));
           bm = 4*Math.exp(-(u+60)/18);
           ah = .07*Math.exp(-(u+60)/20);
           bh = 1/(1+Math.exp(-(u+30)/10));
           an= .01*(u+50)/(1-Math.exp(-(u+50)/10));
           bn =.125*Math.exp(-(u+60)/80);

           // Forward Euler on each gate uses rates at the old u; the currents below then use the
           // updated gates with the old u.
           m  = m+dx*(am*(1-m)-bm*m);
	   h  = h+dx*(ah*(1-h)-bh*h);
           n  = n+dx*(an*(1-n)-bn*n);  
            ik = n*n*n*n*gk*(u-ek);
            ina = m*m*m*h*gna*(u-ena);
            icl = gcl*(u-ecl);
     
          // Stimuli share the ionic currents' minus sign, so a negative total current raises u and
          // the default negative amplitudes depolarize.
          ut = u-dx*(ik+ina+icl+extrastx+extrasty);  
      
          // (u-base)*(ut-base)<0 means u crosses -53 mV in this substep: upward when ut>u,
          // downward when ut<u. Only crossings after S1 count.
          if (dtime > s1) {
             // After S2, an upward crossing stamps the start of the next action potential (dtime3)
             // and the next downward one its end (dtime2). nsen2=3 then stops measuring.
             // dtime1=20, dtime3=205 and dtime2=290 print DI=185 and APD=85.
             if(nsen2 == 1 && dtime > s2) {  
              if ((u-base)*(ut-base) < 0  && ut > u) {dtime3 = dtime;}     
              if ((u-base)*(ut-base) < 0  && ut < u) {
                 dtime2 = dtime;
                 nsen2 = 3;
        nf.setMaximumFractionDigits(2);
        String apdText = nf.format(dtime2-dtime3);
               String diText = nf.format(dtime3-dtime1);
               // Both bars use the traces' x offset of 35 and sit on row baseY=178, which is the
               // row of -53 mV (125+53).
               dii = (int) (35D +dtime1*10d/nt);
               dif = (int) (35D +dtime3*10d/nt);
          apdi = (int) (35D +dtime3*10d/nt);
          apdf = (int) (35D +dtime2*10d/nt);
          baseY = 125-base;
          g.setColor(Color.magenta);
           g.drawString("APD="+apdText,280,75);
           g.drawLine(apdi,baseY,apdf,baseY); 
           g.setColor(Color.yellow);
           g.drawString ( "DI  = "+diText,280,55);
           g.drawLine(dii,baseY,dif,baseY);
  
              }
             }  
             // The first downward crossing after S1 marks the end of the first action potential.
             // Because this test follows the S2 block, the new nsen2=1 only takes effect from the
             // next substep. nsen1 is set on the line after it, so the first crossing arms it
             // without being recorded here.
             if(nsen1 == 1 && nsen2==0 &&  (u-base)*(ut-base) < 0 && ut < u) {dtime1 = dtime; g.setColor(Color.white); nsen2=1;}
             if ((u-base)*(ut-base) < 0) {nsen1=1;}    
          }
     u=ut;
     d=d+dx; 
  }
 // Since % binds tighter than +, this is i1%nt==0, so with nt=2 only i1=0,2,4… are drawn. Time d
 // maps to x=35+10d/nt, so 40 ms with nt=1 ends at 435. Voltage maps to row 125-u (-60 mV to 185),
 // and gates 0..1 map to rows 185..85.
 if (i1%nt+1 == 1)  {
     int x = (int) (35D +d*10D/nt); 
     int vy = (int) (125-u); 
     int my = (int) (185-100D*m);
     int hy = (int) (185-100D*h);
     int ny = (int) (185-100D*n);

     if (vsen==10) {g.setColor(Color.red); g.drawLine(prevX,prevVy,x,vy);}
     if (msen==10) {g.setColor(new Color(12,100,12)); g.drawLine(prevX,prevMy,x,my);}            
     if (hsen==10) {g.setColor(Color.cyan); g.drawLine(prevX,prevHy,x,hy);}
     if (nsen==10) {g.setColor(new Color(234,161,0)); g.drawLine(prevX,prevNy,x,ny);}  
     // Previous points update even for hidden traces, so every segment starts where its trace last
     // ended.
     prevMy=my; prevVy=vy; prevHy=hy; prevNy=ny; prevX = x;
   }       
} 
    }         

}



    /**
     * Creates the controls with text matching the field defaults. Start, the conductances and the
     * time go in the top row, S1 and S2 settings in the bottom grid, and Replot with the trace
     * boxes on the right.
     */
    public void init () {
    

 buttonPanel = new Panel();
 bottomPanel = new Panel();    
   

   butt = new Button("Start");
   butt.addActionListener(this);

   
   prompt2 = new Label ("    gna");
   input2 = new TextField(3);
   input2.addActionListener(this);

   prompt3 = new Label ("    gk");
   input3 = new TextField(3 );
   input3.addActionListener(this);

   prompt4 = new Label ("     gcl");
   input4 = new TextField(3);
   input4.addActionListener(this); 

   prompts1 = new Label ("   S1 at");
   inputs1 = new TextField(3);
   inputs1.addActionListener(this);

   prompttime = new Label ("   time ");
   inputtime = new TextField(4);
   inputtime.addActionListener(this);

   prompt5 = new Label ("   S2 at");
   input5 = new TextField(3);
   input5.addActionListener(this);

   input2.setText("120.0");
   input3.setText("36.0");
   input4.setText("0.3");
   input5.setText("200");
   inputs1.setText("5"); 
   inputtime.setText("40");   




   prompt6 = new Label ("S1 Current");
   input6 = new TextField(4);
   input6.addActionListener(this);

   prompt7 = new Label ("S1 Duration");
   input7 = new TextField(3);
   input7.addActionListener(this);

   input6.setText("-3");
   input7.setText("100");

   prompt6b = new Label ("S2 Current");
   input6b = new TextField(4);
   input6b.addActionListener(this);

   prompt7b = new Label ("S2 Duration");
   input7b = new TextField(3);
   input7b.addActionListener(this);

   input6b.setText("-120");
   input7b.setText("0.1");


   // The two fields after each stimulus current hold its sine amplitude and frequency:
   // input6bb/input6ww for S1, input6bbb/input6bww for S2.
   input6bb = new TextField(3);
   input6bb.addActionListener(this);
   input6bb.setText("-5");
   
   input6ww = new TextField(3);
   input6ww.addActionListener(this);
   input6ww.setText("4");
 
   input6bbb = new TextField(3);
   input6bbb.addActionListener(this);
   input6bbb.setText("-120");
   
   input6bww = new TextField(3);
   input6bww.addActionListener(this);
   input6bww.setText("10");
 
   checkPanel = new Panel();
   butp = new Button("Replot");
   butp.addActionListener(this);
   promptg = new Label("     ");
   promptgg = new Label("    ");
   promptg2 = new Label("     ");
   promptg3 = new Label("    ");
   checkv = new Checkbox("Voltage" ,true);
   checkv.addItemListener(this);
   checkm = new Checkbox("m gate",false);
   checkm.addItemListener(this);
   checkh = new Checkbox("h gate",false);
   checkh.addItemListener(this);
   checkn = new Checkbox ("n gate",false);
   checkn.addItemListener(this);
  
      
    repaint();
   buttonPanel.setLayout (new GridLayout(1,9));
    buttonPanel.add(butt);
    buttonPanel.add(prompt2);
    buttonPanel.add(input2);
    buttonPanel.add (prompt3);
    buttonPanel.add(input3);
    buttonPanel.add(prompt4);
    buttonPanel.add(input4);

    buttonPanel.add(prompttime);
    buttonPanel.add(inputtime);


    checkPanel.setLayout (new GridLayout(7,1));
    checkPanel.add(butp);
    checkPanel.add(checkv);
    checkPanel.add(checkm);
    checkPanel.add(checkh);
    checkPanel.add(checkn);
    checkPanel.add(promptgg);
    checkPanel.add(promptg);
 



    bottomPanel.setLayout (new GridLayout(2,16));
    bottomPanel.add(prompts1);
    bottomPanel.add(inputs1);
    bottomPanel.add(prompt7);
    bottomPanel.add(input7);
    bottomPanel.add(prompt6);
    bottomPanel.add(input6);
    bottomPanel.add(input6bb);  
    bottomPanel.add(input6ww);
    bottomPanel.add(prompt5);
    bottomPanel.add(input5);
    bottomPanel.add(prompt7b);
    bottomPanel.add(input7b);
    bottomPanel.add(prompt6b);
    bottomPanel.add(input6b);   
    bottomPanel.add(input6bbb);  
    bottomPanel.add(input6bww);



      
    setLayout (new BorderLayout());
    add (checkPanel,"East");
    add (buttonPanel,"North");  
    add (bottomPanel, "South");

    }

  /**
   * Each check box maps to the 10/0 flag paint reads, and the APD/DI state is cleared. Nothing is
   * repainted here, so a change shows at the next repaint, such as from Replot.
   */
  public void itemStateChanged(ItemEvent itemE) {
     if (checkm.getState()) { msen=10;} 
     else {msen=0;}
     if (checkv.getState()) { vsen=10;}
     else {vsen=0;}
    if (checkh.getState()) { hsen=10;}
     else {hsen=0;}
    if (checkn.getState()) { nsen=10;}
     else {nsen=0;}
     nsen2=0;nsen1=0;dtime2=0;dtime1=0;dtime3=0;
     }



  /**
   * Every action event, Enter in a text field included, rereads all fields and ends in repaint.
   * Text that is not a number makes Double.valueOf throw NumberFormatException, leaving later
   * fields unread and skipping the repaint.
   */
  public void actionPerformed(ActionEvent actionE) {
    nsen2=0;nsen1=0;dtime2=0;dtime1=0;dtime3=0;
    gna = Double.valueOf(input2.getText()).doubleValue();
    gk = Double.valueOf(input3.getText()).doubleValue();
    gcl = Double.valueOf(input4.getText()).doubleValue();
    s2 = Double.valueOf(input5.getText()).doubleValue();
    s1 = Double.valueOf(inputs1.getText()).doubleValue();
    time = Double.valueOf(inputtime.getText()).doubleValue();
    iextrast = Double.valueOf(input6.getText()).doubleValue();
    currs1b = Double.valueOf(input6bb.getText()).doubleValue();
    currs1w  = Double.valueOf(input6ww.getText()).doubleValue();
    // Duration in ms becomes a substep count; 100/0.02 gives 5000. Anything under 0.02 ms
    // truncates to 0, is raised to one substep, and the field is rewritten to show it.
    xicounter = Double.valueOf(input7.getText()).doubleValue()/dx;
    iicounter=(int) xicounter;
    if (iicounter < 1) {iicounter = 1;input7.setText("0.02");}
    iextrast2 = Double.valueOf(input6b.getText()).doubleValue();
    currs2b = Double.valueOf(input6bbb.getText()).doubleValue();
    currs2w = Double.valueOf(input6bww.getText()).doubleValue();
    xicounter2 = Double.valueOf(input7b.getText()).doubleValue()/dx;
    iicounter2=(int) xicounter2;
    if (iicounter2 < 1) {iicounter2 = 1;input7b.setText("0.02");}
    nisenal=0;nisenal2=0;nicounter=0;      
    // nt grows by one per 41 ms of run time: time 40 gives 1, 41 gives 2, 200 gives 5.
    nt=(int) (time/41D);
    nt++;
    input2.setText(input2.getText());
    input3.setText(input3.getText());
    input4.setText(input4.getText());
    input5.setText(input5.getText());
    inputs1.setText(inputs1.getText()); 
    inputtime.setText(inputtime.getText());  
    input6.setText(input6.getText());
    input7.setText(input7.getText());
    input6b.setText(input6b.getText());
    input7b.setText(input7b.getText());

 if (actionE.getSource() == butp) {nsen2=0;nsen1=0;dtime2=0;dtime1=0;dtime3=0;repaint();}
    if (actionE.getSource() == butt) {
       // The first press of Start enables plotting; later presses, labelled Reset, restore every
       // default.
       if (butt.getLabel().equals("Start")) {
          butt.setLabel("Reset");
          firsttime = false;
         nsen2=0;nsen1=0;dtime2=0;dtime1=0;dtime3=0;
       }
      else {
        nsen2=0;nsen1=0;dtime2=0;dtime1=0;dtime3=0;
          butt.setLabel ("Reset");
          // Conductances are set directly. nt=1 matches int(40/41)+1 for the restored time of 40.
          gna= 120D;
          gk= 36D;
          gcl=.3D;
          s2 = 200D;
          nt = 1;
          iextrast = -3D;
          currs1b = -5D;
          currs1w = 4D;
          xicounter = 5D;
          iicounter= 5;
          nisenal = 0;
          nisenal2 = 0;
          iextrast2 =-120D;
          currs2b = -120D;
          currs2w = 10D;
          xicounter2 = 5D;
          iicounter2= 5;
          nicounter=0;
          input2.setText("120.0");
          input3.setText("36.0");
          input4.setText("0.3");
          input5.setText("200");
          input6.setText("-3");
          input7.setText("100");
          input6b.setText("-120");
          input7b.setText("0.1");
          input6bb.setText("-5");
          input6ww.setText("4");
          input6bbb.setText("-120");
          input6bww.setText("10");
          inputs1.setText("5"); 
          inputtime.setText("40");

          // The restored text is parsed again to derive s1, time and the substep counts, giving
          // iicounter=5000 and iicounter2=5.
          s2 = Double.valueOf(input5.getText()).doubleValue();
          s1 = Double.valueOf(inputs1.getText()).doubleValue();
          time = Double.valueOf(inputtime.getText()).doubleValue();
          iextrast = Double.valueOf(input6.getText()).doubleValue();
          currs1b = Double.valueOf(input6bb.getText()).doubleValue();
          currs1w  = Double.valueOf(input6ww.getText()).doubleValue();
          xicounter = Double.valueOf(input7.getText()).doubleValue()/dx;
          iicounter=(int) xicounter;
          if (iicounter < 1) {iicounter = 1;input7.setText("0.02");}
          iextrast2 = Double.valueOf(input6b.getText()).doubleValue();
          currs2b = Double.valueOf(input6bbb.getText()).doubleValue();
          currs2w = Double.valueOf(input6bww.getText()).doubleValue();
          xicounter2 = Double.valueOf(input7b.getText()).doubleValue()/dx;
          iicounter2=(int) xicounter2;
          if (iicounter2 < 1) {iicounter2 = 1;input7b.setText("0.02");}
          nisenal=0;nisenal2=0;nicounter=0;      
          



}
    }

    


  // Both buttons and every field end here, so paint reruns the simulation with the new values.
  repaint();
    
  }

  
}
