/*
 * Forwards scrollbar adjustment events to the applet's handler, which copies the value into the
 * projection depth and repaints.
 */
package lanrerio;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScreenZAdjustmentListener implements AdjustmentListener {
  private final HeartApplet applet;

  ScreenZAdjustmentListener(HeartApplet adaptee) {
    this.applet = adaptee;
  }
  public void adjustmentValueChanged(AdjustmentEvent e) {
    applet.jscrollScreenZ_adjustmentValueChanged(e);
  }
}
