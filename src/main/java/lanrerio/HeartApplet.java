/*
 * Displays a 3D heart model made of two surface meshes and a set of fiber lines, loaded on demand.
 * It redraws the model whenever the user drags to rotate it or moves the depth scrollbar. Load
 * fills Share.objects and Share.parts. update then projects every object through the shared
 * rotation matrix, sorts the parts against the eye, and paints them in sorted order into an
 * off-screen image that is copied below the toolbar. start must run before any drawing, because it
 * sizes and creates that image and its Graphics2D. Slice mode adds a flat blade grid, moves it
 * along one axis and flags parts whose midpoint lies near it for a separate segment window.
 */
package lanrerio;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;

public  class HeartApplet extends Applet  

{
  public static boolean Transparent = false;
  /**
   * Selects the axis pair a drag rotates about: 0 turns about X and Y, 1 about Y and Z, 2 about X
   * and Z. Any other value makes a drag only repaint.
   */
  public static int mouseDir = 2;
  private static boolean sliceMode = false;
  /**
   * Blade orientation in slice mode: 0 lies in the XZ plane and moves along Y, 1 lies in YZ and
   * moves along X, 2 lies in XY and moves along Z.
   */
  public static int sliceDir = 1;
  /**
   * Blade position along the slice axis, kept so that rebuilding the blade for a new direction
   * places it at the same level.
   */
  private float sliceLevel = 0;
  
  MsgFrm f1 =  new MsgFrm("Message");
  MsgDlg md =  new MsgDlg(f1,"APPLET",true,"Message");

  private static SegmentFrame sf;
  private int segmentCount=0;
   
   Share share = new Share();
   
   int prevX, prevY;
   boolean colDepth = false;
   
   float transCoef = 0.6f;
   int depthCoef = 256;
   private Color color[] = new Color[depthCoef];
   private Color light2norm[] = new Color[depthCoef];
   private Color norm2dark[] = new Color[depthCoef];
   private Color light2dark[] = new Color[depthCoef];

   protected static int scrWidth = 600;  //display dimensions
   /**
    * Reduced by the toolbar height in setGraphMode, so the buffer fits under the toolbar.
    */
   protected static int scrHeight = 535;
   
   protected int Ytop; // y offset for display area
   private Color darkness,brightness;

   private int darkR,darkG,darkB;
   private int brightR,brightG,brightB;
   private int colR,colG,colB;
   
   private static GraphicsConfiguration grConfig;
   private static BufferedImage bufImg;
   private static GraphicsEnvironment grEnv;
   private static GraphicsDevice grDev;
   private static Graphics2D gr;

   private int mouseX = -1;
   private int mouseY = -1;
   private int mouseXax = 0;
   private int mouseYax = 0;
   static Thread thread=new Thread();
   static Polygon poly=new Polygon();

  //Get a parameter value
  
   public String getParameter(String key, String def) {
    // When standalone, values come from system properties; otherwise from applet parameters,
    // falling back to def when the parameter is absent.
    return isStandalone ? System.getProperty(key, def) :
      (getParameter(key) != null ? getParameter(key) : def);
  }

  //Construct the applet
  boolean isStandalone = false;
  public HeartApplet() {
  }
  //Initialize the applet
  public void init() {
    // Share.heartApplet is set only after jbInit succeeds; a failure is reported in the dialog and
    // leaves it unset.
    try  {  jbInit();
	  Share.heartApplet = this;   }
    catch(Exception e) {
	md.showMessage("ERROR: "+e.getMessage());
    }
  }


