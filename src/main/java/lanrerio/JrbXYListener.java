/*
 * Forwards clicks on the XY radio button to ControlsApplet.jrbXY_actionPerformed, which sets
 * HeartApplet.mouseDir to 0.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JrbXYListener implements ActionListener
{
	private final ControlsApplet controls;

	JrbXYListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void actionPerformed( ActionEvent e )
	{
		controls.jrbXY_actionPerformed( e );
	}
}
