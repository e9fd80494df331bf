/*
 * Forwards each click on the X+ button to ControlsApplet.jbtnXPlus_actionPerformed, which rotates
 * by +15 about X.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JbtnXPlusListener implements ActionListener {
	private final ControlsApplet controls;

	JbtnXPlusListener(ControlsApplet controls) {
		this.controls = controls;
	}

	public void actionPerformed(ActionEvent e) {
		controls.jbtnXPlus_actionPerformed(e);
	}
}