  //Component initialization
  private void jbInit() throws Exception  {
    setLayout(borderLayout1);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        this_mousePressed(e);
      }
    });
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        this_mouseDragged(e);
      }
    });
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        this_mousePressed(e);
      }
    });
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        this_mouseDragged(e);
      }
    });
    this.setBackground(Color.black);
    this.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseExited(MouseEvent e) {
        this_mouseExited(e);
      }
    });
    this.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        this_mouseEntered(e);
      }
    });
    this.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        this_mouseClicked(e);
      }
    });
    this.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        this_mouseMoved(e);
      }

      public void mouseDragged(MouseEvent e) {
        this_mouseDragged(e);
      }
    });
    btnLoad.setDoubleBuffered(true);
    btnLoad.setText("Load");
    btnLoad.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnLoad_actionPerformed(e);
      }
    });
    // Initial range -20..10 with visible amount 4; Load later replaces this with bounds scaled by
    // Share.scaleCoef.
    jscrollScreenZ.setMaximum(10);
    jscrollScreenZ.setMinimum( -20);
    jscrollScreenZ.setOrientation(JScrollBar.HORIZONTAL);
    jscrollScreenZ.setVisibleAmount(4);
    // Scrollbar moves are copied into share.screenZ, which update passes to perspective as the
    // projection depth.
    jscrollScreenZ.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        jscrollScreenZ_adjustmentValueChanged(e);
      }
    });
    this.add(jToolBar1,BorderLayout.NORTH);
    jToolBar1.add(jscrollScreenZ,null);
    jToolBar1.add(btnLoad,null);
  }
  //Get Applet information
  public String getAppletInfo() {
    return "Applet Information";
  }
  //Get parameter info
  public String[][] getParameterInfo() {
    return null;
  }

void btnLoad_actionPerformed(ActionEvent e)
{
  // The indexes matter: update draws objects 0 and 1 as shaded faces and object 2 as depth-colored
  // lines, and it reads the fiber depth range from objects[2].
  Share.objects[0] = new Object3D("Epicard", 2, Color.gray, 0);
  Share.objects[0].load(getDocumentBase(),"models/medEpicard_mod.txt");
  Share.objects[1] = new Object3D("Endocard", 2, Color.green, 0);
  Share.objects[1].load(getDocumentBase(),"models/medEndocard_mod.txt");
  Share.objects[2] = new Object3D("Fibers", 1, Color.red, 0);
  Share.objects[2].load(getDocumentBase(),"models/FibersOrientedA.txt");
  share.makeBBData(); //create data for bounding box
  generateParts();

		 // With z0 = 5 the else branch runs: value 0, extent 2, range -5*scaleCoef to 5*scaleCoef.
		 // Note that z0 is cast to int before it is multiplied.
		 float z0 = 5;
       if (z0 < 0)
        jscrollScreenZ.setValues(0,2,(int) z0 * Share.scaleCoef,(int) -z0 * Share.scaleCoef);
       else
        jscrollScreenZ.setValues(0,2,(int) -z0 * Share.scaleCoef,(int) z0 * Share.scaleCoef);

  share.initMatrixes();

  Share.rotateAroundX(0);


  repaint();
} // end of btnLoad_actionPerformed


/**
 * Rebuilds Share.parts in two passes: it first totals getDataSize over active objects, then
 * allocates exactly that many parts and numbers them by object index and item index, in object
 * order.
 */
void generateParts()
{  int allSize=0; // size of parts
   Share.parts=new Part[allSize]; //create new part data

   for(int i=0;i<Share.objects.length;i++)
    if (Share.objects[i].active)
     allSize+=Share.objects[i].getDataSize();

   Share.parts= new Part[allSize];  //parts is in global Namespace

   for(int k=0,i=0;i<Share.objects.length;i++)
    if (Share.objects[i].active)
    { int size=Share.objects[i].getDataSize();
      // k runs on across objects, so the parts of object 1 follow directly after those of object
      // 0.
      for(int j=0;j<size;j++)
	   { Share.parts[k++]= new Part((byte) i, Share.objects[i].type, j); }
    }
}

// --------- Mouse events -----------------------------

void this_mousePressed(MouseEvent e) {
    prevX = e.getX(); prevY = e.getY();
    e.consume();
   }


  // --------------- Mouse Dragged -------------------

void this_mouseDragged(MouseEvent e) {

  if (Share.objects.length==0) return;

  int x = e.getX();
  int y = e.getY();

  // A vertical drag across the full height turns about 359 degrees, and so does a horizontal drag
  // across the full width. For example, with a height of 535, a 100 px drag gives 100*359/535 = 67.
  int xAng = (prevY - y)*359/getSize().height;
  int yAng = (x - prevX)*359/getSize().width;

  // The vertical drag angle goes to the first axis of the pair and the horizontal angle to the
  // second.
  switch (mouseDir) {
     case 0: Share.rotateAroundX( xAng); Share.rotateAroundY( yAng);  break;
     case 1: Share.rotateAroundY( xAng); Share.rotateAroundZ( yAng);  break;
     case 2: Share.rotateAroundX( xAng); Share.rotateAroundZ( yAng);  break;
     default: break;
    }
  repaint();
  // Storing the current position makes each event rotate only by the movement since the previous
  // event, not since the press.
  prevX = x; prevY = y;
  e.consume();
} //end of function



