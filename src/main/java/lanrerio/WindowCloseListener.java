/*
 * Disposes the DisplayFrame it was built with when that window is closing; it does not exit the
 * program.
 */
package lanrerio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
	private final DisplayFrame frame;

	WindowCloseListener( DisplayFrame frame )
	{
		this.frame = frame;
	}

	public void windowClosing( WindowEvent we )
	{
		frame.dispose();
	}
}
