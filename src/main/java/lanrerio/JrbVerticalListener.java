/*
 * Forwards clicks on the Vertical slice button to ControlsApplet.jrbVertical_actionPerformed,
 * which sets slice direction 1 and reapplies slice mode.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JrbVerticalListener implements ActionListener
{
	private final ControlsApplet controls;

	JrbVerticalListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void actionPerformed( ActionEvent e )
	{
		controls.jrbVertical_actionPerformed( e );
	}
}