public void main()
   {
    thread.setPriority(Thread.MAX_PRIORITY);
    thread.start();
     // start application
   } // end of main()

   // ***********************************************************
public void start()
{
        // Ytop must be read before setGraphMode, which subtracts it from the image height; it is
        // also the y offset where update draws the image.
        Ytop = jToolBar1.getHeight();
        setGraphMode();
}

public void stop(){  }

public void destroy()  {  }

 /**
  * Repaints every 30 ms for as long as the calling thread is the one held in thread; any other
  * caller returns at once.
  */
 public void run()
 { while (thread==Thread.currentThread()) //work
   {
     repaint();
     try{Thread.sleep(30);}

		 catch(Exception e3){ md.showMessage("Exception: "+e3);}
    }
 }

   public void setGraphMode()
   { //default screen device
     // For example, a 25 px toolbar gives an image height of 535 - 25 = 510.
     scrHeight=535-Ytop;
     grEnv=GraphicsEnvironment.getLocalGraphicsEnvironment();
     grDev=grEnv.getDefaultScreenDevice();
     grConfig=grDev.getDefaultConfiguration();
     // gr draws into this screen-compatible image, and update copies the image to the applet each
     // frame.
     bufImg=grConfig.createCompatibleImage(scrWidth,scrHeight);
     gr=grEnv.createGraphics(bufImg);
     } // end of setGrMode



  /**
   * Joins the values, each followed by two spaces; {1, 2} gives "1  2  ".
   */
  private String a2s(int[] a) {
    String s = "";
    for (int i = 0; i < a.length; i++) {
       s = s + Integer.toString(a[i]);
       s = s + "  ";
    }
    return s;
  }

/**
 * repaint leads AWT to call this method, which draws the whole frame itself rather than clearing
 * and calling paint. If sorting throws, a message is shown and the parts are drawn in their
 * current order.
 */
