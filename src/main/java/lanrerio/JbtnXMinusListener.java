/*
 * Forwards each click on the X- button to ControlsApplet.jbtnXMinus_actionPerformed, which rotates
 * by -15 about X.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JbtnXMinusListener implements ActionListener {
	private final ControlsApplet controls;

	JbtnXMinusListener(ControlsApplet controls) {
		this.controls = controls;
	}

	public void actionPerformed(ActionEvent e) {
		controls.jbtnXMinus_actionPerformed(e);
	}
}
