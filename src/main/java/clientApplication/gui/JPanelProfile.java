/*
 * A Swing panel that shows the logged-in user's profile and lets the user edit it, pick a photo,
 * save a friends card and save an export file. The constructor must call `initUI` first, because
 * the buttons it attaches listeners to are created there. Data comes in through `initProfile`,
 * which fills the fields from a `ProfileDataUserInterface` and reloads the 128x128 photo preview.
 * On save, a new profile object is built from the trimmed fields and sent through `setProfile`.
 * `updateUiLoggedIn`, `updateUiLoggedOut` and `translate` are called from outside to match login
 * state and language.
 */
package clientApplication.gui;

import clientApplication.MainFrame;
import clientApplication.gui.comp.GarlanetJButton;
import clientApplication.gui.comp.GarlanetJTextField;
import clientApplication.gui.comp.JTextPaneStyle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.cert.CertificateEncodingException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import user_interface.data.ProfileDataUserInterface;

import utils.GenerateExportFile;
import utils.GenerateFriendsCardFile;
import utils.ImagesFilter;

public class JPanelProfile extends JPanel {
	private static final long serialVersionUID = -5770916382791581087L;
	private GarlanetJTextField txtProfileFullname;
	private GarlanetJTextField txtProfileUsername;
	private GarlanetJTextField txtProfileEmail;
	/**
	 * Holds the photo's file path. It is not editable, so it changes only through the file chooser
	 * handlers or `initProfile`.
	 */
	private GarlanetJTextField txtProfilePhoto; 
	private GarlanetJTextField txtProfileAddFriendMessage;
	
	private GarlanetJButton btnSaveChanges;
	private GarlanetJButton btnFriendAdd;
	private GarlanetJButton btnExport;


	/**
	 * Shared status line. It shows validation errors in red and the save confirmation in black.
	 */
	private JLabel lblErrorProfile;
	private JLabel lbimage;
	private JLabel lblProfileFullname;
	private JLabel lblProfileUsername;
	private JLabel lblProfileEmail;
	private JLabel lblProfilePhoto;
	
	/**
	 * Styled title. Clicking it asks the interface to refresh the profile for the current
	 * microblogging ID.
	 */
	private JTextPaneStyle title;

	public JPanelProfile() {
		// Must come before the listener wiring below. Until `initUI` runs, `btnSaveChanges`,
		// `btnFriendAdd` and `btnExport` are null.
		initUI();

		//User data save Button Listener
		btnSaveChanges.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The user ID is read and converted with `toString` on every click, before
				// validation. It is the only profile value not taken from a text field.
				String userId = MainFrame.getGarlanet_interface().getLoggedUserID().toString();
			
				if (validateFields()) {
					// Constructor order is ID, username, full name, photo, email, message. Note
					// that username comes before full name. The friend message is passed
					// untrimmed, unlike the other fields.
					ProfileDataUserInterface new_profile = new ProfileDataUserInterface(
					// User ID
					userId,
					// Username
					txtProfileUsername.getText().trim(),
					// Full name
					txtProfileFullname.getText().trim(),
					// Photo
					txtProfilePhoto.getText().trim(),
					// Email
					txtProfileEmail.getText().trim(),
					// Additional friend message
					txtProfileAddFriendMessage.getText());

					// Profile change request
					MainFrame.getGarlanet_interface().setProfile(
							MainFrame.getGarlanet_interface().getMicrobloggingID(),
							new_profile);
		
					// Refresh the welcome labels
					MainFrame.getmFrame().getLblWelcomeFullname().setText(new_profile.getFullname());
					// The welcome labels take the values just sent, not values read back from the
					// service.
					MainFrame.getmFrame().getLblWelcomeUsername().setText(new_profile.getUsername());
						
					// Black marks the success text. Both failure paths in `validateFields` switch
					// the colour back to red.
					lblErrorProfile.setForeground(Color.BLACK);
					lblErrorProfile.setText(MainFrame.getmResource().getString("JPanelProfile.lblErrorProfile"));
				}
				}
			
