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
 * Applet that integrates a membrane voltage u with gates m, h and n by forward Euler and draws the
 * selected traces. Nothing is simulated until Start has been pressed once.
 */
public class hh extends Applet implements ActionListener, ItemListener {

    private Panel buttonPanel;
    private Panel checkPanel;
    private Label prompt1, prompt2, prompt3, prompt4, prompt5, promptg, promptgg, promptg2, promptg3;
    private TextField input1, input2, input3, input4, input5;
    private double result;

    Button butt, butp;//buttons for start/reset and replot purposes
    Checkbox checkv, checkm, checkh, checkn, checkd, checkf, checkx, checkca;
    //A boolean variable to recognize the first iteration after start.
    boolean firsttime = true;
    //Private variables for taking input
    private TextField inputs1, inputtime;
    private Label prompts1, prompttime;

    //Gating variables and rate constants
    double x1, m, h, j, d, f, n, u, ca, xca, ax1, am, ah, aj;
    double ad, an, bx1, bm, bh, bj, bd, bn;

    //Currents
    double ik, ix1, ina, is, es, gix1, icl, xik1, xik2;
    //Conductances and reversal potentials
    double gna = 120.0, gk = 36.0, ena = 55.0, ek = -72.0, ecl = -49.4011, gcl = .3;

    //Trace selection variables
    double msen = 0.0, hsen = 0.0, nsen = 0.0, dsen = 0.0, vsen = 10.0, casen = 0.0, xsen = 0.0, fsen = 0.0;

    double s2 = 17.0, s1 = 5.0;

    /**
     * Pixel positions and step counts are recomputed on every paint and carry nothing between
     * paints.
     */
    int is2, is1, iis2, iis1, iiss, xpos, ntime;

    double time = 40.0;

    /**
     * Divisor for the time axis and stride for plotting. It must stay at least 1, since paint
     * divides by it and takes i % nt.
     */
    int nt = 1;


    /**
     * Enter in any field and both buttons all land here, and all six fields are reread each time.
     * A blank or non-numeric field throws NumberFormatException, which ends the handler with no
     * repaint. Fields parsed before the bad one keep their new values.
     */
    public void actionPerformed(ActionEvent evt) 
    {
        gna = Double.valueOf(input2.getText()).doubleValue();
        gk = Double.valueOf(input3.getText()).doubleValue();
        gcl = Double.valueOf(input4.getText()).doubleValue();
        s2 = Double.valueOf(input5.getText()).doubleValue();
        s1 = Double.valueOf(inputs1.getText());
        time = Double.valueOf(inputtime.getText());
        // Picks the smallest compression that keeps the traces inside the 450-pixel frame. Time 40
        // gives nt 1 and a last x of 35 + 400 = 435; time 81 gives nt 2 and 35 + 810 / 2 = 440.
        // For any time below 41 * nt, the last x stays under 445.
        nt = (int) (time / 41);
        nt++;
        input2.setText(input2.getText());
        input3.setText(input3.getText());
        input4.setText(input4.getText());
        input5.setText(input5.getText());
        inputs1.setText(inputs1.getText());
        inputtime.setText(inputtime.getText());
        if (evt.getSource() == butp) 
        {
            repaint();
        }

        if (evt.getSource() == butt) 
        {
            // Only the first press, while the button reads Start, enables drawing. Every later
            // press restores the default parameters and fields.
            if (butt.getLabel().equals("Start"))
            {
                butt.setLabel("Reset");
                firsttime = false;
            }//if butt label is Start
            else 
            {
                butt.setLabel("Reset");
                gna = 120.0;
                gk = 36.0;
                gcl = 0.3;
                s2 = 18.0;
                s1 = 5.0;
                time = 40.0;
                // Matches the default time of 40, which gives nt 1.
                nt = 1;
                input2.setText("120.0");
                input3.setText("36.0");
                input4.setText("0.3");
                input5.setText("18");
                inputs1.setText("5");
                inputtime.setText("40");
            }//end else

        }//end if butt
        repaint();
    }

    public void init() {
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
        prompts1 = new Label(" S1 at");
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
        input5.setText("18");
        inputs1.setText("5");
        inputtime.setText("40");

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
    }

