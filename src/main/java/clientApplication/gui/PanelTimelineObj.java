/*
 * Renders one timeline entry. The author's 32x32 photo sits on the left across two rows. The first
 * row holds the bold full name, then the gray username and timestamp, and the read-only message
 * text fills the row below. The constructor looks up the author's profile by msg.getUserId()
 * through MainFrame's shared interface before calling initUI, and stores an object built from null
 * if that fails. Clicking the photo opens the messages panel for that author and hides the
 * timeline, profile and settings panels. translate refreshes the photo tooltip and re-formats the
 * timestamp for the current language.
 */
package clientApplication.gui;

import clientApplication.MainFrame;

import edu.garvenex.garlanet.utils.GarlanetException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import user_interface.data.FriendsDataUserInterface;
import user_interface.data.MessagesUserInterface;

public class PanelTimelineObj extends JPanel {
	/**
	 * Serial version UIDDD
	 */
	private static final long serialVersionUID = -5994418517503486833L;
	MessagesUserInterface msg = null;
	/**
	 * Author profile, read by initUI for the photo and names and by translate for the tooltip.
	 */
	FriendsDataUserInterface usr = null;
	private JLabel lbPhoto;
	
	private JLabel lbTimeStamp;

	/**
	 * Construction method
	 * 
	 * @param _msg
	 */
	public PanelTimelineObj(MessagesUserInterface _msg) {
		msg = _msg;
		try {
			this.usr = MainFrame.getGarlanet_interface().refreshProfile(
					MainFrame.getGarlanet_interface().getMicrobloggingID(), msg.getUserId(), true);
		} catch (GarlanetException e) {
			e.printStackTrace();
			this.usr = new FriendsDataUserInterface(null);
		}
		this.initUI();
		this.setBackground(Color.WHITE);
		
	}

	private void initUI() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();	
		
		
		this.lbPhoto = new JLabel(); 
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Two rows: the name/time header and the message text.
		gbc.gridheight=2;
		gbc.insets.right = 5;
		// NORTH keeps the photo at the top when a long message makes the lower row tall.
		gbc.anchor = GridBagConstraints.NORTH;
			Toolkit toolkit = Toolkit.getDefaultToolkit(); 
			Image image = toolkit.getImage(this.usr.getPhoto()); 
			// Half the size used in the following list, to suit the denser timeline.
			Image imagen = image.getScaledInstance(32, 32, java.awt.Image.SCALE_DEFAULT);  
			ImageIcon icon = new ImageIcon(imagen); 
			
			this.lbPhoto.setIcon(icon);
		
			this.lbPhoto.setToolTipText(MainFrame.getmResource().getString("PanelTimelineObj.lbPhoto") + " "+this.usr.getUsername());
		this.lbPhoto.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				try {
					// Opens the conversation with the message's author, not with the logged-in
					// user.
					MainFrame.panelMessages.changeOtherUser(msg.getUserId());
					MainFrame.panelMessages.setVisible(true);
					MainFrame.panelTimeline.setVisible(false);
					MainFrame.panelProfile.setVisible(false);
					MainFrame.panelSettings.setVisible(false);
				} catch (GarlanetException e) {
					e.printStackTrace();
				}}
							});
		this.lbPhoto.setCursor(new Cursor(Cursor.HAND_CURSOR));
		this.add(this.lbPhoto, gbc);
		
		// One map is reused for every label and cleared before each use, so each label gets only
		// the attributes listed for it.
		Map<TextAttribute, Integer> fontAttributes = new HashMap<TextAttribute, Integer>();
		
		gbc = new GridBagConstraints();
		fontAttributes.put(TextAttribute.SIZE, 12);
		fontAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD.intValue());
		JLabel lbFullname = new JLabel(this.usr.getFullname());
		lbFullname.setFont(this.getFont().deriveFont(fontAttributes));
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.SOUTH;
		this.add(lbFullname, gbc);
		
		gbc = new GridBagConstraints();
		fontAttributes.clear();
		fontAttributes.put(TextAttribute.SIZE, 12);
		fontAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR.intValue());
		// The leading space separates the username from the full name, since these cells have no
		// insets. The timestamp uses the same approach.
		JLabel lbUserName = new JLabel(" " + this.usr.getUsername());
		lbUserName.setFont(this.getFont().deriveFont(fontAttributes));
		lbUserName.setForeground(Color.GRAY.darker());
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.SOUTH;
		this.add(lbUserName, gbc);
		
		DateFormat dateFormat;
		if (MainFrame.getGarlanet_configuration().getString("language").equals("EN"))
			dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
		else
			dateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm");
		fontAttributes.clear();
		fontAttributes.put(TextAttribute.SIZE, 12);
		fontAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR.intValue());		
		
		Date _date= new Date(msg.getDate());
		this.lbTimeStamp=new JLabel(" " +
		dateFormat.format(_date));
		lbTimeStamp.setFont(this.getFont().deriveFont(fontAttributes));
		lbTimeStamp.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lbTimeStamp.setToolTipText(dateFormat.format(_date));
		lbTimeStamp.setForeground(Color.GRAY.darker());
		// Column 3 finishes the header row; the message below starts at column 1 and spans these
		// header columns.
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.SOUTH;
		this.add(lbTimeStamp, gbc);
		
		fontAttributes.clear();
		// After the clear, only SIZE is set, so the message pane keeps the panel font's own weight
		// rather than the bold used for the full name.
		fontAttributes.put(TextAttribute.SIZE, 16);
		// Message to show.
		JTextPane tpMessage = new JTextPane();
		tpMessage.setFont(this.getFont().deriveFont(fontAttributes));
		tpMessage.setText(this.msg.getText());
		tpMessage.setEditable(false);
		// gbc still holds anchor SOUTH from the timestamp and is overwritten here only where the
		// message cell differs.
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth=4;
		gbc.weightx = 1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTH;
		this.add(tpMessage, gbc);
	}

	/**
	 * Updates only the parts that depend on resources or on the language setting. The names and
	 * message text stay as they are.
	 */
	public void translate() {
		this.lbPhoto.setToolTipText(MainFrame.getmResource().getString("PanelTimelineObj.lbPhoto") + " "+this.usr.getUsername());
		DateFormat dateFormat;
		if (MainFrame.getGarlanet_configuration().getString("language").equals("EN"))
			dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
		else
			dateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm");			
		
		Date _date= new Date(msg.getDate());		
		this.lbTimeStamp.setText(" " +dateFormat.format(_date));
		this.lbTimeStamp.setToolTipText(dateFormat.format(_date));
		
	}
}
