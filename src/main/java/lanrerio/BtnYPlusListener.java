/*
 * Forwards each click on the Y+ button to ControlsApplet.btnYPlus_actionPerformed, which does the
 * rotation and repaint.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BtnYPlusListener implements ActionListener
{
	private final ControlsApplet controls;

	BtnYPlusListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void actionPerformed( ActionEvent e )
	{
		controls.btnYPlus_actionPerformed( e );
	}
}
