/*
 * Forwards clicks on the XZ radio button to ControlsApplet.jrbXZ_actionPerformed, which sets
 * HeartApplet.mouseDir to 2.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JrbXZListener implements ActionListener
{
	private final ControlsApplet controls;

	JrbXZListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void actionPerformed( ActionEvent e )
	{
		controls.jrbXZ_actionPerformed( e );
	}
}
