/*
 * A titled AWT frame whose close button does nothing; it has to be hidden or disposed from code.
 */
package lanrerio;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MsgFrm extends Frame {
	public MsgFrm( String str) {
		super( str);
		addWindowListener(
			new WindowAdapter() {
					public void windowClosing (WindowEvent e) {
						// 忽略关闭请求
					}
			}
		);
	}
}
