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

/**
 * Same integration as hh, but it plots every outer step at a fixed 10 pixels per ms, with no
 * stride or compression.
 */
public class hhh extends Applet implements ActionListener, ItemListener {

    private Panel buttonPanel;
    private Panel checkPanel;
    private Label prompt1, prompt2, prompt3, prompt4, prompt5, promptg, promptgg, promptg2, promptg3;
    private TextField input1, input2, input3, input4, input5;
    private double result;
    //private variables for taking input
    private TextField inputs1, inputtime;
    private Label prompts1, prompttime;
    Button butt, butp;//buttons for start/reset and replot purposes
    Checkbox checkv, checkm, checkh, checkn, checkd, checkf, checkx, checkca;
    //A boolean variable to recognize the first iteration after start.
    boolean firsttime = true;

    //Gating variables and rate constants
    double x1, m, h, j, d, f, n, u, ca, xca, ax1, am, ah, aj;
    double ad, an, bx1, bm, bh, bj, bd, bn;

    //Currents
    double ik, ix1, ina, is, es, gix1, icl, xik1, xik2;
    //Conductances and reversal potentials
    double gna = 120.0, gk = 36.0, ena = 55.0, ek = -72.0, ecl = -49.4011, gcl = .3;

    //Trace selection variables
    double msen = 0.0, hsen = 0.0, nsen = 0.0, dsen = 0.0, vsen = 10.0, casen = 0.0, xsen = 0.0, fsen = 0.0;

    double s2 = 18.0, s1 = 5.0;

    int is2, is1, xpos, ntime;

    /**
     * The default 28 ms ends the traces at x = 35 + 280 = 315, inside the 353-pixel frame. Beyond
     * about 31.8 ms they pass its right edge.
     */
    double time = 28.0;


    /**
     * All six fields are reread on every event. A blank or non-numeric field throws
     * NumberFormatException, which ends the handler before repaint, and fields parsed before it
     * keep their new values.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        //check what's been entered in fields
        gna = Double.valueOf(input2.getText()).doubleValue();
        gk = Double.valueOf(input3.getText()).doubleValue();
        gcl = Double.valueOf(input4.getText()).doubleValue();
        s2 = Double.valueOf(input5.getText()).doubleValue();
        s1 = Double.valueOf(inputs1.getText());
        time = Double.valueOf(inputtime.getText());
        //Set the field values
        input2.setText(input2.getText());
        input3.setText(input3.getText());
        input4.setText(input4.getText());
        input5.setText(input5.getText());
        inputs1.setText(inputs1.getText());
        inputtime.setText(inputtime.getText());
        //If replot is hit
        if (evt.getSource() == butp) 
        {
            repaint();
        }
        //If start/reset is hit
        if (evt.getSource() == butt) 
        {//if butt label is Start
            // Only the first press, while the button reads Start, enables drawing. Every later
            // press restores the defaults.
            if (butt.getLabel().equals("Start"))
            {
                butt.setLabel("Reset");
                firsttime = false;
            } //end if Start
            else 
            {
                butt.setLabel("Reset");
                gna = 120.0;
                gk = 36.0;
                gcl = 0.3;
                s2 = 18.0;
                s1 = 5.0;
                time = 28.0;
                input2.setText("120.0");
                input3.setText("36.0");
                input4.setText("0.3");
                input5.setText("18");
                inputs1.setText("5");
                inputtime.setText("28");
            }//end else

        }//end if butt
        repaint();
    }//end action performed

    @Override
    public void init() 
    {
        buttonPanel = new Panel();
        butt = new Button("Start");
        butt.addActionListener(this);
        prompt2 = new Label("   gna");
        input2 = new TextField(3);
        input2.addActionListener(this);
        prompt3 = new Label("  gk");
        input3 = new TextField(3);
        input3.addActionListener(this);
        prompt4 = new Label("    gcl");
        input4 = new TextField(3);
        input4.addActionListener(this);
        prompts1 = new Label(" s1 at");
        inputs1 = new TextField(3);
        inputs1.addActionListener(this);
        prompttime = new Label(" time ");
        inputtime = new TextField(3);
        inputtime.addActionListener(this);
        prompt5 = new Label(" S2 at");
        input5 = new TextField(3);
        input5.addActionListener(this);

        input2.setText("120.0");
        input3.setText("36.0");
        input4.setText("0.3");
        inputs1.setText("5");
        input5.setText("18");
        inputtime.setText("28");

        checkPanel = new Panel();
        butp = new Button("Replot");
        butp.addActionListener(this);
        promptg = new Label("     ");
        promptgg = new Label("    ");
        promptg2 = new Label("     ");
        promptg3 = new Label("    ");

        checkv = new Checkbox("Voltage", true);
        checkv.addItemListener(this);
        checkm = new Checkbox("m gate", false);
        checkm.addItemListener(this);
        checkh = new Checkbox("h gate", false);
        checkh.addItemListener(this);
        checkn = new Checkbox("n gate", false);
        checkn.addItemListener(this);
        repaint();

        buttonPanel.setLayout(new GridLayout(1, 13));
        buttonPanel.add(butt);
        buttonPanel.add(prompt2);
        buttonPanel.add(input2);
        buttonPanel.add(prompt3);
        buttonPanel.add(input3);
        buttonPanel.add(prompt4);
        buttonPanel.add(input4);
        buttonPanel.add(prompts1);
        buttonPanel.add(inputs1);
        buttonPanel.add(prompt5);
        buttonPanel.add(input5);
        buttonPanel.add(prompttime);
        buttonPanel.add(inputtime);

        checkPanel.setLayout(new GridLayout(7, 1));
        checkPanel.add(butp);
        checkPanel.add(checkv);
        checkPanel.add(checkm);
        checkPanel.add(checkh);
        checkPanel.add(checkn);
        checkPanel.add(promptgg);
        checkPanel.add(promptg);

        setLayout(new BorderLayout());
        add(checkPanel, BorderLayout.EAST);
        add(buttonPanel, BorderLayout.NORTH);
    }//end init

    /**
     * Only records the wanted traces as 10 or 0. The change shows at the next repaint.
     */
    @Override
    public void itemStateChanged(ItemEvent evt) 
    {//checkbox

        if (checkm.getState()) 
        {
            msen = 10;
        }//end checkm
        else 
        {
            msen = 0;
        }
        if (checkv.getState()) 
        {
            vsen = 10;
        }//end checkv
        else 
        {
            vsen = 0;
        }
        if (checkh.getState()) 
        {
            hsen = 10;
        }//end checkh
        else 
        {
            hsen = 0;
        }
        if (checkn.getState())
        {
            nsen = 10;
        }
        else 
        {
            nsen = 0;
        }//end checkn
    }//end itemStatechanged

