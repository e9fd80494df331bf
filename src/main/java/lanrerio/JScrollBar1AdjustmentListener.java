/*
 * Forwards every adjustment of the slice scroll bar to
 * ControlsApplet.jScrollBar1_adjustmentValueChanged, which converts its value into a blade
 * position.
 */
package lanrerio;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class JScrollBar1AdjustmentListener implements AdjustmentListener
{
	private final ControlsApplet controls;

	JScrollBar1AdjustmentListener( ControlsApplet controls )
	{
		this.controls = controls;
	}

	public void adjustmentValueChanged( AdjustmentEvent e )
	{
		controls.jScrollBar1_adjustmentValueChanged( e );
	}
}
