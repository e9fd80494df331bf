/*
 * Builds a panel of checkboxes, rotation buttons, radio buttons, a toggle and a scroll bar, and
 * turns their events into changes to static state in HeartApplet and Share. init runs jbInit,
 * which creates the borders, configures each widget, gives each one its own small listener object
 * and then nests the panels. Each listener calls back into one handler method here, which writes a
 * HeartApplet static field or calls Share or Share.heartApplet. The rotation handlers do nothing
 * until Share.objects[0] is set, and transparency skips its repaint until then, while the layer
 * and slice handlers call Share.heartApplet with no such check.
 */
package lanrerio;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ControlsApplet extends Applet {
	/**
	 * When true, getParameter reads JVM system properties instead of applet parameters; nothing in
	 * this class sets it to true.
	 */
	boolean isStandalone = false;
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	GridLayout gridLayout2 = new GridLayout();
	JPanel jPanel2 = new JPanel();
	Checkbox cbTransparent = new Checkbox();
	Checkbox cbFibers = new Checkbox();
	JLabel jLabel2 = new JLabel();
	Checkbox cbEndo = new Checkbox();
	JLabel jLabel1 = new JLabel();
	Checkbox cbEpi = new Checkbox();
	GridLayout gridLayout1 = new GridLayout();
	JButton btnYPlus = new JButton();
	JButton jbtnXPlus = new JButton();
	JButton jbtnYMinus = new JButton();
	JRadioButton jrbYZ = new JRadioButton();
	JButton jbtnZMinus = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	GridLayout gridLayout3 = new GridLayout();
	JPanel jpnlBtns = new JPanel();
	JRadioButton jrbXZ = new JRadioButton();
	GridLayout gridLayout_Btns = new GridLayout();
	JRadioButton jrbXY = new JRadioButton();
	JPanel jPanel5 = new JPanel();
	JButton jbtnXMinus = new JButton();
	JButton jbtnZPlus = new JButton();
	JPanel jPanel3 = new JPanel();
	CheckboxGroup checkboxGroup2 = new CheckboxGroup();
	CheckboxGroup checkboxGroup1 = new CheckboxGroup();
	/**
	 * Makes the XY, YZ and XZ radio buttons mutually exclusive once they are added at the end of
	 * jbInit.
	 */
	ButtonGroup buttonGroup_Mouse = new ButtonGroup();
	CheckboxGroup checkboxGroup3 = new CheckboxGroup();
	CheckboxGroup checkboxGroup4 = new CheckboxGroup();

	Border border1;
	TitledBorder titledBorder1;
	Border border2;
	TitledBorder titledBorder2;
	JPanel jPanel4 = new JPanel();
	Border border3;
	TitledBorder titledBorder3;
	/**
	 * Makes the Horizontal, Vertical and Sagittal slice buttons mutually exclusive.
	 */
	ButtonGroup buttonGroup_Slice = new ButtonGroup();
	JPanel jPanel_Modes = new JPanel();
	JRadioButton jrbSagittal = new JRadioButton();
	JRadioButton jrbVertical = new JRadioButton();
	JRadioButton jrbHorizontal = new JRadioButton();
	GridLayout gridLayout5 = new GridLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanel7 = new JPanel();
	JToggleButton jtoggle_sliceMode = new JToggleButton();
	/**
	 * Chooses the blade position; it is configured in jbInit and read in
	 * jScrollBar1_adjustmentValueChanged.
	 */
	JScrollBar jScrollBar1 = new JScrollBar();

	/**Get a parameter value*/
	public String getParameter(String key, String def) {
		// In standalone mode the lookup goes to System.getProperty with the default; otherwise a
		// missing applet parameter (null) falls back to def, e.g. an absent "speed" with def "5"
		// gives "5".
		return isStandalone ? System.getProperty(key, def) :
		(getParameter(key) != null ? getParameter(key) : def);
	}

	/**Construct the applet*/
	public ControlsApplet() {
	}
	/**Initialize the applet*/
	public void init() {
		// Any exception from jbInit is printed and swallowed, so the applet keeps whatever widgets
		// were set up before the failure.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**Component initialization*/
	private void jbInit() throws Exception  {
		// The borders must exist before lines that call setBorder on jPanel2, jPanel3 and jPanel4,
		// or those panels would get null borders.
		border1 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(148, 145, 140),new Color(103, 101, 98));
		titledBorder1 = new TitledBorder(border1," Layers ");
		border2 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(148, 145, 140),new Color(103, 101, 98));
		titledBorder2 = new TitledBorder(border2," Rotations ");
		border3 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(148, 145, 140),new Color(103, 101, 98));
		titledBorder3 = new TitledBorder(border3," Segmentation ");
		// The applet's BorderLayout puts jPanel1 in the center and leaves the other regions empty.
		setLayout(borderLayout1);
		// A 3-row by 2-column grid filled row by row gives Epicard|Transparent, Endocard|blank
		// label, Fibers|blank label, since jLabel1 and jLabel2 get no text.
		gridLayout2.setColumns(2);
		gridLayout2.setRows(3);
		jPanel2.setLayout(gridLayout2);
		cbTransparent.setLabel("Transparent");
		cbTransparent.addItemListener(new CbTransparentListener(this));
		cbFibers.setLabel("Fibers");
		// Fibers, Endocard and Epicard start checked and Transparent unchecked; setting state from
		// code fires no ItemEvent, so the handlers do not run at startup.
		cbFibers.setState(true);
		cbFibers.addItemListener(new CbFibersListener(this));
		cbEndo.setLabel("Endocard");
		cbEndo.setState(true);
		cbEndo.addItemListener(new CbEndoListener(this));
		cbEpi.setLabel("Epicard");
		cbEpi.setState(true);
		cbEpi.addItemListener(new CbEpiListener(this));
		// One column of three rows stacks the Layers, Rotations and Segmentation panels in that
		// order.
		jPanel1.setLayout(gridLayout1);
		gridLayout1.setColumns(1);
		gridLayout1.setRows(3);
		// Each widget gets its own listener instance that forwards to the matching handler method
		// in this class.
		btnYPlus.addActionListener(new BtnYPlusListener(this));
		btnYPlus.setText("Y+");
		jbtnXPlus.addActionListener(new JbtnXPlusListener(this));
		jbtnXPlus.setText("X+");
		jbtnXPlus.setHorizontalTextPosition(SwingConstants.CENTER);
		jbtnYMinus.addActionListener(new JbtnYMinusListener(this));
		jbtnYMinus.setText("Y-");
		jrbYZ.addActionListener(new JrbYZListener(this));
		jrbYZ.setText("YZ");
		// The mnemonics '0', '1' and '2' on XY, YZ and XZ match the mouseDir values their handlers
		// write.
		jrbYZ.setMnemonic('1');
		jrbYZ.setHorizontalAlignment(SwingConstants.CENTER);
		jrbYZ.setDoubleBuffered(true);
		jbtnZMinus.addActionListener(new JbtnZMinusListener(this));
		jbtnZMinus.setText("Z-");
		gridLayout3.setRows(3);
		gridLayout3.setColumns(1);
		jpnlBtns.setLayout(gridLayout_Btns);
		jrbXZ.setDoubleBuffered(true);
		jrbXZ.setHorizontalAlignment(SwingConstants.CENTER);
		jrbXZ.setMnemonic('2');
		// XZ starts selected, but setSelected fires no ActionEvent, so HeartApplet.mouseDir keeps
		// its own initial value until a button is clicked.
		jrbXZ.setSelected(true);
		jrbXZ.setText("XZ");
		jrbXZ.addActionListener(new JrbXZListener(this));
		// The six rotation buttons are added as X+, X-, Y+, Y-, Z+, Z-, so each row of this 3x2
		// grid holds the plus and minus of one axis.
		gridLayout_Btns.setColumns(2);
		gridLayout_Btns.setRows(3);
		jrbXY.setDoubleBuffered(true);
		jrbXY.setHorizontalAlignment(SwingConstants.CENTER);
		jrbXY.setMnemonic('0');
		jrbXY.setText("XY");
		jrbXY.addActionListener(new JrbXYListener(this));
		jPanel5.setLayout(gridLayout3);
		jbtnXMinus.setText("X-");
		jbtnXMinus.addActionListener(new JbtnXMinusListener(this));
		jbtnZPlus.setText("Z+");
		jbtnZPlus.addActionListener(new JbtnZPlusListener(this));
		jPanel3.setLayout(borderLayout2);
		jPanel1.setAlignmentX((float) 0.0);
		jPanel1.setAlignmentY((float) 0.0);
		jPanel2.setBorder(titledBorder1);
		jPanel3.setBorder(titledBorder2);
		jPanel4.setBorder(titledBorder3);
		jPanel4.setLayout(borderLayout4);
		// The slice direction buttons and the scroll bar start disabled; only
		// jtoggle_sliceMode_actionPerformed enables them.
		jrbSagittal.setEnabled(false);
		jrbSagittal.setText("Sagittal");
		jrbSagittal.addActionListener(new JrbSagittalListener(this));
		jrbVertical.setEnabled(false);
		// Preselected without firing an event, so HeartApplet.sliceDir is not set to 1 until the
		// button is clicked.
		jrbVertical.setSelected(true);
		jrbVertical.setText("Vertical");
		jrbVertical.addActionListener(new JrbVerticalListener(this));
		jrbHorizontal.setEnabled(false);
		jrbHorizontal.setToolTipText("");
		jrbHorizontal.setText("Horizontal");
		jrbHorizontal.addActionListener(new JrbHorizontalListener(this));
		jPanel_Modes.setLayout(gridLayout5);
		gridLayout5.setColumns(1);
		gridLayout5.setRows(3);
		jtoggle_sliceMode.setPreferredSize(new Dimension(65, 25));
		jtoggle_sliceMode.setToolTipText("");
		jtoggle_sliceMode.setHorizontalTextPosition(SwingConstants.CENTER);
		jtoggle_sliceMode.setText("Slice");
		jtoggle_sliceMode.addActionListener(new JtoggleSliceModeListener(this));
		// A JScrollBar starts with extent 10, so setValue must stay at or below 11 until
		// setVisibleAmount(1) runs. After that, values run from 0 to 20.
		jScrollBar1.setBlockIncrement(2);
		jScrollBar1.setMaximum(21);
		jScrollBar1.setValue(10);
		jScrollBar1.setVisibleAmount(1);
		jScrollBar1.setEnabled(false);
		jScrollBar1.setDoubleBuffered(true);
		jScrollBar1.setPreferredSize(new Dimension(16, 136));
		jScrollBar1.addAdjustmentListener(new JScrollBar1AdjustmentListener(this));
		// In jPanel4 the mode buttons sit EAST and jPanel7, holding the toggle and scroll bar side
		// by side, takes the CENTER.
		jPanel4.add(jPanel_Modes, BorderLayout.EAST);
		this.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jPanel2, null);
		jPanel2.add(cbEpi, null);
		jPanel2.add(cbTransparent, null);
		jPanel2.add(cbEndo, null);
		jPanel2.add(jLabel2, null);
		jPanel2.add(cbFibers, null);
		jPanel2.add(jLabel1, null);
		jPanel1.add(jPanel3, null);
		jpnlBtns.add(jbtnXPlus, null);
		jpnlBtns.add(jbtnXMinus, null);
		jpnlBtns.add(btnYPlus, null);
		jpnlBtns.add(jbtnYMinus, null);
		jpnlBtns.add(jbtnZPlus, null);
		jpnlBtns.add(jbtnZMinus, null);
		jPanel1.add(jPanel4, null);
		jPanel3.add(jPanel5, BorderLayout.CENTER);
		// The rotation button grid sits WEST and the three mouse-plane radio buttons fill the
		// CENTER.
		jPanel3.add(jpnlBtns, BorderLayout.WEST);
		jPanel5.add(jrbXY, null);
		jPanel5.add(jrbYZ, null);
		jPanel5.add(jrbXZ, null);
		// Grouping happens after XZ was preselected, so the group keeps XZ as its single selected
		// button.
		buttonGroup_Mouse.add(jrbXY);
		buttonGroup_Mouse.add(jrbYZ);
		buttonGroup_Mouse.add(jrbXZ);
		jPanel_Modes.add(jrbHorizontal, null);
		jPanel_Modes.add( jrbVertical, null );
		jPanel_Modes.add( jrbSagittal, null );
		jPanel4.add(jPanel7, BorderLayout.CENTER);
		jPanel7.add(jtoggle_sliceMode, null);
		jPanel7.add(jScrollBar1, null);
		buttonGroup_Slice.add(jrbHorizontal);
		buttonGroup_Slice.add(jrbVertical);
		buttonGroup_Slice.add(jrbSagittal);
	}


	// Applet information.
	/**Get Applet information*/
	public String getAppletInfo() {
		return "Applet Information";
	}
	/**Get parameter info*/
	public String[][] getParameterInfo() {
		return null;
	}


	/**
	 * The Transparent flag is always updated, but the repaint is skipped until Share.objects[0]
	 * exists.
	 */
	void cbTransparent_itemStateChanged(ItemEvent e) {
        HeartApplet.Transparent = cbTransparent.getState ();
		if ( Share.objects[0] != null ) { Share.heartApplet.repaint (); }
	}


	/**
	 * Guard: before Share.objects[0] is set, the click changes nothing and triggers no repaint;
	 * otherwise it rotates by +15 about Y and repaints.
	 */
	void btnYPlus_actionPerformed(ActionEvent e)
	{
		if ( Share.objects[0] == null )
			return;

		Share.rotateAroundY (15);

		Share.heartApplet.repaint ();
	}


	/**
	 * Same guard and repaint as the Y+ handler, with the step negated to -15.
	 */
	void jbtnYMinus_actionPerformed(ActionEvent e)
	{
		if ( Share.objects[0] == null )
			return;

		Share.rotateAroundY (-15);

		Share.heartApplet.repaint ();
	}


	/**
	 * X-axis counterpart of the Y handlers: +15 here, -15 in jbtnXMinus_actionPerformed.
	 */
	void jbtnXPlus_actionPerformed(ActionEvent e)
	{
		if ( Share.objects[0] == null )
			return;

		Share.rotateAroundX (15);

		Share.heartApplet.repaint ();
	}


	void jbtnXMinus_actionPerformed(ActionEvent e)
	{
		if ( Share.objects[0] == null )
			return;

		Share.rotateAroundX (-15);

		Share.heartApplet.repaint ();
	}


	/**
	 * Z-axis counterpart: +15 here, -15 in jbtnZMinus_actionPerformed, both behind the same
	 * Share.objects[0] guard.
	 */
	void jbtnZPlus_actionPerformed(ActionEvent e)
	{
		if ( Share.objects[0] == null )
			return;

		Share.rotateAroundZ (15);

		Share.heartApplet.repaint ();
	}


	void jbtnZMinus_actionPerformed(ActionEvent e)
	{
		if ( Share.objects[0] == null )
			return;

		Share.rotateAroundZ (-15);

		Share.heartApplet.repaint ();
	}


	// Mouse rotation plane: 0 = XY, 1 = YZ, 2 = XZ.
	void jrbXY_actionPerformed(ActionEvent e)
	{
		HeartApplet.mouseDir = 0;
	}


	void jrbYZ_actionPerformed(ActionEvent e)
	{
		HeartApplet.mouseDir = 1;
	}


	void jrbXZ_actionPerformed(ActionEvent e)
	{
		HeartApplet.mouseDir = 2;
	}


	// Layer indices: 0 = epicard, 1 = endocard, 2 = fibers.
	void cbEndo_itemStateChanged(ItemEvent e)
	{
		// Unlike the rotation handlers, these layer handlers call Share.heartApplet without first
		// checking Share.objects[0].
		Share.heartApplet.LayersStateChanged (1, cbEndo.getState ());
	}


	void cbEpi_itemStateChanged(ItemEvent e)
	{
		Share.heartApplet.LayersStateChanged (0, cbEpi.getState ());
	}


	void cbFibers_itemStateChanged(ItemEvent e)
	{
		Share.heartApplet.LayersStateChanged (2, cbFibers.getState ());
	}


	void jtoggle_sliceMode_actionPerformed(ActionEvent e)
	{
		// Reads the toggle state after the click, so true means slice mode was just switched on.
		boolean mode = jtoggle_sliceMode.isSelected ();

		// The three direction buttons and the scroll bar are enabled or disabled together, so
		// sliceDir and the blade can only change while slice mode is on.
		jrbHorizontal.setEnabled (mode);
		jrbVertical.setEnabled (mode);
		jrbSagittal.setEnabled (mode);
		jScrollBar1.setEnabled (mode);
		Share.heartApplet.SetSliceMode (mode);
	}


	void jrbHorizontal_actionPerformed(ActionEvent e)
	{
		// Direction codes are 0 = horizontal, 1 = vertical, 2 = sagittal; these buttons are
		// enabled only in slice mode, so passing true matches the toggle's state.
		HeartApplet.sliceDir = 0;
		Share.heartApplet.SetSliceMode (true);
	}


	void jrbVertical_actionPerformed(ActionEvent e)
	{
		HeartApplet.sliceDir = 1;
		Share.heartApplet.SetSliceMode (true);
	}


	void jrbSagittal_actionPerformed(ActionEvent e)
	{
		HeartApplet.sliceDir = 2;
		Share.heartApplet.SetSliceMode (true);
	}


	// Maps the scroll bar range 0..20 onto a blade position of -1..1.
	void jScrollBar1_adjustmentValueChanged(AdjustmentEvent e)
	{
		// Example: value 15 gives (15 - 10) / 10 = 0.5, the middle value 10 gives 0.0, and 0 gives
		// -1.0.
		Share.heartApplet.LocateBlade ((float) ((jScrollBar1.getValue () - 10.0) / 10.0));
	}
}
