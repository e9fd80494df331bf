/*
 * Shows a text above an OK button in an AWT dialog. OK and the close box both only hide it, so one
 * instance can be shown again and again through showMessage.
 */
package lanrerio;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Message dialog: showMessage() shows the text and, when modal, waits until OK or the close box
 * hides it again.
 */
public class MsgDlg extends Dialog {
	Label message = new Label();
	Button ok = new Button("OK");

	public MsgDlg(Frame owner, String title, boolean modal, String text) {
		super(owner, title, modal);
		message.setText(text);
		add(message, BorderLayout.CENTER);
		add(ok, BorderLayout.SOUTH);
		ok.addActionListener(
			new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Hiding instead of disposing keeps the dialog reusable for the next
						// showMessage call.
						setVisible(false);
					}
			}
		);
		addWindowListener(
			new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						setVisible(false);
					}
			}
		);
	}

	public void showMessage(String text) {
		message.setText(text);
		// Resizes the dialog to fit the new text before it appears.
		pack();
		setVisible(true);
	}
}
