/*
 * Forwards each click on the Y- button to ControlsApplet.jbtnYMinus_actionPerformed, which rotates
 * by -15 about Y and repaints.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JbtnYMinusListener implements ActionListener
{
	private final ControlsApplet controls;

	JbtnYMinusListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void actionPerformed( ActionEvent e )
	{
		controls.jbtnYMinus_actionPerformed( e );
	}
}
