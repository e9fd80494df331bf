/*
 * Simulates a ring of 300 cells with an excitable two-variable model and draws u as a line graph,
 * advancing one explicit time step on every paint. A background thread requests a repaint every
 * 200 ms while the mouse button is up, so holding it pauses the simulation. A mouse press stores
 * the point and flags a stimulus that the next paint applies around that x position. The button
 * swaps its label between Start and Reset.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class b extends Applet implements MouseListener,
ActionListener,Runnable
{
    Point p;	
    Thread thread;
    boolean stim;
    Button butt;
    int nx=0; 
    boolean down;     
    boolean firsttime=true;
               
    /**
     * u is the fast excitation variable, v the slow recovery variable; ut receives new u values so
     * every cell's neighbour term reads the old ones.
     */
    double u[] =new double[300];
    double v[] =new double[300];
    double ut[] =new double[300];


    /**
     * Threshold in the cubic term u(a-u)(u-1): above 0.1 it is positive and u rises toward 1,
     * below it u decays; for u=0.9 it gives 0.9*(-0.8)*(-0.1)=0.072.
     */
    double a=.1;
    double gama=1;    
    double b=.5;      
    double eps=.01;   
    double delta=0;  
  double dt=1;
    /**
     * With dt=1 each neighbour difference is weighted by 1/5=0.2.
     */
    double dx2=5;

    public void init() 
    {
      for(int i=0;i<300;i++)
           { u[i]=0;
             v[i]=0;
        ut[i]=0;
           }
      // initial excited region
      for(int i=30;i<50;i++)
           { u[i]=.9;
           }
   
        thread = new Thread(this);
        thread.start(); 

        addMouseListener(this);
 
        butt = new Button("Start");
        butt.addActionListener(this);
        add(butt);
      
    }

    public void mouseClicked(MouseEvent event)
    {
    }
         
    public void mouseEntered(MouseEvent event)
    {
    }
         
    public void mouseExited(MouseEvent event)
    {
    }
         
    public void mousePressed(MouseEvent event)
    {
       p = event.getPoint();
       stim=true;
       down=true;    
    } 
        
    public void mouseReleased(MouseEvent event)
    {
       down=false;
    }   

    public void actionPerformed(ActionEvent e)
    {
        if(butt.getLabel().equals("Start"))
            butt.setLabel("Reset");
        else
            butt.setLabel("Start");
    }



    public void paint(Graphics g)
    {

double y;

       nx++;
       if (nx>60) nx=0;
       
       g.setColor(Color.blue);
       Dimension d = getSize();  
       g.drawRect(0,0,d.width-1,d.height-1);          
       g.setColor(Color.orange);
       g.drawOval(112,70,2,2);    
   g.setColor(Color.black);
   g.drawLine(20,20,20,320); //y axis
   g.drawLine(20,320,320,320); //x axis
   g.drawString("100",100,335); //x axis
   g.drawString("200",200,335); //x axis
   g.drawString("300",300,335); //x axis
   g.drawString("100",2,240); //y axis
   g.drawString("200",2,140); //y axis
   g.drawString("300",2,40); //y axis
   g.drawString("APD",2,185); //y axis
   g.drawString("DI",175,342); //x axis

    if (firsttime) 
       {firsttime=false;}   
       else
       {firsttime=true;}   
   


 // p is null until the first mouse press.
 if (p != null) g.drawLine(10,10,p.x,p.y);
int n=0;

   // stimulate the cells around the clicked position, once a press; the ring wraps at its ends
   if (stim) { stim=false;
   // (p.x+299)%300 and (p.x+298)%300 are p.x-1 and p.x-2 wrapped, so a press at x=0 sets cells
   // 298, 299, 0, 1 and 2.
   u[p.x%300]=1;
   u[(p.x+1)%300]=1;
   u[(p.x+2)%300]=1;
   u[(p.x+299)%300]=1;
   u[(p.x+298)%300]=1;
   }
    // The end cells use each other as neighbours, closing the line into a ring; v is updated
    // first, so each u step uses that cell's new v.
    v[0]=v[0]+dt*eps*(b*u[0] - gama*v[0]-delta);
    ut[0]=u[0]+dt*(u[0]*(a-u[0])*(u[0]-1)-v[0])
          +(u[299]+u[1]-2*u[0])*dt/dx2;
    v[299]=v[299]+dt*eps*(b*u[299] - gama*v[299]-delta);
    ut[299]=u[299]+dt*(u[299]*(a-u[299])*(u[299]-1)-v[299])
          +(u[298]+u[0]-2*u[299])*dt/dx2;

    v[149]=v[149]+dt*eps*(b*u[149] - gama*v[149]-delta);
    ut[149]=u[149]+dt*(u[149]*(a-u[149])*(u[149]-1)-v[149])
          +(u[148]+u[150]-2*u[149])*dt/dx2;

 
// Cells 1 to 298 use the plain three-point neighbour stencil.
for (n=1;n<299;n++) 
{
    if (n==149) continue;  // stepped above
    v[n]=v[n]+dt*eps*(b*u[n] - gama*v[n]-delta);
    ut[n]=u[n]+dt*(u[n]*(a-u[n])*(u[n]-1)-v[n])
          +(u[n-1]+u[n+1]-2*u[n])*dt/dx2;
}

// Copying back only after every ut is computed keeps the update independent of cell order.
for (n=0;n<300;n++) 
{
   u[n]=ut[n];
 
}

for (n=0;n<299;n++) 
{
  // Maps u=0 to y=300 and u=1 to y=150, so excited cells rise on screen.
  y=300-u[n]*150;
   g.drawLine(n,(int)(y),n+1,(int)(300-u[n+1]*150));
}

     
    }

    public void destroy()
    {
       // Interrupting the sleep throws InterruptedException, which ends run through its catch
       // block.
       thread.interrupt();
    }

    public void run()
    {
      try {
                                
               while (true)
               {
                  Thread.sleep(200);  
                                             
                  // Stepping happens in paint, so skipping repaint while the button is held
                  // freezes the simulation.
                  if (!down) repaint();
               }
            }
            catch(Exception e)
            {
	    }
    }

}
