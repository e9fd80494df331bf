/*
 * Forwards clicks on the Horizontal slice button to ControlsApplet.jrbHorizontal_actionPerformed,
 * which sets slice direction 0 and reapplies slice mode.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JrbHorizontalListener implements ActionListener
{
	private final ControlsApplet controls;

	JrbHorizontalListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void actionPerformed( ActionEvent e )
	{
		controls.jrbHorizontal_actionPerformed( e );
	}
}