    /**
     * Reruns the whole simulation from rest on every repaint.
     */
    @Override
    public void paint(Graphics g) 
    {
        //Draw the black rectangle which serves as the border too.
        g.setColor(Color.black);
        g.fillRect(0, 30, 353, 210);//the square for trace drawn
        g.setColor(Color.blue);
        g.drawLine(0, 30, 0, 240);//left line
        g.drawLine(0, 30, 353, 30);//top line
        g.drawLine(0, 240, 353, 240);//bottom line
        g.drawLine(353, 30, 353, 240);//right line

        g.setColor(Color.white);
        g.drawLine(20, 40, 20, 265);//y-axis of graph 1
        g.drawLine(20, 265, 310, 265);//x-axis of graph 1

        //draw labels on graph 1
        g.drawString("Time (ms)", 140, 239);
        // begin calculation section
        if (!firsttime) 
        {

            //calculating and drawing Stimulus lines
            g.setColor(Color.red);
            is1 = (int) (27 + s1 * 10);
            g.drawLine(is1 + 5, 215, is1 + 5, 208);
            g.drawString("S1", is1, 227);

            //27corresponds to the x pixel value where x axis begins 
            //for graph 1 + 5 for the few pixels minus due to the S1/S2 tick
            is2 = (int) (27 + s2 * 10);
            // S1/S2 tick
            g.drawLine(is2 + 5, 215, is2 + 5, 208);
            // is2 holds this pixel x only until it is reassigned as a step count before the loop.
            // With s2 18, it is 207 and the tick is at 212.
            g.drawString("S2", is2, 227);
            xpos = 80;
            //Determine which traces to graph. Use (vsen==10.0) to check whether
            //that variable is selected to be graphed
            if (vsen == 10) //check voltage
            {
                g.setColor(Color.red);
                g.drawString("V", xpos, 55);
                xpos += 20;
            }//end vsen
            if (msen == 10) //check m
            {
                g.setColor(new Color(12, 100, 12));
                g.drawString("m,", xpos, 55);
                xpos += 20;
            }//end m
            if (hsen == 10) //check h
            {
                g.setColor(Color.cyan);
                g.drawString("h,", xpos, 55);
                xpos += 20;
            }//end h
            if (nsen == 10) //check n
            {
                g.setColor(new Color(234, 161, 0));
                g.drawString("n", xpos, 55);
                xpos += 20;
            }//end n

            //Start of calculations
            //Set calculation variables as doubles 
            g.setColor(Color.red);
            double dt = 0.02;
            // Starts at -60 with gates at their steady state for that voltage, so the traces start
            // flat until the first stimulus.
            u = -60.0;

            //Calculate initial values for gating variables for t=0                    
            //alpha m
            am = 0.1 * (u + 35) / (1 - Math.exp(-(u + 35) / 10));
            //beta m
            bm = 4 * Math.exp(-(u + 60) / 18);
            //alpha h
            ah = 0.07 * Math.exp(-(u + 60) / 20);
            //beta h
            bh = 1 / (1 + Math.exp(-(u + 30) / 10));
            //alpha n
            an = 0.01 * (u + 50) / (1 - Math.exp(-(u + 50) / 10));
            //beta n
            bn = 0.125 * Math.exp(-(u + 60) / 80);

            //m gate
            m = am / (am + bm);
            //h gate
            h = ah / (ah + bh);
            //n gate
            n = an / (an + bn);


            //previous y pixel values for the u, m, h and n traces
            int y = 185, y1 = 180, y2 = 126, y3 = 154;
            //The x pixel value on graph for time 0 point
            int prevX = 20;
            //elapsed simulated time
            double t = 0;
            //turn s2, s1 and time into step counts (convert from double)
            is2 = (int) (s2 * 10);
            is1 = (int) (s1 * 10);
            // One step is 0.1 ms, so s1 of 5 becomes step 50, and fractions are truncated. A
            // stimulus below 0, or at or beyond time, never fires.
            ntime = (int) (time * 10);
            //begin calculations
            for (int i = 0; i < ntime; i++)
            {
                //apply the stimulus at S1 and S2
                if (i == is1) 
                {
                    // The stimulus sets u to -45 instead of injecting a current. If is1 equals
                    // is2, it fires once.
                    u = -45.0;
                }//end if i is1
                if (i == is2) 
                {
                    u = -45.0;
                }//end if i is2
                // Each outer step spans 5 × 0.02 = 0.1 ms. Inside it, the am rate is 0/0 at
                // exactly u = -35 and the an rate at exactly -50.
                for (int z = 0; z < 5; z++)
                {//5 integration substeps per time step
                    //alpha m
                    am = 0.1 * (u + 35) / (1 - Math.exp(-(u + 35) / 10));
                    //beta m
                    bm = 4 * Math.exp(-(u + 60) / 18);
                    //alpha h
                    ah = 0.07 * Math.exp(-(u + 60) / 20);
                    //beta h
                    bh = 1 / (1 + Math.exp(-(u + 30) / 10));
                    //alpha n
                    an = 0.01 * (u + 50) / (1 - Math.exp(-(u + 50) / 10));
                    //beta n
                    bn = 0.125 * Math.exp(-(u + 60) / 80);

                    //m gate dm/dt = am(1-m) - bm * m
                    m = m + dt * (am * (1 - m) - bm * m);
                    h = h + dt * (ah * (1 - h) - bh * h);
                    n = n + dt * (an * (1 - n) - bn * n);


                    // The currents use the gates just updated but the u from before this substep,
                    // and u is advanced last. Reordering these steps changes the trajectory.
                    ik = n * n * n * n * gk * (u - ek);
                    ina = m * m * m * h * gna * (u - ena);
                    icl = gcl * (u - ecl);

                    // The summed ionic current drives u directly, i.e. unit capacitance, and a
                    // positive current lowers u.
                    u = u - dt * (ik + ina + icl);
                    t = t + dt;
                }
                
                //x pixel value is 35 plus the scaled value of t
                int x1 = (int) (35 + t * 10);
                //y pixel value is 125 minus the voltage
                int yNew = (int) (125 - u);
                //gating variables are scaled by 100 below a baseline of 185
                int y1New = (int) (185 - (100 * m));
                // The initial rows 180, 126 and 154 are the resting gate values mapped this way;
                // for example, m ≈ 0.053 gives 185 - 5 ≈ 180.
                int y2New = (int) (185 - (100 * h));
                int y3New = (int) (185 - (100 * n));

                //draw the traces that are selected with the checkboxes
                if (vsen == 10)
                {
                    g.setColor(Color.red);
                    g.drawLine(prevX, y, x1, yNew);
                }//end vsen
                if (msen == 10) 
                {
                    g.setColor(new Color(12, 100, 12));
                    g.drawLine(prevX, y1, x1, y1New);
                }//end msen
                if (hsen == 10)
                {
                    g.setColor(Color.cyan);
                    g.drawLine(prevX, y2, x1, y2New);
                }//end hsen
                if (nsen == 10) 
                {
                    g.setColor(new Color(234, 161, 0));
                    g.drawLine(prevX, y3, x1, y3New);
                }//end nsen

                //Reset the starting points to the end points
                y1 = y1New;
                y = yNew;
                y2 = y2New;
                y3 = y3New;
                // Every outer step draws one segment, so the default 28 ms gives 280 segments.
                prevX = x1;
            }//end for loop
        }
    }
}
