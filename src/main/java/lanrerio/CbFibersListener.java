/*
 * Forwards item events from the Fibers checkbox to ControlsApplet.cbFibers_itemStateChanged, which
 * reports layer 2's state.
 */
package lanrerio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CbFibersListener implements ItemListener {
	private final ControlsApplet controls;

	CbFibersListener(ControlsApplet controls) {
		this.controls = controls;
	}

	public void itemStateChanged(ItemEvent e) {
		controls.cbFibers_itemStateChanged(e);
	}
}
