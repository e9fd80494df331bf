/*
 * Integrates a single cell of a two-variable excitable model, with no diffusion, and plots u in
 * red and v in green against time. actionPerformed reads five text fields on every action event.
 * The button toggles between plotting (firsttime false) and an empty frame. paint recomputes the
 * whole trajectory from u=0.5, v=0 on each call.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class fhn24 extends Applet implements ActionListener {
 private Panel buttonPanel;
 private Label prompt1, prompt2, prompt3, prompt4, prompt5;
 private TextField   input1, input2, input3, input4, input5;
 private double result;

   Button butt;
   boolean firsttime=true;
   double a = 0.1,gama = 1,b = 0.5,eps = 0.01,delta = 0;

 public  void  paint(Graphics g) {
      g.setColor(Color.blue);
    g.drawLine(0, 35,0,350);
    g.drawLine(0, 35,550,35);
    g.drawLine(0, 350,550,350);
    g.drawLine(550, 35,550,350);

       g.setColor(Color.black);
       g.drawLine(30, 40,30,325);
       g.drawLine(30, 325,525,325);

	 // The run has 500 plotted points, each after ten Euler steps of 0.1, so time grows by 1 per
	 // point and x runs from 35 to 535; y is 280 minus 200 per unit. Starting at u=0.5, above
	 // a=0.1, the cubic gives 0.5·(-0.4)·(-0.5)=0.1, so u first rises.
	 if(!firsttime)  {
            
         double time = 0, t = 0;  
    double dt = 0.1; 
    int xs, us, vs, x1=35, u1=280, v1=280;
    double u = 0.5, v = 0; 

	 g.setColor(Color.red);   
    for(int step=0; step<500; step++){
      for(int j=0;j<10;j++){
     // v is advanced first, so the u step uses the updated v.
     v=v+dt*eps*(b*u-gama*v-delta);
     u=u+dt*(u*(a-u)*(u-1)-v);
      t=t+dt;
      time=time+dt;
      }
       xs=(int)(35+time); us=(int)(280-u*200);  vs=(int)(280-v*200);
      g.setColor(Color.red);
      g.drawLine(x1, u1, xs, us);
      g.setColor(Color.green);
      g.drawLine(x1, v1, xs, vs); 

      v1=vs;
      u1=us;
      x1=xs;
    }     
         }
         }

 
  public void init() {
   buttonPanel = new Panel();
   butt = new Button("Start");
   butt.addActionListener(this);
    prompt1 = new Label( "      a" );
    input1 = new TextField( 3 );
	  input1.addActionListener(this);
    prompt2 = new Label( "   gama" );
    input2 = new TextField( 3 );
	  input2.addActionListener(this);
    prompt3 = new Label( "      b" );
    input3 = new TextField( 3 );
    input3.addActionListener(this);
    prompt4 = new Label( "    eps" );
    input4 = new TextField( 3 );
    input4.addActionListener(this);
    prompt5 = new Label( "  delta" );
    input5 = new TextField( 3 );
    input5.addActionListener(this);

    input1.setText("0.1"); input2.setText("1");
    input3.setText("0.5"); input4.setText("0.01");
    input5.setText("0");

    buttonPanel.setLayout( new GridLayout(1, 11) );
     buttonPanel.add( butt);
     buttonPanel.add( prompt1);
         buttonPanel.add( input1);
         buttonPanel.add( prompt2);
         buttonPanel.add( input2);
         buttonPanel.add( prompt3);
         buttonPanel.add( input3);
         buttonPanel.add( prompt4);
         buttonPanel.add( input4);
         buttonPanel.add( prompt5);
         buttonPanel.add( input5);
    setLayout( new BorderLayout() ); 	// set panel layout
    add( buttonPanel, BorderLayout.NORTH );  // add buttonPanel
  }

  public void actionPerformed(ActionEvent ae) { 
       a=Double.valueOf(input1.getText()).doubleValue();
       gama=Double.valueOf(input2.getText()).doubleValue();
       b=Double.valueOf(input3.getText()).doubleValue();
       eps=Double.valueOf(input4.getText()).doubleValue();
       delta=Double.valueOf(input5.getText()).doubleValue();

       input1.setText(input1.getText());
       input2.setText(input2.getText());
       input3.setText(input3.getText());
       input4.setText(input4.getText());
       input5.setText(input5.getText());
     // The event source is not checked, so Enter in a field toggles the button too.
     if(butt.getLabel().equals("Start")) {
       butt.setLabel("Reset");
       firsttime=false;
       repaint();
	   }
     else    {
       // These defaults reset only the variables; the fields keep their text, and the next action
       // reads them again, overwriting these values.
       butt.setLabel("Start");
       firsttime=true;
       a = 0.1;gama = 1;b = .5;
       eps = .01;delta = .0;
       repaint();
    }
   }
}  // applet fin
