/*
 * Shows one message as a row with a gray timestamp on the left and a read-only text pane holding
 * the message text to its right. The date pattern follows the "language" configuration value: "EN"
 * puts the month first, and any other value puts the day first. translate rebuilds the timestamp
 * text and tooltip with the same rule, so the label tracks a later language change.
 */
package clientApplication.gui;

import clientApplication.MainFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.font.TextAttribute;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import user_interface.data.MessagesUserInterface;

public class PanelMessageObj extends JPanel {
	/**
	 * Serial version UIDDD
	 */
	private static final long serialVersionUID = -5994418517503486833L;
    /**
     * Message shown. It is set once by the constructor and read by both initUI and translate.
     */
    MessagesUserInterface msg=null;
	private JLabel lbTimeStamp;

	/**
	 * Construction method
	 * 
	 * @param _msg
	 */
	public PanelMessageObj(MessagesUserInterface _msg) {
		msg=_msg;
		this.setBackground(Color.WHITE);
		 initUI();
	}

	private void initUI() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		Map<TextAttribute, Integer> fontAttributes = new HashMap<TextAttribute, Integer>();
		DateFormat dateFormat;
		// An exact match on "EN" is the only case that selects month-first. Any other value,
		// including lowercase "en", falls to day-first.
		if (MainFrame.getGarlanet_configuration().getString("language").equals("EN"))
			dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
		else
			dateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm");			
		
		Date _date= new Date(msg.getDate());
		this.lbTimeStamp=new JLabel(dateFormat.format(_date));
		lbTimeStamp.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lbTimeStamp.setToolTipText(dateFormat.format(_date));
		lbTimeStamp.setFont(this.getFont().deriveFont(Font.PLAIN));
		lbTimeStamp.setForeground(Color.GRAY.darker());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		this.add(lbTimeStamp, gbc);
		
		// Size 16 makes the message body larger than the timestamp.
		fontAttributes.put(TextAttribute.SIZE, 16);
		Font _font=this.getFont().deriveFont(fontAttributes);
		// Message to show.
		JTextPane tpMessage = new JTextPane();
		tpMessage.setText(msg.getText());
		tpMessage.setEditable(false);
		tpMessage.setFont(_font);
		// gbc is reused from the timestamp, so fill HORIZONTAL carries over. weightx 1 gives the
		// text pane all the spare width.
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		this.add(tpMessage, gbc);
	}
	
	/**
	 * Rebuilds the format from the current configuration rather than reusing the one chosen in
	 * initUI, because the language may have changed since.
	 */
	public void translate(){
		DateFormat dateFormat;
		if (MainFrame.getGarlanet_configuration().getString("language").equals("EN"))
			dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
		else
			dateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm");			
		
		Date _date= new Date(msg.getDate());		
		this.lbTimeStamp.setText(dateFormat.format(_date));
		this.lbTimeStamp.setToolTipText(dateFormat.format(_date));
		
		
	}

}
