/*
 * Forwards clicks on the Slice toggle to ControlsApplet.jtoggle_sliceMode_actionPerformed, which
 * enables or disables every slice control together.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JtoggleSliceModeListener implements ActionListener
{
	private final ControlsApplet controls;

	JtoggleSliceModeListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void actionPerformed( ActionEvent e )
	{
		controls.jtoggle_sliceMode_actionPerformed( e );
	}
}