    /**
     * Only records which traces are wanted, as 10 or 0. Nothing is redrawn here, so a change shows
     * at the next repaint.
     */
    public void itemStateChanged(ItemEvent evt) 
    {//checkbox

        if (checkm.getState()) {
            msen = 10;
        } else 
        {
            msen = 0;
        }//end checkm
        if (checkv.getState()) 
        {
            vsen = 10;
        } else 
        {
            vsen = 0;
        }//end checkv
        if (checkh.getState()) 
        {
            hsen = 10;
        } else 
        {
            hsen = 0;
        }//end checkh
        if (checkn.getState()) 
        {
            nsen = 10;
        } else 
        {
            nsen = 0;
        }//end checkn
    }//end itemStateChanged

    /**
     * Reruns the whole simulation from rest on every repaint, so the cost grows with time * 10
     * outer steps.
     */
    public void paint(Graphics g) 
    {
        //Draw the black rectangle which serves as the border too.
        g.setColor(Color.black);
        g.fillRect(0, 30, 450, 210);//the square for trace drawn
        g.setColor(Color.blue);
        g.drawLine(0, 30, 0, 240);//left line
        g.drawLine(0, 30, 450, 30);//top line
        g.drawLine(0, 240, 450, 240);//bottom line
        g.drawLine(450, 30, 450, 240);//right line

        g.setColor(Color.white);
        g.drawLine(20, 40, 20, 215);//y-axis of graph 1
        g.drawLine(20, 215, 445, 215);//x-axis of graph 1

        //draw labels on graph 1
        g.drawString("Time (ms)", 140, 239);
        // begin calculation section
        if (!firsttime) 
        {

            //calculating and drawing Stimulus lines
            g.setColor(Color.white);

            // Stimulus ticks use the same t * 10 / nt scaling as the traces, but offset by 27
            // instead of 35. With s1 5 and nt 1, the tick lands at 82.
            iis1 = (int) (27 + s1 * 10 / nt);
            g.drawLine(iis1 + 5, 215, 5 + iis1, 208);

            g.drawString("S1", iis1, 227);//labelling S1
            //calculating and drawing Stimulus lines
            // 27corresponds to the x pixel value where x axis begins 
            // for graph 1 + 5 for the few pixels minus due to the S1/S2 tick
            iis2 = (int) (27 + s2 * 10 / nt);
            //S1/S2 tick
            g.drawLine(iis2 + 5, 215, iis2 + 5, 208);
            g.drawString("S2", iis2, 227);

            //end tick of the time axis of graph 1, labelled with the total time
            g.drawLine(432, 215, 432, 208);
            // The end tick is labelled nt * 40, e.g. 80 when nt is 2.
            iiss = (nt * 40);
            g.drawString(" " + iiss + " ", 423, 227);

            // Legend entries advance 20 pixels each, in the order V, m, h, n, so only the selected
            // ones take space.
            xpos = 80;
            //Determine which traces to graph. Use (vsen==10.0) to check whether
            //that variable is selected to be graphed
            if (vsen == 10) //check voltage
            {
                g.setColor(Color.red);
                g.drawString("V", xpos, 55);
                xpos += 20;
            }
            if (msen == 10) //check m
            {
                g.setColor(new Color(12, 100, 12));
                g.drawString("m,", xpos, 55);
                xpos += 20;
            }
            if (hsen == 10) //check h
            {
                g.setColor(Color.cyan);
                g.drawString("h,", xpos, 55);
                xpos += 20;
            }
            if (nsen == 10) // check n
            {
                g.setColor(new Color(234, 161, 0));
                g.drawString("n", xpos, 55);
                xpos += 20;
            }//end n

            //Beginning of calculations
            // set calculation variables as doubles 
            g.setColor(Color.red);
            // Each outer step is 5 substeps of 0.02 ms, i.e. 0.1 ms, so step i starts at i / 10
            // ms.
            double dt = 0.02;
            // Starts at -60 with each gate at its steady state alpha / (alpha + beta) for that
            // voltage, so the traces stay flat until the first stimulus.
            u = -60.0;

            //calculate initial values for gating variables for t=0                    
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

            //steady-state gate values
            m = am / (am + bm);
            h = ah / (ah + bh);
            // These resting values match the first pixel rows used below. For example, m ≈ 0.053
            // at -60 gives 185 - 5 ≈ 180, and u gives 125 + 60 = 185.
            n = an / (an + bn);

            //previous y pixel values for the u, m, h and n traces
            int y = 185, y1 = 180, y2 = 126, y3 = 154;
            //The x pixel value on graph for time 0 point
            int prevX = 20;
            //elapsed simulated time
            double t = 0;

            //turn s1, s2 and time into step counts (convert from double)
            is2 = (int) (s2 * 10);
            // s1 of 5 ms becomes step 50, and fractions below 0.1 ms are truncated. A stimulus
            // time below 0, or at or beyond time, never fires.
            is1 = (int) (s1 * 10);
            ntime = (int) (time * 10);
            //begin calculations
            for (int i = 0; i < ntime; i++)
            {
                //apply the stimulus at S1 and S2
                if (i == is1) 
                {
                    // The stimulus sets u to -45 at the start of step is1 rather than injecting a
                    // current. If is1 equals is2, it fires once.
                    u = -45.0;
                }
                if (i == is2) 
                {
                    u = -45.0;
                }
                // 5 integration substeps per time step
                for (int z = 0; z < 5; z++)
                {
                    //alpha n
                    an = 0.01 * (u + 50) / (1 - Math.exp(-(u + 50) / 10));
                    //beta n
                    bn = 0.125 * Math.exp(-(u + 60) / 80);
                    // This expression is 0/0 when u is exactly -35, as an is at exactly -50. The
                    // fixed values -60 and -45 avoid both.
                    am = 0.1 * (u + 35) / (1 - Math.exp(-(u + 35) / 10));
                    bm = 4 * Math.exp(-(u + 60) / 18);
                    ah = 0.07 * Math.exp(-(u + 60) / 20);
                    bh = 1 / (1 + Math.exp(-(u + 30) / 10));

                    // Gates move first using the old u. The currents then use the new gates with
                    // that same u, and only then is u advanced. Reordering these steps changes the
                    // trajectory.
                    m = m + dt * (am * (1 - m) - bm * m);
                    h = h + dt * (ah * (1 - h) - bh * h);
                    n = n + dt * (an * (1 - n) - bn * n);

                    ik = n * n * n * n * gk * (u - ek);
                    ina = m * m * m * h * gna * (u - ena);
                    icl = gcl * (u - ecl);

                    // The summed ionic current drives u directly, i.e. unit capacitance, and a
                    // positive current lowers u.
                    u = u - dt * (ik + ina + icl);
                    // After the 5 substeps, t equals (i + 1) / 10 ms. Only steps where i is a
                    // multiple of nt are drawn below.
                    t = t + dt;
                }//end 5 times entry of calculations

                // only graph every nth point on graph (nt is derived from the
                // simulated time the user sets)
                if (((i % nt) + 1) == 1) 
                {
                    //x pixel value is 35 plus the scaled value of t
                    int x1 = (int) (35 + t * 10 / nt);
                    //y pixel value is 125 minus the voltage
                    int yNew = (int) (125 - u);
                    //gating variables are scaled by 100 below a baseline of 185
                    int y1New = (int) (185 - (100 * m));
                    int y2New = (int) (185 - (100 * h));
                    int y3New = (int) (185 - (100 * n));

                    //draw the traces that are selected with the checkboxes
                    if (vsen == 10) 
                    {
                        g.setColor(Color.red);//colour
                        g.drawLine(prevX, y, x1, yNew);
                    }//end if vsen
                    if (msen == 10) 
                    {
                        g.setColor(new Color(12, 100, 12));
                        g.drawLine(prevX, y1, x1, y1New);
                    }//end if msen
                    if (hsen == 10) 
                    {
                        g.setColor(Color.cyan);
                        g.drawLine(prevX, y2, x1, y2New);
                    }//end if hsen
                    if (nsen == 10) 
                    {
                        g.setColor(new Color(234, 161, 0));
                        g.drawLine(prevX, y3, x1, y3New);
                    }

                    //Reset the starting points to the end points
                    y1 = y1New;
                    y = yNew;
                    y2 = y2New;
                    y3 = y3New;
                    // End points carry over only on plotted steps, so each segment spans nt outer
                    // steps.
                    prevX = x1;
                }//end if nt
            }// end the ntime
        }//END IF FIRSTTIME FALSE
    }
}