public void update(Graphics g)
{ Part[] parts =  Share.parts;
  Object3D[] objects  =  Share.objects;
  Matrix3D matrix  = Share.matrix;

  int objind; // object index
  MyPoint3D ver0=null,ver1=null; //end of vertexes
  Object3D object;
  float angle; //lighting face angle

 //may be, initial objects and data not exist: nothing is drawn before Load
 if ((share==null) || (objects[0]==null) )
   return;

   // The composite applies to every fill and line that follows in this frame: alpha 0.6 in
   // transparent mode, fully opaque otherwise.
   if (Transparent) //transparent mode if flag "Transparant" set
     gr.setComposite(java.awt.AlphaComposite.getInstance(
          java.awt.AlphaComposite.SRC_OVER, 0.6f));

  else gr.setComposite(java.awt.AlphaComposite.getInstance(
         java.awt.AlphaComposite.SRC_OVER, 1.0f));

  

  //calculating new coordinates for all objects
    matrix.unit(); matrix.mult(Share.amat);

    // The matrix is rebuilt from Share.amat and then applied to every object, active or not,
    // centered on (300, scrHeight/2).
    for(int i = 0; i < objects.length; i++)
       objects[i].perspective(matrix, scrWidth/2, scrHeight/2,
		  share.screenZ, Share.eye, Share.scaleCoef);

    //-----prepare sorted parts
    try
    { share.sortPartsRef(Share.eye); }
    catch(Exception e1)
     { md.showMessage("Error in sorting..."); }

    // The fiber depth range is measured along the light; it normalizes each edge's depth into a
    // color index below.
    float mxDepth = objects[2].maxEdgeDepth(Share.light);
    float mnDepth = objects[2].minEdgeDepth(Share.light);
    float depth; // edge depth, for color by depth
    float depthAmp = (mxDepth-mnDepth);
    // Computed once per frame and passed to every face-angle call.
    float lLen = Share.light.magnitude(); //length of light vector

    // clear screen
    gr.clearRect(0,0,scrWidth,scrHeight);

    //for all parts
    for(int i=0;i<parts.length;i++)
    { objind=parts[i].objind; //pointer to object
      object=objects[objind];
      // Inactive objects still own parts only until generateParts runs again, so this check skips
      // them in the meantime.
      if (!object.active) continue; //part is not active

      switch (objind)
      { case 0: //epicard
		   Polygon facePoly = new Polygon();
		   object.getFacePoly(parts[i].indx,facePoly);
		   // The angle between the face and the light picks the shade returned by reflect.
		   angle=object.getAngleRef(parts[i].indx, Share.light, lLen);
		   gr.setPaint(object.reflect(angle));
		   gr.fill(facePoly);
		   break;
        case 1: //endocard
        	    facePoly = new Polygon();
        	    object.getFacePoly(parts[i].indx,facePoly);
        	    angle=object.getAngleRef(parts[i].indx, Share.light, lLen);
        	    gr.setPaint(object.reflect(angle));
        	    gr.fill(facePoly);
		      break;
        case 3: //slicing blade
		  facePoly = new Polygon();
		  object.getFacePoly(parts[i].indx,facePoly);
		  gr.setPaint(Color.white);
		  gr.fill(facePoly);
		   break;
        case 2: //fibers, colored by depth
        	    ver0 = object.points[object.edges[parts[i].indx].begin];
        	    ver1 = object.points[object.edges[parts[i].indx].end];

        	    depth = object.thisEdgeDepth(parts[i].indx, Share.light);
        	    // Maps the depth range onto 0..255. For example, mnDepth 0, mxDepth 2 and depth 1
        	    // give 255*1/2 = 127.
        	    int colInd = (int) (255*(depth-mnDepth)/depthAmp);

        	    // The dark or bright palette is chosen by comparing the edge's begin point z with
        	    // the light's z.
        	    if (ver0.z > Share.light.z)
        	      gr.setColor(object.darks[colInd]);
        	    else
        	      gr.setColor(object.brights[colInd]);

        	    // Projected float coordinates are truncated to whole pixels.
        	    gr.drawLine((int)ver0.x,(int)ver0.y,(int)ver1.x,(int)ver1.y);
		   break;
        default: break;
      } // end of swith
    } // end of for
    bufImg.flush();

	g.drawImage(bufImg,0,Ytop,this);

  // In slice mode the segment window is refreshed together with the main view, so the two stay in
  // step.
  if (sliceMode)
    if (Share.segmentWindow!=null)
      { Share.segmentWindow.repaint();}

} //end of update()

void jscrollScreenZ_adjustmentValueChanged(AdjustmentEvent e) {
    share.screenZ = jscrollScreenZ.getValue();
    repaint();
  }

BorderLayout borderLayout1 = new BorderLayout();
JToolBar jToolBar1 = new JToolBar();

JButton btnLoad = new JButton();
JScrollBar jscrollScreenZ = new JScrollBar();

void this_mouseEntered(MouseEvent e) {
}

void this_mouseMoved(MouseEvent e) {
  // Returns whether or not slice mode is on; moving the mouse has no other effect.
  if (!sliceMode) return;
} // end of mouseMoved

void this_mouseExited(MouseEvent e) {
}

void this_mouseClicked(MouseEvent e) {
}


  /**
   * Parts hold only active objects, so toggling a layer must rebuild them. This does nothing
   * before Load.
   */
  public void LayersStateChanged(int layer, boolean state) {
   if (Share.objects[0]==null) return;
   Share.objects[layer].active = state;

   generateParts();
   repaint();
  }

  public void TransparentStateChanged(boolean trprt) {
   // The flag is stored even before Load, so it takes effect at the first draw.
   Transparent = trprt;

   if (Share.objects[0]==null) return;
   repaint();
  }

