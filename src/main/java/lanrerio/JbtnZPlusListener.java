/*
 * Forwards each click on the Z+ button to ControlsApplet.jbtnZPlus_actionPerformed, which rotates
 * by +15 about Z.
 */
package lanrerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JbtnZPlusListener implements ActionListener {
	private final ControlsApplet controls;

	JbtnZPlusListener(ControlsApplet controls) {
		this.controls = controls;
	}

	public void actionPerformed(ActionEvent e) {
		controls.jbtnZPlus_actionPerformed(e);
	}
}
