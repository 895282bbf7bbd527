/*
 * Builds the settings panel where a logged-in user sets how many messages the Timeline and "My
 * messages" views fetch. initUI lays out a title, two numeric fields and a save button in a
 * GridBagLayout. Clicking save sends each positive value to the Garlanet interface for the current
 * microblogging ID and also stores it in the client configuration. initSettings fills the fields
 * back from that configuration, or from Parameters defaults. updateUiLoggedIn and
 * updateUiLoggedOut toggle the save button, and translate reloads the label texts from MainFrame's
 * resource bundle.
 */
package clientApplication.gui;

import clientApplication.MainFrame;
import clientApplication.gui.comp.GarlanetJButton;
import clientApplication.gui.comp.GarlanetJTextField;
import clientApplication.gui.comp.JTextPaneStyle;
import clientApplication.gui.documents.IntegerDocument;

import edu.garvenex.directoryService.utils.Parameters;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPanelSettings extends JPanel{


	private static final long serialVersionUID = -5770916382791581087L;
	
	private GarlanetJTextField txtNumberToDisplayTimeline;
	private GarlanetJTextField txtNumberToDisplayMessages;
	private GarlanetJButton btnSaveChanges;
	
	private JLabel lblError;
	
	/**
	 * Used as the IntegerDocument argument for both count fields, so each field is capped the same
	 * way; setColumns(3) only sets the display width.
	 */
	private int SIZE_NUM_MESSAGE = 2;		// Limiting the number of digits in the textbox
	
	private JTextPaneStyle title;
	private JLabel lblNumberToDisplayTimeline;
	private JLabel lblNumberToDisplayMessages;

	public JPanelSettings() {
		initUI();

	}

	/**
	 * Init UI components
	 */
	private void initUI() {

		setBackground(Color.WHITE);

		setLayout(new GridBagLayout());

		// Title "Settings"
		title = new JTextPaneStyle();
		// translate() reads the same resource key, so changing the key here means changing it
		// there too.
		title.setText(MainFrame.getmResource().getString("JPanelSettings.title"));
		title.setFontsize(24);
		title.setForeground(MainFrame.getBkcolor());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		// REMAINDER makes the title span every column, so its matte underline runs the full width
		// of the panel.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets.bottom = 10;
		gbc.insets.left = 20;
		gbc.insets.right = 10;
		gbc.insets.top = 10;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		title.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, MainFrame.getBkcolor() ));
		add(title, gbc);


		// Number of messages to be displayed in the Timeline
		lblNumberToDisplayTimeline = new JLabel(MainFrame.getmResource().getString("JPanelSettings.lblNumberToDisplayTimeline") + ":");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 30;
		gbc.insets.left = 80;
		add(lblNumberToDisplayTimeline, gbc);

		txtNumberToDisplayTimeline = new GarlanetJTextField();
		txtNumberToDisplayTimeline.setDocument(new IntegerDocument(SIZE_NUM_MESSAGE));		// Limiting the number of digits in the textbox
		txtNumberToDisplayTimeline.setColumns(3);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets.top = 30;
		gbc.insets.left = 10;
		gbc.anchor = GridBagConstraints.WEST;
		add(txtNumberToDisplayTimeline, gbc);
		
		

		// Number of messages to be displayed in "My messages"
		lblNumberToDisplayMessages = new JLabel(MainFrame.getmResource().getString("JPanelSettings.lblNumberToDisplayMessages") + ":");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 10;
		gbc.insets.left = 80;
		add(lblNumberToDisplayMessages, gbc);

		txtNumberToDisplayMessages = new GarlanetJTextField();
		txtNumberToDisplayMessages.setDocument(new IntegerDocument(SIZE_NUM_MESSAGE));		// Limiting the number of digits in the textbox
		txtNumberToDisplayMessages.setColumns(3);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.insets.top = 10;
		gbc.insets.left = 10;
		gbc.anchor = GridBagConstraints.WEST;
		add(txtNumberToDisplayMessages, gbc);
		
		// "Save changes" button
		btnSaveChanges = new GarlanetJButton((MainFrame.getmResource().getString("JPanelSettings.btnSaveChanges")));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// GridBagLayout gives rows 3 to 5 no height because nothing is in them, so the button sits
		// right under row 2, separated by its 40-pixel top inset.
		gbc.gridy = 6;
		gbc.insets.top = 40;
		gbc.insets.left = 80;
		gbc.anchor = GridBagConstraints.WEST;
		add(btnSaveChanges, gbc);

		// Each field is parsed in its own try block, so a blank or unparsable timeline value does
		// not stop the messages value from being saved. A value of 0 is silently skipped, and "05"
		// is saved as 5 and stored as the string "5". This listener uses lblError only when it
		// runs, which is after initUI has assigned lblError further down.
		btnSaveChanges.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				try{
					int num_timeline;
					num_timeline = Parameters.getIntValue("num_messages_retrieved_Timeline");	
					num_timeline = Integer.parseInt(txtNumberToDisplayTimeline.getText());
					if(num_timeline > 0) {
						MainFrame.getGarlanet_interface().setDefaultNumMessagesRetrievedTimeline(MainFrame.getGarlanet_interface().getMicrobloggingID(), num_timeline);
						MainFrame.getGarlanet_configuration().setString("num_messages_retrieved_Timeline", num_timeline+"");
					}
				} catch (NumberFormatException e1){
					e1.printStackTrace();
				}
				try {
					int num_message;
					num_message = Parameters.getIntValue("num_messages_retrieved_Messages");
					num_message = Integer.parseInt(txtNumberToDisplayMessages.getText());
					if(num_message > 0){
						MainFrame.getGarlanet_interface().setDefaultNumMessagesRetrievedMessages(MainFrame.getGarlanet_interface().getMicrobloggingID(), num_message);
						MainFrame.getGarlanet_configuration().setString("num_messages_retrieved_Messages", num_message+"");
					}
				} catch(NumberFormatException e2)
				{
					e2.printStackTrace();
				}
				// lblError starts out red, so the colour is switched to black for this notice. The
				// notice is shown even when neither field was saved.
				lblError.setForeground(Color.BLACK);
				lblError.setText(MainFrame.getmResource().getString("JPanelSettings.lblError"));
			}
		});

		// Clears the notice once the button loses focus, so it does not stay on screen after the
		// user moves on.
		btnSaveChanges.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent event) {
				lblError.setText("");
			}
		});

		// Error message
		lblError = new JLabel("");
		lblError.setForeground(Color.RED);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.insets.top = 30;
		gbc.insets.left = 80;
		gbc.insets.right = 10;
		gbc.anchor = GridBagConstraints.WEST;
		add(lblError, gbc);		


		//Ancla
		JLabel jLBlabelAncla = new JLabel(" ");

		// This filler label has weighty 1 and sits at gridy 100, below every other row. It takes
		// up the spare vertical space and keeps the settings rows packed at the top.
		jLBlabelAncla.setName("labelAncla");
		jLBlabelAncla.setFocusCycleRoot(false);
		jLBlabelAncla.setFocusable(false);
		jLBlabelAncla.setRequestFocusEnabled(false);
		jLBlabelAncla.setVerifyInputWhenFocusTarget(false);

		// gbc still holds lblError's constraints with gridx 0, so every field that differs is set
		// again here.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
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
	 * Update  components when user is logged in
	 */
	public void updateUiLoggedIn() {
		btnSaveChanges.setEnabled(true);
	}

	/**
	 * Update components when user is logged out
	 */
	public void updateUiLoggedOut() {

		// Disable components
		btnSaveChanges.setEnabled(false);
		// Clear text messages
		lblError.setText("");
	}
	
	/**
	 * Does something only when res is null; for any non-null list the fields keep whatever they
	 * already show. For each setting, the stored configuration string is used when it parses as an
	 * int. Otherwise the Parameters default is used, and Integer.parseInt also throws
	 * NumberFormatException for null.
	 */
	public void initSettings(List<String> res)
	{
		int num_timeline, num_message;
		if(res == null) {

			// Getting the number of messages retrieved from last session
			try {
				num_timeline = Integer.parseInt(MainFrame.getGarlanet_configuration().getString("num_messages_retrieved_Timeline"));
			}catch (NumberFormatException e1) {
				num_timeline = Parameters.getIntValue("num_messages_retrieved_Timeline");	
			}
			txtNumberToDisplayTimeline.setText(num_timeline+"");

			try {
				num_message = Integer.parseInt(MainFrame.getGarlanet_configuration().getString("num_messages_retrieved_Messages"));
			}catch (NumberFormatException e1) {
				num_message = Parameters.getIntValue("num_messages_retrieved_Messages");	
			}
			txtNumberToDisplayMessages.setText(num_message+"");
			lblError.setText("");
		}
	}

	/**
	 * Update text components according to the current language
	 */
	public void translate() 
	{
		// lblError is not re-translated here; it only picks up the current language the next time
		// save is clicked.
		title.setText(MainFrame.getmResource().getString("JPanelSettings.title"));
		lblNumberToDisplayTimeline.setText(MainFrame.getmResource().getString("JPanelSettings.lblNumberToDisplayTimeline") + ":");
		lblNumberToDisplayMessages.setText(MainFrame.getmResource().getString("JPanelSettings.lblNumberToDisplayMessages") + ":");
		btnSaveChanges.setText(MainFrame.getmResource().getString("JPanelSettings.btnSaveChanges"));
	}
}
