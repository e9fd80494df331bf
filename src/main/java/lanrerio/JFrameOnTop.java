/*
 * Keeps a popup component and its position and size, and on showOnTopFrame builds an OnTopDialog
 * owned by this frame from them. hideOnTopFrame disposes that dialog and clears the field, so it
 * needs a prior show call or it throws a NullPointerException. The static helper builds the same
 * kind of dialog for any component by finding its owning Frame first.
 */
package lanrerio;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * 在当前焦点窗口之上显示的组件
 * 
 */
public class JFrameOnTop extends JFrame {
	private int ix = 0;
	private int iy = 0;
	private int iheight = 0;
	private int iwidth = 0;
	private Component popup = null;
	private OnTopDialog dialog = null;

	public JFrameOnTop(Component popup, int x, int y, int iwidth, int iheight) {
		this.popup = popup;
		ix = x;
		iy = y;
		this.iwidth = iwidth;
		this.iheight = iheight;
	}

	public void showOnTopFrame() {
		dialog = new OnTopDialog(this, popup, ix, iy, iwidth, iheight);
	}

	public void hideOnTopFrame() {
		dialog.dispose();
		dialog = null;
	}

	public static Window createOnTopWindow(Component parent, Component popup,
			int x, int y, int iwidth, int iheight) {
		Frame frame = null;

		// A non-Frame parent is resolved to its ancestor frame through JOptionPane.
		if (!(parent instanceof Frame)) {
			// Look up the frame.
			frame = JOptionPane.getFrameForComponent(parent);
		} else {
			frame = (Frame) parent;
		}

		// Create a new dialog containing the panel.
		JDialog dialog = new OnTopDialog(frame, popup, x, y, iwidth, iheight);
		// The close button is ignored, so the caller must dispose the returned window itself.
		dialog
				.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		return dialog;
	}
}