			// Checks run in order and stop at the first failure. For example, an empty email
			// reports `err1` (empty field) rather than the invalid-address message.
			private boolean validateFields() {

				// text fields must not be empty
				if (txtProfileFullname.getText().trim().isEmpty()
						|| txtProfileUsername.getText().trim().isEmpty()
						|| txtProfileEmail.getText().trim().isEmpty()) {
					lblErrorProfile.setForeground(Color.RED);
					lblErrorProfile.setText(MainFrame.getmResource().getString("JPanelProfile.err1"));
					return false;
				}
				// valid email validation
				else if (!txtProfileEmail.isValidEmailAddress()) {
					lblErrorProfile.setForeground(Color.RED);
					lblErrorProfile.setText(MainFrame.getmResource()
							.getString("DlgRegisterFrame.err3"));
					return false;
				} else {
					return true;
				}
			}
		});

		btnSaveChanges.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent event) {
				// Clears the status message once focus leaves the save button, so a stale success
				// or error line does not linger.
				lblErrorProfile.setText("");
			}
		});

		/*
		 * Add Friend Button - stores the user's friends card in a file
		 */
		btnFriendAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null card means nothing is written and no message is shown.
				byte[] friend_file_content = MainFrame.getGarlanet_interface().getFriendsCard();
				if (friend_file_content != null) {
					GenerateFriendsCardFile.storeFile(friend_file_content);
				}
			}
		});

		/*
		 * Export Data File Button - stores the user's exported data in a file
		 */
		btnExport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					System.out.println("Exporting data");
					// A null export is skipped. A certificate encoding failure is only printed to
					// the console, with no message to the user.
					byte[] exportedData = MainFrame.getGarlanet_interface().generateExportFile();
					if (exportedData != null) {
						GenerateExportFile.storeFile(exportedData);
					}
				} catch (CertificateEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	private void initUI() {
		setBackground(Color.WHITE);
		setLayout(new GridBagLayout());

		title = new JTextPaneStyle();
		title.setText(MainFrame.getmResource().getString("JPanelProfile.title"));
		title.setFontsize(24);
		title.setForeground(MainFrame.getBkcolor());
		
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		// The title spans every column of row 0.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets.bottom = 10;
		gbc.insets.left = 20;
		gbc.insets.right = 10;
		gbc.insets.top = 10;
		// A horizontal weight of 1 lets the title row take spare width. Combined with horizontal
		// fill, the 2-pixel bottom border becomes a full-width underline.
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		title.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, MainFrame.getBkcolor()));
	
		title.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent event) {
				super.mouseClicked(event);
				MainFrame.getGarlanet_interface().triggerUpdateProfile(MainFrame.getGarlanet_interface().getMicrobloggingID());
			}
			});
		add(title, gbc);
		
		lblProfileFullname = new JLabel(MainFrame.getmResource()
				.getString("JPanelProfile.lblProfileFullname") + ":");
		gbc = new GridBagConstraints();
		// Labels sit in column 1 and fields in column 2 onward. Column 0 is left for the photo
		// preview, which spans rows 1 to 5.
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.bottom = 10;
		gbc.insets.left = 20;
		gbc.insets.right = 10;
		gbc.insets.top = 10;
		add(lblProfileFullname, gbc);

		txtProfileFullname = new GarlanetJTextField();
		txtProfileFullname.setColumns(25);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		add(txtProfileFullname, gbc);

		lblProfileUsername = new JLabel(MainFrame.getmResource()
				.getString("JPanelProfile.lblProfileUsername") + ":");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.bottom = 10;
		gbc.insets.left = 20;
		gbc.insets.right = 10;
		gbc.insets.top = 10;
		add(lblProfileUsername, gbc);

		txtProfileUsername = new GarlanetJTextField();
		txtProfileUsername.setColumns(12);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		add(txtProfileUsername, gbc);

		lblProfileEmail = new JLabel(MainFrame.getmResource()
				.getString("JPanelProfile.lblProfileEmail") + ":");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		// Email goes in row 4. No component uses row 3, so `GridBagLayout` gives that row no
		// height.
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.bottom = 10;
		gbc.insets.left = 20;
		gbc.insets.right = 10;
		gbc.insets.top = 10;
		add(lblProfileEmail, gbc);

		txtProfileEmail = new GarlanetJTextField();
		txtProfileEmail.setColumns(32);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		add(txtProfileEmail, gbc);

		lblProfilePhoto = new JLabel(MainFrame.getmResource()
				.getString("JPanelProfile.lblProfilePhoto") + ":");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.bottom = 10;
		gbc.insets.left = 20;
		gbc.insets.right = 10;
		gbc.insets.top = 10;
		add(lblProfilePhoto, gbc);
		
		txtProfilePhoto = new GarlanetJTextField();
		// Editing is blocked, so the path can only come from the chooser via the preview label or
		// the "..." button.
		txtProfilePhoto.setEditable(false);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 5;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		add(txtProfilePhoto, gbc);
		txtProfilePhoto.setColumns(32);

		lbimage = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		// Spanning five rows keeps the preview beside the full name, username, email and photo
		// rows.
		gbc.gridheight = 5;
		gbc.insets.bottom = 10;
		gbc.insets.left = 40;
		gbc.insets.right = 10;
		gbc.insets.top = 10;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// An empty path falls back to the bundled `images/no_photo.png`, resolved relative to this
		// class's package.
		if (!"".equals(txtProfilePhoto.getText())) {
			Image image = toolkit.getImage(txtProfilePhoto.getText());
			// Both dimensions are fixed at 128, so the image is stretched to a square without
			// keeping its aspect ratio.
			Image scaledImage = image.getScaledInstance(128, 128, Image.SCALE_DEFAULT);
			ImageIcon icon = new ImageIcon(scaledImage);
			lbimage.setIcon(icon);
		}
		else {
			Image image = toolkit.getImage(getClass().getResource("images/no_photo.png"));
			Image scaledImage = image.getScaledInstance(128, 128, Image.SCALE_DEFAULT);
			ImageIcon icon = new ImageIcon(scaledImage);
			lbimage.setIcon(icon);
		}
		lbimage.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lbimage.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent event) {
				// Passes a null event to `selectFile`. If the returned path is empty, the path
				// field still becomes empty but the previous preview icon is kept.
				txtProfilePhoto.setText(MainFrame.selectFile(null, new ImagesFilter()));
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				if (!"".equals(txtProfilePhoto.getText())) {
					Image image = toolkit.getImage(txtProfilePhoto.getText());
					Image scaledImage = image.getScaledInstance(128, 128, Image.SCALE_DEFAULT);
					ImageIcon icon = new ImageIcon(scaledImage);
					lbimage.setIcon(icon);
				}
			}
		});
		lbimage.setToolTipText(MainFrame.getmResource().getString("JPanelProfile.lbimage"));
		add(lbimage, gbc);

		// Select photo button --------------------------

		GarlanetJButton btnSelPhoto = new GarlanetJButton("...");
		
		btnSelPhoto.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				// Same flow as clicking the preview, but passes the button's event to
				// `selectFile`.
				txtProfilePhoto.setText(MainFrame.selectFile(evt, new ImagesFilter()));
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				if (!"".equals(txtProfilePhoto.getText())) {
					Image image = toolkit.getImage(txtProfilePhoto.getText());
					Image scaledImage = image.getScaledInstance(128, 128, Image.SCALE_DEFAULT);
					ImageIcon icon = new ImageIcon(scaledImage);
					lbimage.setIcon(icon);
				}
			}
		});
		
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 5;
		gbc.insets.left = 10;
		gbc.insets.right = 10;
		gbc.anchor = GridBagConstraints.WEST;
		add(btnSelPhoto, gbc);

		// add Friend Message -----------------------

		txtProfileAddFriendMessage = new GarlanetJTextField();

		// Starts disabled. `updateUiLoggedIn` enables it.
		txtProfileAddFriendMessage.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		txtProfileAddFriendMessage.setColumns(100);

		btnSaveChanges = new GarlanetJButton(
				MainFrame.getmResource().getString("JPanelProfile.btnSaveChanges"));
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 7;
		gbc.anchor = GridBagConstraints.WEST;
		add(btnSaveChanges, gbc);
		
		lblErrorProfile = new JLabel("");
		lblErrorProfile.setForeground(Color.RED);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.insets.top = 10;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		// Row 8, directly under the save button in row 7, so messages appear next to the action
		// that caused them.
		gbc.gridy = 8;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		add(lblErrorProfile, gbc);

		btnFriendAdd = new GarlanetJButton(MainFrame.getmResource().getString("JPanelProfile.btnFriendAdd"));
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.insets.left = 10;
		gbc.insets.right = 10;
		gbc.gridy = 7;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		// The friends card button and the export button share row 7 with save, at columns 3 and 4.
		add(btnFriendAdd, gbc);
		
		btnExport = new GarlanetJButton(MainFrame.getmResource().getString("JPanelProfile.btnExport"));
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.insets.left = 10;
		gbc.insets.right = 10;
		gbc.gridy = 7;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		add(btnExport, gbc);

		// 	Espaciador abajo		----------------------
		JLabel	jLBlabelAncla = new JLabel(" ");
		jLBlabelAncla.setName("labelAncla");
		jLBlabelAncla.setFocusCycleRoot(false);
		jLBlabelAncla.setFocusable(false);
		jLBlabelAncla.setRequestFocusEnabled(false);
		jLBlabelAncla.setVerifyInputWhenFocusTarget(false);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// Row 100 places the spacer below every real row. Its vertical weight of 1 soaks up spare
		// height, pushing the form to the top. `gbc` is reused from the export button, so its
		// other fields carry over unless reset here.
		gbc.gridy = 100;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.insets.bottom = 0;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		gbc.insets.top = 10;
		add(jLBlabelAncla, gbc);		
	}

	/**
	 * Adjusts the GUI for when in logged in state
	 */
	public void updateUiLoggedIn() {
		// Neither this method nor `updateUiLoggedOut` changes the full name field or the export
		// button.
		txtProfileUsername.setEnabled(true);
		txtProfileEmail.setEnabled(true);
		txtProfilePhoto.setEnabled(true);
		btnSaveChanges.setEnabled(true);
		btnFriendAdd.setEnabled(true);
		txtProfileAddFriendMessage.setEnabled(true);
	}

	/**
	 * Adjusts the GUI for when in logged out state
	 */
	public void updateUiLoggedOut() {
		txtProfileUsername.setEnabled(false);
		txtProfileEmail.setEnabled(false);
		txtProfilePhoto.setEnabled(false);
		btnSaveChanges.setEnabled(false);
		btnFriendAdd.setEnabled(false);

		// Clears any leftover status text so it is not shown after logout.
		lblErrorProfile.setText("");
	}

	/**
	 * Called when the GUI is to be refreshed with the data received from the
	 * MicroBlogging service
	 * 
	 * @param usr
	 *            Class object which stores the current profile data.
	 */
	public void initProfile(final ProfileDataUserInterface usr) {
		// `usr` must be non-null. All four fields are overwritten and the status line is cleared
		// before the preview is reloaded from the new photo path.
		txtProfileFullname.setText(usr.getFullname());
		txtProfileUsername.setText(usr.getUsername());
		txtProfilePhoto.setText(usr.getPhoto());
		txtProfileEmail.setText(usr.getEmail());
		lblErrorProfile.setText("");		

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Same preview rule as in `initUI`: a non-empty path is loaded and scaled to 128x128,
		// otherwise the bundled placeholder is used.
		if (!"".equals(txtProfilePhoto.getText())) {
			Image image = toolkit.getImage(txtProfilePhoto.getText());
			Image scaledImage = image.getScaledInstance(128, 128, Image.SCALE_DEFAULT);
			ImageIcon icon = new ImageIcon(scaledImage);
			lbimage.setIcon(icon);
		}
		else {
			Image image = toolkit.getImage(getClass().getResource("images/no_photo.png"));
			Image scaledImage = image.getScaledInstance(128, 128, Image.SCALE_DEFAULT);
			ImageIcon icon = new ImageIcon(scaledImage);
			lbimage.setIcon(icon);
		}
	}
	
	/**
	 * Updates only the captions, tooltip and button texts, appending ":" to labels as `initUI`
	 * does. Field contents are left unchanged.
	 */
	public void translate() {
		title.setText(MainFrame.getmResource().getString("JPanelProfile.title"));
		lblProfileFullname.setText(MainFrame.getmResource().getString("JPanelProfile.lblProfileFullname") + ":");
		lblProfileUsername.setText(MainFrame.getmResource().getString("JPanelProfile.lblProfileUsername") + ":");
		lblProfileEmail.setText(MainFrame.getmResource().getString("JPanelProfile.lblProfileEmail") + ":");
		lblProfilePhoto.setText(MainFrame.getmResource().getString("JPanelProfile.lblProfilePhoto") + ":");
		lbimage.setToolTipText(MainFrame.getmResource().getString("JPanelProfile.lbimage"));
		btnSaveChanges.setText(MainFrame.getmResource().getString("JPanelProfile.btnSaveChanges"));
		btnFriendAdd.setText(MainFrame.getmResource().getString("JPanelProfile.btnFriendAdd"));
		btnExport.setText(MainFrame.getmResource().getString("JPanelProfile.btnExport"));
	}
}
