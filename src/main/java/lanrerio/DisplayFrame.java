package lanrerio;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

/* Display frame with an off-screen graphics buffer.
   This class inherits Frame.
 */

public class DisplayFrame extends Frame
{
	/**
	 * These fields are static, so each new DisplayFrame replaces the buffer and Graphics2D shared
	 * by all instances.
	 */
	private static BufferedImage bufImg;
	private static GraphicsEnvironment grEnv;
	private static GraphicsDevice grDev;
	private static Graphics2D gr;
	MsgFrm f1 =new MsgFrm ("Message");
	MsgDlg md=new MsgDlg (f1,"Frame",true,"Message");
	/**
	 * The buffer is 200 by 200 to match the frame bounds, so change both sizes together.
	 */
	public DisplayFrame (String caption, GraphicsEnvironment grEnv,
			GraphicsConfiguration grConfig, int xpos, int ypos)
	{
		// Capture the GraphicsConfiguration by inheriting frame.
		super (caption,grConfig);

		// Set the size and position of the window.
		setBounds (xpos, ypos, 200, 200);


		// Create a compatible BufferedImage displayable in the current screen.
		bufImg = grConfig.createCompatibleImage (200, 200);

		// Create a Graphics2D object for drawing into the graphics buffer.
		gr = grEnv.createGraphics (bufImg);

		// Close window listener.
		addWindowListener (new WindowCloseListener(this));
	}

}
