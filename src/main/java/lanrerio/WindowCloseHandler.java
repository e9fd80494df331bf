/*
 * A listener that disposes the JFrameOnTop given at construction whenever that window receives a
 * closing event.
 */
package lanrerio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
	WindowCloseHandler(JFrameOnTop jframe) {
		this.frame = jframe;
	}

	private final JFrameOnTop frame;

	/**
	 * 关闭时直接释放窗口,而不是隐藏窗口
	 */
	public void windowClosing(WindowEvent we) {
		frame.dispose();
	}
}
