/*
 * Forwards clicks on the YZ radio button to ControlsApplet.jrbYZ_actionPerformed, which sets
 * HeartApplet.mouseDir to 1.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JrbYZListener implements ActionListener
{
	private final ControlsApplet controls;

	JrbYZListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void actionPerformed( ActionEvent e )
	{
		controls.jrbYZ_actionPerformed( e );
	}
}
