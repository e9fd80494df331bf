/*
 * Forwards each click on the Z- button to ControlsApplet.jbtnZMinus_actionPerformed, which rotates
 * by -15 about Z and repaints.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JbtnZMinusListener implements ActionListener
{
	private final ControlsApplet controls;

	JbtnZMinusListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void actionPerformed( ActionEvent e )
	{
		controls.jbtnZMinus_actionPerformed( e );
	}
}
