/*
 * Forwards clicks on the Sagittal slice button to ControlsApplet.jrbSagittal_actionPerformed,
 * which sets slice direction 2 and reapplies slice mode.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JrbSagittalListener implements ActionListener
{
	private final ControlsApplet controls;

	JrbSagittalListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void actionPerformed( ActionEvent e )
	{
		controls.jrbSagittal_actionPerformed( e );
	}
}