/** These methods are for Slice mode (working with Segments) */

  public void SetSliceMode(boolean val) {
   sliceMode = val;
   // Flags the blade active or inactive; the generateParts call below then adds or drops its
   // parts.
   Share.blade.active = sliceMode;

   if(sliceMode)
   { setSliceDir(sliceDir);
     ++segmentCount;
     // The window is created once and reused until slice mode is turned off, which disposes it and
     // clears the reference.
     if (Share.segmentWindow==null) //create first time only
       Share.segmentWindow=JFrameOnTop.createOnTopWindow(this,null,0,0,300,300);
   }
   else
   {   Share.segmentWindow.dispose(); Share.segmentWindow=null; }
   generateParts();
   // Runs after generateParts so the freshly built parts get their segment flags.
   if (sliceMode) extractSegment();
   repaint();

  }

 /**
  * Rebuilds the blade as a flat 11x11 point grid spanning -1..1 on two axes at sliceLevel on the
  * third, then joins it into 10x10 quad faces.
  */
 public void setSliceDir(int dir) {
   sliceDir = dir;
   float level = sliceLevel;

   int n = 10;                   //10x10 cells
   int k=0;
   float step = (2f/n);

   int[] viarr = new int[4];     //indexes of current face


   Object3D blade = Share.blade; //reference

   // Sized before filling; the loops below write exactly (n+1)*(n+1) = 121 points.
   blade.setDataSize((n+1)*(n+1));  //11x11 points
   blade.setFacesSize(n*n);      //10x10 faces

   // Each loop steps from -1 toward 1 by 0.2, giving 11 values. Points are stored row by row, so
   // point index = row*11 + column.
   switch (sliceDir) {
    case (0): {        //blade in XZ plane
       for (double j = -1f; j<=1f; j+=0.2)
        for (double i = -1f; i<=1f; i+=0.2, ++k)
	    blade.data[k].setLocation((float)i,level,(float)j);
    } break;

    case (1): {        //blade in YZ plane
       for (double j = -1f; j<=1f; j+=0.2)
        for (double i = -1f; i<=1f; i+=0.2,++k)
	    blade.data[k].setLocation(level,(float)j,(float)i);
   }  break;

   case (2): {         //blade in XY plane
       for (double j = -1f; j<=1f; j+=0.2)
        for (double i = -1f; i<=1f; i+=0.2, ++k)
	    blade.data[k].setLocation((float)i,(float)j,level);
   } break;
   default: break;
   }

   // quad faces over the (n+1)x(n+1) point grid
   for (int m=0;m<n;++m)
    for(int t=0;t<n;++t)
    { k=(m*n)+t;
      // k/n + k equals m*(n+1)+t, the grid point at row m and column t. For m=1, t=2: k=12, and
      // the corners are 13, 14, 25, 24.
      viarr[0] = k/n+k;
      viarr[1] = viarr[0]+1; viarr[2] = viarr[1]+n+1; viarr[3] = viarr[2]-1;
      blade.setFace(k,viarr); }
  }

  /**
   * Moves every blade point to x along the slice axis and records x as sliceLevel, then re-flags
   * the segment parts.
   */
  public void LocateBlade(float x)
  {
    sliceLevel = x;
    MyPoint3D data[] = Share.blade.data;

    switch (sliceDir)
    { case(0): for(int i=0;i<data.length;++i) //Y locating
     		   data[i].y = x;
     		 break;
      case(1): for(int i=0;i<data.length;++i) //X locating
        	   data[i].x = x;
     		 break;
      case(2): for(int i=0;i<data.length;++i) //Z locating
        	   data[i].z = x;
     		 break;
      default: break;
    }

    generateParts();
    extractSegment(); //Collects the indexes of points for mean segment (display pleasing)
    repaint(); //due to blade is moved up or down
  } // end of LocateBlade

// Marks parts lying near the current blade location
// with an intersection tolerance of 0.1 along blade axis
  void extractSegment()
  { float mi = sliceLevel-0.1f;
    float ma = sliceLevel+0.1f;
    float d=0f;
    Part parts[]=Share.parts; Object3D objects[]=Share.objects;

    for(int i=0;i<parts.length;i++)
    { int j=parts[i].objind;
   	// Only objects 0..2 are tested; parts of higher indexes, such as the blade, keep their flag.
   	if (j>2) continue;

   	 d=objects[j].midPoint(parts[i].indx,sliceDir);
   	 parts[i].inSegment = (d<=ma && d>=mi);
    }
  } //end of extractSegment

  // selects the mouse rotation direction
  private void selectMode(int mode) {
    mouseDir = mode;
  }

  /* Listener for radiobutton in menu */
  public class RadioListener implements ActionListener {

      public void actionPerformed(ActionEvent e) {
        JRadioButton tmpbtn = (JRadioButton)e.getSource();

	    // The button's mnemonic value is used directly as the mode, so only 0, 1 or 2 produce a
	    // rotation on drag.
	    selectMode(tmpbtn.getMnemonic());
      }
  } // end of class


} // end of class HeartApplet
