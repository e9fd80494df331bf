/*
 * Forwards item events from the Endocard checkbox to ControlsApplet.cbEndo_itemStateChanged, which
 * reports layer 1.
 */
package lanrerio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CbEndoListener implements ItemListener {
	private final ControlsApplet controls;

	CbEndoListener(ControlsApplet controls) {
		this.controls = controls;
	}

	public void itemStateChanged(ItemEvent e) {
		controls.cbEndo_itemStateChanged(e);
	}
}
