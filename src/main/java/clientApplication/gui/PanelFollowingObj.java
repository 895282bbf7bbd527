/*
 * Builds one row of a followed-users list: a 64x64 photo, the full name, the username and an
 * underlined unfollow label, placed on a GridBagLayout. The constructor stores the user id, asks
 * MainFrame's shared interface for the profile, then builds the widgets, so friendsData must be
 * set before initUI reads it. Clicking the photo switches MainFrame's shared panels to the
 * messages view for this user. Clicking unfollow asks for confirmation and reports the outcome in
 * a dialog. translate re-reads the resource strings after a language change.
 */
package clientApplication.gui;

import clientApplication.MainFrame;

import edu.garvenex.garlanet.utils.GarlanetException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.FriendsDataUserInterface;

public class PanelFollowingObj extends JPanel {
	/**
	 * Serial version UIDDD
	 */
	private static final long serialVersionUID = -5994418517503486833L;
	/**
	 * Profile shown in this row. It is filled by the constructor, either from refreshProfile or,
	 * on failure, from an object built from null.
	 */
	private FriendsDataUserInterface friendsData = null;
	private Long userId;
	/**
	 * The photo label and unfollow label are kept as fields because translate updates their text
	 * after construction.
	 */
	private JLabel lbimage;
	private JLabel lblUnfollow;

	/**
	 * Construction method
	 * 
	 * @param userId
	 */
	public PanelFollowingObj(Long userId) {
		this.setUserId(userId);
		this.setBackground(Color.WHITE);
		try {
			// Passes this client's microblogging id and the followed user's id. The returned
			// profile supplies the photo, full name and username used by initUI.
			this.setFriendsData(MainFrame.getGarlanet_interface().refreshProfile(MainFrame.getGarlanet_interface().getMicrobloggingID(),userId, true));
		} catch (GarlanetException e) {
			e.printStackTrace();
			// On failure, a FriendsDataUserInterface built from null is stored so initUI still has
			// an object to read. What its getters return then is up to that class.
			this.setFriendsData(new FriendsDataUserInterface(null));
		}
		 // Must follow the profile lookup, since every label built here reads from friendsData.
		 initUI();
	}

	private void initUI() {
		this.setLayout(new GridBagLayout());
		lbimage= new JLabel(); 
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The photo spans four rows (filler, full name, username, unfollow) so that the text
		// stacks beside it.
		gbc.gridheight=4;
		gbc.insets.right = 5;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
			Toolkit toolkit = Toolkit.getDefaultToolkit(); 
			Image image = toolkit.getImage(this.friendsData.getPhoto()); 
			// Forced to 64x64 whatever the source size or aspect ratio.
			Image imagen = image.getScaledInstance(64, 64, java.awt.Image.SCALE_DEFAULT);  
			ImageIcon icon = new ImageIcon(imagen); 
			
			lbimage.setIcon(icon);
		// Reuses the timeline panel's resource key for the tooltip prefix, followed by the full
		// name.
		lbimage.setToolTipText(MainFrame.getmResource().getString("PanelTimelineObj.lbPhoto") + " " + this.friendsData.getFullname());
		lbimage.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lbimage.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				try {
					// If changeOtherUser throws, the visibility lines below are skipped, so the
					// current view stays as it was.
					MainFrame.panelMessages.changeOtherUser(getUserId());
					MainFrame.panelMessages.setVisible(true);
					MainFrame.panelTimeline.setVisible(false);
					MainFrame.panelProfile.setVisible(false);
					MainFrame.panelSettings.setVisible(false);
				} catch (GarlanetException e) {
					e.printStackTrace();
				}}
							});
		
		this.add(lbimage, gbc);
		
		// Empty filler taking the spare space above the labels
		JLabel lblempty = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		// With all spare weight on this filler, the other cells keep their preferred size, so the
		// south-west anchors push the name labels to the bottom left next to the photo.
		gbc.weighty=1;
		gbc.weightx=1;
		gbc.gridwidth=2;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		this.add(lblempty, gbc);
		
		
		JLabel lblProfileFullname = new JLabel(this.friendsData.getFullname());
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		this.add(lblProfileFullname, gbc);
		
		JLabel lblProfileUsername = new JLabel(this.friendsData.getUsername());
		lblProfileUsername.setFont(this.getFont().deriveFont(Font.PLAIN, 12));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		this.add(lblProfileUsername, gbc);
		
		this.lblUnfollow = new JLabel(MainFrame.getmResource().getString("PanelFollowingObj.lblUnfollow"));
		// Underline, size 12 and regular weight make the label look like a link.
		Map<TextAttribute, Integer> fontAttributes = new HashMap<TextAttribute, Integer>();
		fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		fontAttributes.put(TextAttribute.SIZE, 12);
		fontAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR.intValue());
		lblUnfollow.setFont(lblUnfollow.getFont().deriveFont(fontAttributes));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.gridwidth=2;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		this.add(this.lblUnfollow, gbc);		
		
		lblUnfollow.setCursor(new Cursor(Cursor.HAND_CURSOR));		
		lblUnfollow.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// The prompt is msg2 followed by the full name and "?", with msg3 as the title.
				int resp= JOptionPane.showConfirmDialog(MainFrame.getmFrame(), MainFrame.getmResource().getString("PanelFollowingObj.msg2") + " " + getFriendsData().getFullname() + "?", MainFrame.getmResource().getString("PanelFollowingObj.msg3"), JOptionPane.YES_NO_OPTION);
				if (resp==JOptionPane.YES_OPTION){
				// Runs only on YES; NO or closing the dialog does nothing. Any status other than
				// OK shows err1.
				EGarlanetUserInterfaceStatus result= MainFrame.getGarlanet_interface().unfollow(getUserId());
				if (result.equals(EGarlanetUserInterfaceStatus.OK)){
					JOptionPane.showMessageDialog(MainFrame.getmFrame(), MainFrame.getmResource().getString("PanelFollowingObj.msg1"));
				}else{
					JOptionPane.showMessageDialog(MainFrame.getmFrame(), MainFrame.getmResource().getString("PanelFollowingObj.err1"));
				}
			}
		}
	});
		
	}

	/**
	 * @return the friendsData
	 */
	public FriendsDataUserInterface getFriendsData() {
		return friendsData;
	}

	/**
	 * @param friendsData the friendsData to set
	 */
	public void setFriendsData(FriendsDataUserInterface friendsData) {
		this.friendsData = friendsData;
	}

	/**
	 * @return the userId
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Only the tooltip and the unfollow text come from resources; the name labels hold profile
	 * data and need no update.
	 */
	public void translate() {
		this.lbimage.setToolTipText(MainFrame.getmResource().getString("PanelTimelineObj.lbPhoto") + " " + this.friendsData.getFullname());
		this.lblUnfollow.setText(MainFrame.getmResource().getString("PanelFollowingObj.lblUnfollow"));
	}
}
