/*
 * Forwards item events from the Epicard checkbox to ControlsApplet.cbEpi_itemStateChanged, which
 * reports layer 0's state.
 */
package lanrerio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CbEpiListener implements ItemListener
{
	private final ControlsApplet controls;

	CbEpiListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void itemStateChanged( ItemEvent e )
	{
		controls.cbEpi_itemStateChanged( e );
	}
}
