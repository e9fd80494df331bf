/*
 * An internal frame numbered by a shared static counter that each constructor call increments.
 * Each new 300x300 frame is placed 30 pixels further down and right, so the third opens at (90,
 * 90).
 */
package lanrerio;

import javax.swing.JInternalFrame;

//内部窗口
public class MyIntFrame extends JInternalFrame {
	//窗口数量
	static int openFrameCount = 0;
	//窗口偏移量
	static final int xOffset = 30, yOffset = 30;

	public MyIntFrame() {
		//super(名称,是否可调整大小,是否可关闭,是否可最大化,是否可最小化)
		super("Segment " + (++openFrameCount), false, true, false, false);
		//设置内部窗口初始的大小与位置
		setSize(300, 300);
		setLocation(xOffset * openFrameCount, yOffset * openFrameCount);
	}
}
