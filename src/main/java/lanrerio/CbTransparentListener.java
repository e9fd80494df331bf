/*
 * Forwards item events from the Transparent checkbox to
 * ControlsApplet.cbTransparent_itemStateChanged, which sets HeartApplet.Transparent.
 */
package lanrerio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CbTransparentListener implements ItemListener {
	private final ControlsApplet controls;

	CbTransparentListener(ControlsApplet controls) {
		this.controls = controls;
	}

	public void itemStateChanged(ItemEvent e) {
		controls.cbTransparent_itemStateChanged(e);
	}
}
