/*
 * Animates a 100×100 indexed-colour image shown at twice its size. init builds two 228-entry
 * palettes. The thread in run repeatedly fills the pixel buffer, wraps it in an image through one
 * palette or the other, and requests a repaint. It flips the act flag on each pass, so consecutive
 * frames alternate between the two palettes. update is overridden to call paint directly, without
 * clearing first.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

public class fire extends Applet implements Runnable  {
    Thread fireThread = null;  // animation thread
    
    /**
     * act selects which palette build uses and is flipped after each frame in run; n is a running
     * counter shared by the segments of createPalette.
     */
    int h=100, n=0, mm=0, w=100, pas=1, act=0, numDot=5;      

    Image img = null;

    /**
     * One palette index per pixel, stored row by row.
     */
    byte pix[] = new byte[w*h];   //array where the values are saved
    byte pal[] = new byte[256];  // array with 256 values for colouring 
    byte zb[] = new byte[3];   

    IndexColorModel myColorModel = null; // color palette 
    IndexColorModel myColorModel2 = null; // color palette 
           
    void build() { // create the image
        if(act==0) 
        img=createImage(new MemoryImageSource(w,h,myColorModel,pix,0,w));  // function that creates the image using the matrix with the indices from 
		else 
		img=createImage(new MemoryImageSource(w,h,myColorModel2,pix,0,w));			// the palletes 
		}
    
    /**
     * Every column of a row gets the same index, twice the row number, capped at 195; for example
     * row 50 gets 100, and rows 98 and below get 195.
     */
    void calc() { // Calculate the color of the next pixels

		int pos = 0;
		
		
		for(int y=0;y<h;y++)
		{for(int x=0;x<w;x++)
		{
		
			int v = y<<1;

			if (v>195) v = 195; // most yellow/red               
			pix[pos++] = (byte)v; // values for the material
			
            
        }
    }
}
       

    /**
     * Fills the first palette in segments of indices: rising blue and green, then steady green,
     * then red rising into yellow, orange and red. Entries 196 to 227 are left at zero. Java bytes
     * are signed, but IndexColorModel reads them as 0–255, so -106 is 150 and -56 is 200.
     */
    void createPalette(byte buf_red[], byte buf_green[], byte buf_blue[]) { // create the palette

		byte red = 0;
		byte green = 0;
		byte blue = 0;

		for (int i = 0; i < 228; i++) {
			 buf_blue[i] = 0;
           		buf_green[i] = 0;
			 buf_blue[i] = 0;}
		
		// n is incremented before use, so on the first call this segment uses n from 1 to 15,
		// giving blue from 6 to 99.
		for (int i=0; i < 15; i++) {
			n++;
	    		buf_red[i] = red; // blue pixels
            		buf_green[i] = (byte)(green+n*3.3);
            		buf_blue[i] = (byte)(blue + n*6.6);}
		n=-1;
			
		for (int i=15; i < 53; i++) {
			n++;
	    		buf_red[i] = red; 
            		buf_green[i] = (byte)(50+n*2.7);
            		buf_blue[i] = 100;}
           	n=-1;
            		
	  	for (int i=53; i < 90; i++) {  // green pixels
            		n++;
            		buf_red[i] = 0 ;
            		buf_green[i] = -106;
	    		buf_blue[i] = (byte)(100-n*2.5);}
           	n=-1;

	   	for (int i=90; i < 109; i++) {
            		n++;
			buf_red[i] = (byte)(0 +  n*6.58);
            		buf_blue[i] = 0;
            		buf_green[i] = (byte)(140 -  n*2.23);}
            	n=-1;
	
		for (int i=109; i < 128; i++) {  // yellow pixels
            		n++;
            		buf_red[i] = (byte)(120 + n*4.41);
            		buf_green[i] = (byte)(100 - n*5.52);
            		buf_blue[i] = 0;}
		n=-1;
		for (int i=128; i < 147; i++) {  //orange pixels
            		n++;
            		buf_red[i] =  -56;   // up to 200
            		buf_green[i] = (byte)(n*2.00);
            		buf_blue[i] = 0;}
				
        n=-1;
        for (int i=147; i < 196; i++) {  //red pixels
        	n++;
            		buf_red[i] = (byte)(209+n*.441);
            		buf_green[i] = (byte)(36+n*2.00);
            		buf_blue[i] = 0;}
       		 		

    }

    /**
     * Second palette: indices 0–97 fade from blue to green and indices 98–195 fade from green to
     * red, giving a two-ramp gradient across the index range used by calc.
     */
    void createPalette2(byte buf_red[], byte buf_green[], byte buf_blue[]) { // create the palette
	
		byte red = 0;
		byte green = 0;
		byte blue = 0;
		int i1=0;
		int i2=0;		

		for (int i = 0; i < 228; i++) {
			 buf_blue[i] = 0;
           		buf_green[i] = 0;
			 buf_blue[i] = 0;}
		
		for (int i=0; i < 98; i++) {
			buf_red[i] = red; // blue pixels
            		buf_green[i] = (byte)(red+2.55*i1);
            		buf_blue[i] = (byte)(255-2.55*i1);
			i1++;
		
		}

		
		i1=1;
		for (int i=98; i < 196; i++) {
			buf_red[i] = (byte)(2.55*i1);
            		// buf_green[97] holds 247 as the signed byte -9; subtracting 2.55·i2 and
            		// casting wraps modulo 256, so green falls from 247 to 0 at index 195.
            		buf_green[i] = (byte)(buf_green[97]-2.55*i2);
            		buf_blue[i] = red;
			i1++;
			i2++;
		}


    }

    /**
     * Both palettes are filled through the same three buffers; each IndexColorModel is built from
     * the buffer contents at the moment of its construction, before the next fill.
     */
    public void init() { 
       
		byte red[] = new byte[128];
		byte green[] = new byte[128];
		byte blue[] = new byte[128];

		byte pbuf_red[] = new byte[228];
		byte pbuf_green[] = new byte[228];
		byte pbuf_blue[] = new byte[228];

		createPalette(pbuf_red,pbuf_green,pbuf_blue);
		myColorModel=new IndexColorModel(8,228,pbuf_red,pbuf_green,pbuf_blue);
		
		createPalette2(pbuf_red,pbuf_green,pbuf_blue);
		myColorModel2=new IndexColorModel(8,228,pbuf_red,pbuf_green,pbuf_blue);

	
    }

    /**
     * Draws the 100×100 image scaled to 200×200. Nothing is drawn until run has built the first
     * image.
     */
    public void paint(Graphics g) {
	if (img!=null)
	g.drawImage(img,0,0,2*w,2*h,this);

    }

    /**
     * Each pass recomputes the pixels, builds an image with the current palette, and requests a
     * repaint, then switches to the other palette.
     */
    public void run() { // loops until the thread is stopped
	repaint();
            
	while (fireThread != null) { 
	    calc();
		build();
		
	    repaint();
		
		if(act==0)
		{
		act=1;
		pas=0;}
		else
		{act=0;
		pas=1;}
	}
    }
    
    public void start() {
	if (fireThread == null) {
	    fireThread = new Thread(this);
	    fireThread.start();
	}
    }

    /**
     * Setting the field to null also ends the while loop in run.
     */
    public void stop() {
	if (fireThread != null) {
	    fireThread.stop();
	    fireThread = null;
	}
    }
    
    /**
     * Skipping the default clear avoids a blank flash between frames, because each frame covers
     * the same area.
     */
    public void update(Graphics g) {
	paint(g);
    }
}
