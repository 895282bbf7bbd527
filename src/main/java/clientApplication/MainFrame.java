/*
 * Main Swing window of a microblogging client, started by main, which reads an optional "-d" flag,
 * loads the configuration and the language bundle, then builds the frame and makes the
 * certificates folder. The constructor creates the user-interface facade, builds the components
 * through generateUI, and then attaches listeners. Logging in runs login, then
 * initializeMicroblogging, then start_timers, then updateUiLoggedIn; logging out cancels the three
 * timers and restores the login fields. Static fields shared across the class and its panels
 * (configuration, resource bundle, facade, the five panels) must be set in that order, because the
 * constructor reads the configuration and every label reads mResource.
 */
package clientApplication;

import clientApplication.configuration.ConfigurationUI;
import clientApplication.gui.DlgRegisterFrame;
import clientApplication.gui.JPanelFollowings;
import clientApplication.gui.JPanelMessages;
import clientApplication.gui.JPanelProfile;
import clientApplication.gui.JPanelSettings;
import clientApplication.gui.JPanelTimeline;
import clientApplication.gui.comp.GarlanetJButton;
import clientApplication.gui.comp.GarlanetJPasswordField;
import clientApplication.gui.comp.GarlanetJTextField;
import clientApplication.gui.comp.JHyperlink;

import edu.garvenex.garlanet.utils.EGlobalVariables;
import edu.garvenex.garlanet.utils.GarlanetException;
import edu.garvenex.garlanet.utils.GlobalVariables;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import user_interface.GarlanetUserInterface;
import user_interface.GarlanetUserInterfaceAPI;
import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.MessagesUserInterface;
import user_interface.data.ProfileDataUserInterface;

import utils.addFriendFilter;
import utils.file.FileManagement;
import utils.importUserFilter;

/*
 * Main Frame de la aplicación
 */

public class MainFrame extends JFrame {

	private static final long serialVersionUID = 7282129295586062993L;

	// Panels
	private JPanel topPane;
	private JPanel centerPane;
	private JPanel contentPane;

	// Textfields
	private GarlanetJTextField txtLoginUserName;
	private GarlanetJPasswordField txtLoginPassword;

	//Labels
	private JLabel lblErrorLogin;
	private JLabel lblWelcomeFullname;
	private JLabel jLBlabelAncla;
	
	// Buttons
	private GarlanetJButton btnLogin;
	private GarlanetJButton btnRegister;
	private GarlanetJButton btnLogout;
	private GarlanetJButton btnImport;

	// Hyperlinks
	private JHyperlink hlTimeline;
	private JHyperlink hlMessages;
	private JHyperlink hlProfile;
	private JHyperlink hlSettings;
	private JHyperlink hlAddFollowing;
	private JHyperlink hlFollowings;
	/**
	 * Split pane with the centre content on the left and the followings panel on the right; the
	 * followings link hides or shows that panel by moving its divider.
	 */
	JSplitPane spFollowings;
	/**
	 * Records, just before a language switch, whether the followings link was showing its "show"
	 * text, so translate can pick the matching text in the new language.
	 */
	private boolean hlFollowings_show;

	// Timers
	private static Timer timer_messages;
	private static Timer timer_timeline;
	private static Timer timer_following;

	// Parameters for the timers
	private static int time_messages;
	private static int time_timeline;
	private static int time_following;

	// Panels
	public static JPanelMessages panelMessages;
	public static JPanelTimeline panelTimeline;
	public static JPanelProfile panelProfile;
	public static JPanelSettings panelSettings;
	public static JPanelFollowings panelFollowings;

	private static ConfigurationUI garlanet_configuration;
	private static ResourceBundle mResource; // language resource strings	
	/**
	 * Facade for every login, refresh, follow and import call; replaced by a new instance each
	 * time a MainFrame is constructed.
	 */
	private static GarlanetUserInterfaceAPI garlanet_interface;

	public GarlanetJTextField getTxtLoginUserName() {
		return txtLoginUserName;
	}

	public void setTxtLoginUserName(GarlanetJTextField txtLoginUserName) {
		this.txtLoginUserName = txtLoginUserName;
	}

	/**
	 * @return the garlanet interface
	 */
	public static GarlanetUserInterfaceAPI getGarlanet_interface() {
		return garlanet_interface;
	}

	/**
	 * @param garlanet_interface the garlanet interface  to set
	 */
	public static void setGarlanet_interface(GarlanetUserInterfaceAPI garlanet_interface) {
		MainFrame.garlanet_interface = garlanet_interface;
	}

	/**
	 * Read by generateUI when the top pane is built, so a later change through setBkcolor does not
	 * recolour a pane that already exists.
	 */
	private static Color bkcolor = new Color(130, 150, 50); // background border color
	/**
	 * Set by the constructor and again by main; dialogs and the file chooser use it as their
	 * parent window.
	 */
	private static MainFrame mFrame;
	// Labels
	private JLabel lbimage;
	private JLabel lblWelcomeUsername;

	/**
	 * @return the bkcolor
	 */
	public static Color getBkcolor() {
		return bkcolor;
	}

	/**
	 * @param newBkcolor the bkcolor to set
	 */
	public void setBkcolor(Color newBkcolor) {
		bkcolor = newBkcolor;
	}

	/*
	 * Main
	 */
	public static void main(String[] args) {
		// Expects the flag followed by its value, for example "-d true"; indexOf("-d") is -1 when
		// only "-D" was given, hence the second lookup.
		List<String> argsList = Arrays.asList(args);
		if (argsList.contains("-d") || argsList.contains("-D")) {
			int i = argsList.indexOf("-d");
			if (i<0) i= argsList.indexOf("-D");
			// Boolean.parseBoolean gives true only for "true" in any case, so "-D TRUE" enables
			// development mode and any other value disables it.
			GlobalVariables.setValue(EGlobalVariables.DEVELOPMENT, Boolean.parseBoolean(args[i+1]));
		}

		// Must run before the timer periods, language and frame are read, since all of them come
		// from this configuration.
		setGarlanet_configuration(new ConfigurationUI());

		// Configuración de los timers
		time_messages = getGarlanet_configuration().getIntValue("time_messages_refresh");
		time_timeline = getGarlanet_configuration().getIntValue("time_timeline_refresh");
		time_following = getGarlanet_configuration().getIntValue("time_following_refresh");

		// Set default language
		if (getGarlanet_configuration().getString("language") == null) getGarlanet_configuration().setString("language", "EN");

		// Load the language resource
		try {
			// The language code picks the bundle, for example "EN" loads resources_EN; if that
			// bundle cannot be loaded, the English one is used instead.
			setmResource(ResourceBundle.getBundle("clientApplication/resources/resources_" + getGarlanet_configuration().getString("language")));
		} catch (Exception e) {
			setmResource(ResourceBundle.getBundle("clientApplication/resources/resources_EN")); // EN resource by default
		}


		// Built only after mResource is set, because generateTopPane and generateCenterPane read
		// their captions from it.
		setmFrame(new MainFrame());
		getmFrame().setVisible(true);

		//Recupera el foco de la ventana principal

		getmFrame().lbimage.setFocusable(true);		
		getmFrame().lbimage.requestFocus();

		// Check the path of certificates and create it if needed
		File certPath = new File(getGarlanet_configuration().getString("pathCertificates"));
		if (!certPath.exists()) {
			certPath.mkdirs();
		}

	}

	/*
	 * Constructor
	 */
	public MainFrame() {

		// Create the microblogging interface
		garlanet_interface = new GarlanetUserInterface();

		// Set here as well as in main so that getmFrame already returns this frame while the
		// constructor and its listeners run.
		setmFrame(this);

		// Configure the update of the panels
		boolean prov_messages_update = Boolean.valueOf(getGarlanet_configuration().getString("messages_update")).booleanValue();
		garlanet_interface.enableUpdateMessages(garlanet_interface.getMicrobloggingID(), prov_messages_update);

		boolean prov_timeline_update = Boolean.valueOf(getGarlanet_configuration().getString("timeline_update")).booleanValue();
		garlanet_interface.enableUpdateTimeline(garlanet_interface.getMicrobloggingID(), prov_timeline_update);

		boolean prov_profile_update = Boolean.valueOf(getGarlanet_configuration().getString("profile_update")).booleanValue();
		garlanet_interface.enableUpdateProfile(garlanet_interface.getMicrobloggingID(), prov_profile_update);

		// Set the default number of messages in the timeline
		try {
			// A missing or non-numeric value makes parseInt throw NumberFormatException, which is
			// swallowed so the facade keeps its own default count.
			int num_timeline = Integer.parseInt(getGarlanet_configuration().getString("num_messages_retrieved_Timeline"));
			getGarlanet_interface().setDefaultNumMessagesRetrievedTimeline(garlanet_interface.getMicrobloggingID(), num_timeline);
		}	catch (NumberFormatException ex) {      
		} 

		// Set the default number of messages in the messages 
		try {
			int num_message = Integer.parseInt(getGarlanet_configuration().getString("num_messages_retrieved_Messages"));
			getGarlanet_interface().setDefaultNumMessagesRetrievedMessages(garlanet_interface.getMicrobloggingID(), num_message);
		}	catch (NumberFormatException ex) {      
		} 

		// Title
		setTitle("garlanet");

		// Icon image
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("gui/images/angulo.png")));

		// SO default close script
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Tamaño de la ventana
		Dimension d = new Dimension(1024,768);
		// Sets a 1024x768 base size, then the window is maximised; the base size applies when the
		// user restores the window.
		setSize(d);
		this.setPreferredSize(d);
		this.setMaximumSize(d);

		// Maximizada
		this.setExtendedState(JFrame.MAXIMIZED_BOTH );

		// Must come before the listeners below, because it creates every button, link and text
		// field they attach to.
		generateUI();
		
		//ActionListener para_add follow
		hlAddFollowing.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// selectFile returns the absolute path of the chosen file or null when the chooser
				// is cancelled, and that value goes straight to follow; any status other than OK
				// is shown through its label.
				EGarlanetUserInterfaceStatus result = garlanet_interface.follow(selectFile(arg0, new addFriendFilter()));

				if (!result.equals(EGarlanetUserInterfaceStatus.OK)) 
					JOptionPane.showMessageDialog(null, result.label());
				else 
					JOptionPane.showMessageDialog(null, getmResource().getString("MainFrame.msg.followingadded"));

			}
		});

		// ActionListener for showing/hiding the following list
		hlFollowings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// The link reads "hide" while the followings panel is open; moving the divider to
				// the frame width pushes the panel out of view, and width minus 250 reopens it,
				// for example 1280 gives a divider at 1030.
				if (hlFollowings.getText().equals(getmResource().getString("MainFrame.hlFollowings.hide"))) {
					hlFollowings.setText(getmResource().getString("MainFrame.hlFollowings.show"));
					Dimension dim = getmFrame().getSize();
					spFollowings.setDividerLocation(dim.width);
					spFollowings.setDividerSize(10);
				}
				else {
					hlFollowings.setText(getmResource().getString("MainFrame.hlFollowings.hide"));
					Dimension dim = getmFrame().getSize();
					spFollowings.setDividerLocation(dim.width-250);
					spFollowings.setDividerSize(10);
				}
			}
		});

		// ActionListener for "timeline"
		hlTimeline.addActionListener(new ActionListener() {
			// Only one of the four content panels is visible at a time; the timer tasks refresh a
			// panel only while it is visible, so switching here also decides which timer does
			// work.
			public void actionPerformed(ActionEvent arg0) {
				// update UI
				panelTimeline.setVisible(true);
				panelMessages.setVisible(false);
				panelProfile.setVisible(false);
				panelSettings.setVisible(false);
				garlanet_interface.enableUpdateMessages(garlanet_interface.getMicrobloggingID(), false);
				garlanet_interface.enableUpdateTimeline(garlanet_interface.getMicrobloggingID(), true);
				// Resets the timeline before reading its size, so the counter label shows the
				// value after the reset.
				garlanet_interface.resetTimeline(garlanet_interface.getMicrobloggingID());
				panelTimeline.getLblTimeline_NumMessages().setText(String.valueOf(garlanet_interface.sizeTimeline(garlanet_interface.getMicrobloggingID())));
			}
		});

		// ActionListener for "messages"
		hlMessages.addActionListener(new ActionListener() {
			// Turns message updates on and timeline updates off before the panel is shown, then
			// resets the messages and reads their size in that order.
			public void actionPerformed(ActionEvent arg0) {			
				// update UI
				garlanet_interface.enableUpdateMessages(garlanet_interface.getMicrobloggingID(), true);
				garlanet_interface.enableUpdateTimeline(garlanet_interface.getMicrobloggingID(), false);
				panelTimeline.setVisible(false);
				panelMessages.setVisible(true);
				panelProfile.setVisible(false);
				panelSettings.setVisible(false);
				panelMessages.changeMyUser();
				garlanet_interface.resetMessages(garlanet_interface.getMicrobloggingID());
				panelMessages.getLblMessages_NumMessages().setText(String.valueOf(garlanet_interface.sizeMessages(garlanet_interface.getMicrobloggingID())));

			}
		});

		// ActionListener for "profile"
		hlProfile.addActionListener(new ActionListener() {
			// Profile updates are enabled and the profile fetched once at once; a null result
			// leaves the panel with what it showed before.
			public void actionPerformed(ActionEvent arg0) {					
				// update UI
				panelTimeline.setVisible(false);
				panelMessages.setVisible(false);
				panelProfile.setVisible(true);
				panelSettings.setVisible(false);
				garlanet_interface.enableUpdateMessages(garlanet_interface.getMicrobloggingID(), false);
				garlanet_interface.enableUpdateTimeline(garlanet_interface.getMicrobloggingID(), false);
				garlanet_interface.enableUpdateProfile(garlanet_interface.getMicrobloggingID(), true);
				ProfileDataUserInterface res = garlanet_interface.refreshProfile(garlanet_interface.getMicrobloggingID());
				if (res!=null)
					panelProfile.initProfile(res);
			}
		});

		// ActionListener for "settings"
		hlSettings.addActionListener(new ActionListener() {
			// All three update flags are switched off while settings are open, and the panel is
			// filled with a null argument.
			public void actionPerformed(ActionEvent arg0) {					
				// update UI
				panelTimeline.setVisible(false);
				panelMessages.setVisible(false);
				panelProfile.setVisible(false);
				panelSettings.setVisible(true);

				garlanet_interface.enableUpdateMessages(garlanet_interface.getMicrobloggingID(), false);
				garlanet_interface.enableUpdateTimeline(garlanet_interface.getMicrobloggingID(), false);
				garlanet_interface.enableUpdateProfile(garlanet_interface.getMicrobloggingID(), false);
				panelSettings.initSettings(null);
			}
		});

		// Disable user related hyperlinks
		hlFollowings.setEnabled(false);
		hlAddFollowing.setEnabled(false);
		hlTimeline.setEnabled(false);
		hlMessages.setEnabled(false);
		hlProfile.setEnabled(false);
		hlSettings.setEnabled(false);

		// Log in user
		btnLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Checks the username first and then the password, showing one error at a time in
				// the label under the fields.
				if (txtLoginUserName.getText().isEmpty())
					lblErrorLogin.setText(getmResource().getString("MainFrame.msg.errlogin"));
				else if (txtLoginPassword.getPassword().length==0)
					lblErrorLogin.setText(getmResource().getString("MainFrame.msg.errPass"));
				else {
					// The password leaves the field's char array as a String because login takes a
					// String.
					String password = new String(txtLoginPassword.getPassword());
					String username = new String(txtLoginUserName.getText());

					// Stays null when login throws; a null result is then reported as ERROR just
					// like a status other than OK.
					EGarlanetUserInterfaceStatus result = null;
					try {
						result = garlanet_interface.login(garlanet_interface.getMicrobloggingID(), username, password);
					} catch (GarlanetException e1) {
						e1.printStackTrace();
					}

					if ( (result == null) || (!result.equals(EGarlanetUserInterfaceStatus.OK))) lblErrorLogin.setText((result == null ? EGarlanetUserInterfaceStatus.ERROR : result).toString());
					else {
						// Initialize microblogging
						result = garlanet_interface.initializeMicroblogging();

						if (result!=null && result.equals(EGarlanetUserInterfaceStatus.OK)) {
							btnImport.setVisible(false);
							start_timers();
							updateUiLoggedIn();
						} else   lblErrorLogin.setText((result == null ? EGarlanetUserInterfaceStatus.ERROR : result).toString());
					}
				}
			}
		});

		// The login error text is cleared as soon as focus leaves the login button.
		btnLogin.addFocusListener(new FocusListener() {			
			@Override
			public void focusLost(FocusEvent arg0) {
				lblErrorLogin.setText("");
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
			}
		});

		// User logout
		btnLogout.addActionListener(new ActionListener() {
			// Reachable only after login, since the logout button is hidden otherwise, so the
			// timers it cancels were created by start_timers.
			public void actionPerformed(ActionEvent arg0) {					
				btnImport.setVisible(true);
				garlanet_interface.logout();
				timer_messages.cancel();
				timer_timeline.cancel();
				timer_following.cancel();
				updateUiLoggedOut();					
			}
		});

		// Focus listener for username field
		txtLoginUserName.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				// Puts the grey placeholder back when the user leaves the field empty.
				if(txtLoginUserName.getText().isEmpty()) {
					fillUsernameDefault();					
				}				
			}

			@Override
			public void focusGained(FocusEvent e) {
				// Inicializa el campo username si contiene el valor por defecto
				if (txtLoginUserName.getText().equals(getmResource().getString("MainFrame.username"))){
					txtLoginUserName.setForeground(Color.DARK_GRAY);
					txtLoginUserName.setText("");
				}				
			}
		});

		// Focus listener para el campo password
		txtLoginPassword.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				if(txtLoginPassword.getPassword().length==0) {
					fillPasswordDefault();
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				// Clear default password
				if (String.valueOf(txtLoginPassword.getPassword()).equals(getmResource().getString("MainFrame.lblLoginPassword"))){
					txtLoginPassword.setText("");
					txtLoginPassword.setForeground(Color.DARK_GRAY);
					txtLoginPassword.setEchoChar('\u2022');
				}
			}
		});

		// Register button action listener
		btnRegister.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					// One "Ok" button; the choice returned by the dialog is not used, it only
					// shows the registration instructions first.
					Object[] options = {"Ok"};					
					// Muestra instrucciones para el alta de usuario y a continuación se ejecuta el dialogo
					JOptionPane.showOptionDialog(MainFrame.this, getmResource().getString("DlgRegisterFrame.msg1"),
							"Information", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
							null, options, null);

					// Show the registration form
					DlgRegisterFrame reg = new DlgRegisterFrame();
					// The registration dialog is centred on the main frame and made modal, so
					// setVisible(true) blocks until the user closes it.
					reg.setLocationRelativeTo(getmFrame());
					reg.setModal(true);
					reg.setVisible(true);
					reg.setAlwaysOnTop(true);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Action listener for "Importar" button
		btnImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {					
				// Pregunta si de verdad quiere cargar la informaci√≥n de un usuario exportado
				Object[] options = {getmResource().getString("MainFrame.dlgImportOkButton"),
						getmResource().getString("MainFrame.dlgImportCancelButton")};
				// Index 0 is the confirm button; cancel gives 1 and closing the dialog gives
				// JOptionPane.CLOSED_OPTION (-1), both of which skip the import.
				int selectedOption = JOptionPane.showOptionDialog(getmFrame(), 
						getmResource().getString("MainFrame.dlgImportInfo"),
						getmResource().getString("MainFrame.dlgImportTitle"),
						JOptionPane.YES_OPTION,
						JOptionPane.INFORMATION_MESSAGE,
						null,     //do not use a custom Icon
						options,  //the titles of buttons
						options[0]); //default button title
				if (selectedOption == 0) {
					// Pide contrasena para desencriptar el fichero
					String password = JOptionPane.showInputDialog(
							getmFrame(), 
							getmResource().getString("MainFrame.dlgImportPasswordInfo"),
							getmResource().getString("MainFrame.dlgImportPasswordTitle"),
							JOptionPane.INFORMATION_MESSAGE);
					// showInputDialog returns null when cancelled; both null and an empty string
					// lead to the password error dialog instead of the file chooser.
					if ((password != null) && (password.length() > 0)) {
						// Muestra dialogo para seleccionar fichero a cargar
						String filename = MainFrame.selectFile(arg0, new importUserFilter());
						// Comprueba si el usuario ha cancelado y en ese caso no hace nada
						if ((filename == null) || (!new File(filename).exists())) return;
						// Lee fichero seleccionado
						byte[] data = FileManagement.readBinaryFile(filename);
						// Carga informacion del usuario 
						getGarlanet_interface().importExportedData(data, password);
						// The completion message is shown after importExportedData returns; import
						// does not log the user in, and the import button stays visible.
						JOptionPane.showMessageDialog(
								getmFrame(), 
								getmResource().getString("MainFrame.dlgImportDoneInfo"),
								getmResource().getString("MainFrame.dlgImportDoneTitle"),
								JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(
								getmFrame(), 
								getmResource().getString("MainFrame.dlgImportPasswordErrorInfo"),
								getmResource().getString("MainFrame.dlgImportPasswordErrorTitle"),
								JOptionPane.ERROR_MESSAGE);
					}					
				}
			}
		});

		// Logs out when the window closes so timers and session end before EXIT_ON_CLOSE
		// terminates the program; any exception is printed and does not block closing.
		this.addWindowListener(new WindowAdapter(){            
			public void windowClosing(WindowEvent e){                 
				try {
					garlanetLogout();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

	}

	/*
	 * Pone la caja de username el texto por defecto (strings del recurso)
	 */
	private void fillUsernameDefault() {
		// Light grey text marks the field as holding the placeholder rather than user input.
		txtLoginUserName.setForeground(Color.LIGHT_GRAY);
		txtLoginUserName.setText(getmResource().getString("MainFrame.username"));
	}

	/*
	 * Pone el texto por defecto en el campo password
	 */
	private void fillPasswordDefault() {			
		// Echo char 0 turns masking off so the placeholder word is readable instead of bullets.
		txtLoginPassword.setEchoChar((char)0);
		txtLoginPassword.setForeground(Color.LIGHT_GRAY);
		txtLoginPassword.setText(getmResource().getString("MainFrame.lblLoginPassword"));
	}


	/**
	 * A logged user ID of 0 means nobody is logged in; the check keeps the close handler from
	 * cancelling timers that were never created.
	 */
	public final void garlanetLogout() throws Exception {
		if (garlanet_interface.getLoggedUserID() != 0) {
			garlanet_interface.logout();
			timer_messages.cancel();
			timer_timeline.cancel();
			timer_following.cancel();
			updateUiLoggedOut();
		}
	}

	/**
	 * Permite seleccionar el archivo a importar
	 * @return nombre del archivo
	 */
	public static String selectFile(ActionEvent evt, FileFilter filter)
	{
		// Opens a chooser limited by the given filter, parented to the main frame, and returns the
		// absolute path of the approved file or null for cancel or error.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(filter);

		int returnVal = fileChooser.showOpenDialog(getmFrame());

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();
			return file.getAbsolutePath();
		}

		return null;
	}

	/*
	 * Starts the timers for obtain messages and timeline according the configuration parameters.
	 * Only called when login.      
	 */
	private void start_timers() {

		// Messages timer
		timer_messages = new Timer();
		// scheduleAtFixedRate(task, delay, period) waits time_messages ms before the first run and
		// repeats at that rate, for example 5000 gives runs at 5 s, 10 s, 15 s.
		timer_messages.scheduleAtFixedRate(
				new TimerTask() {
					public void run() {
						// Refresh Messages Panel
						if (panelMessages.isVisible()) {
							List<MessagesUserInterface> res = garlanet_interface.refreshMessages(garlanet_interface.getMicrobloggingID());
							int numMessages = garlanet_interface.sizeMessages(garlanet_interface.getMicrobloggingID());
							panelMessages.getLblMessages_NumMessages().setText(String.valueOf(numMessages));
							// A non-null list replaces the panel's list; with null, the stored
							// total is compared with the number already loaded, so 25 on the
							// server and 20 loaded shows the "next messages" label.
							if (res!=null) {
								panelMessages.fillMessageList(res);
								panelMessages.updateUI();
							} else if (panelMessages.getRes_messages() != null) {
								if (numMessages > panelMessages.getRes_messages().size()) {
									// There are free messages
									panelMessages.getLblNextMessage().setVisible(true);
								}
								else {
									panelMessages.getLblNextMessage().setVisible(false);
								}
							}
						}
					}
				}, time_messages, time_messages);

		// Timeline Timer
		timer_timeline = new Timer();
		// Same pattern as the messages timer, driven by time_timeline and the timeline panel's
		// visibility.
		timer_timeline.scheduleAtFixedRate(
				new TimerTask() {
					public void run() {
						// Refresh Timeline panel
						if (panelTimeline.isVisible()) {
							List<MessagesUserInterface> res = garlanet_interface.refreshTimeline(garlanet_interface.getMicrobloggingID());
							int numTimeline = garlanet_interface.sizeTimeline(garlanet_interface.getMicrobloggingID());
							panelTimeline.getLblTimeline_NumMessages().setText(String.valueOf(numTimeline));
							if (res!=null) {
								panelTimeline.fillTimelineList(res);
								panelTimeline.updateUI();
							} else if (panelTimeline.getRes_timeline() != null) {
								// Shows the "next" label only when the timeline holds more
								// messages than the panel has loaded.
								if (numTimeline > panelTimeline.getRes_timeline().size()) {
									// Free messages in timeline
									panelTimeline.getLblNextMessageTimeLine().setVisible(true);
								}
								else {
									panelTimeline.getLblNextMessageTimeLine().setVisible(false);
								}
							}
						}
					}
				}, time_timeline, time_timeline);

		// Following Timer
		timer_following = new Timer();
		// Refreshes the followings list, as Long IDs, only while that panel is visible and only
		// when a non-null list comes back.
		timer_following.scheduleAtFixedRate(
				new TimerTask() {
					public void run() {
						// Refresh Following panel
						if (panelFollowings.isVisible()) {
							List<Long> res = garlanet_interface.refreshFollowing();
							if (res!=null) 
								panelFollowings.fillFollowings(res);
						}
					}
				}, time_following, time_following);
	}

	/*
	 *  Pone la pantalla para cuando se ha hecho log in
	 */
	private void updateUiLoggedIn() {
		// Enable hyperlinks
		hlFollowings.setEnabled(true);
		hlAddFollowing.setEnabled(true);
		hlTimeline.setEnabled(true);
		hlMessages.setEnabled(true);
		hlProfile.setEnabled(true);
		hlSettings.setEnabled(true);

		// Hide login and register buttons
		lblErrorLogin.setText("");
		btnLogin.setVisible(false);
		btnRegister.setVisible(false);

		// Fullname	
		lblWelcomeFullname.setText(
				getGarlanet_interface().refreshProfile(garlanet_interface.getMicrobloggingID(),true).getFullname()
				);
		lblWelcomeFullname.setVisible(true);		
		lblWelcomeUsername.setText(
				getGarlanet_interface().refreshProfile(garlanet_interface.getMicrobloggingID(),true).getUsername()
				);
		lblWelcomeUsername.setVisible(true);

		// Habilita el boton logout
		btnLogout.setVisible(true);

		// Each of the five panels switches its own widgets to the logged-in state.
		panelTimeline.updateUiLoggedIn();
		panelMessages.updateUiLoggedIn();
		panelProfile.updateUiLoggedIn();
		panelSettings.updateUiLoggedIn();
		panelFollowings.updateUiLoggedIn();

		// Hide login fields
		txtLoginUserName.setVisible(false);
		// The typed password is cleared before the field is hidden, so it is gone when the field
		// reappears at logout.
		txtLoginPassword.setText("");
		txtLoginPassword.setVisible(false);

		// Starts the timeline counter at the current size, because the timeline timer writes it
		// only after its first period.
		panelTimeline.getLblTimeline_NumMessages().setText(String.valueOf(garlanet_interface.sizeTimeline(garlanet_interface.getMicrobloggingID())));
	}

	/*
	 *  Pone la pantalla para cuando se ha hecho log out
	 */
	private void updateUiLoggedOut() {
		// Disable hyperlinks
		hlFollowings.setEnabled(false);
		hlAddFollowing.setEnabled(false);
		hlTimeline.setEnabled(false);
		hlMessages.setEnabled(false);
		hlProfile.setEnabled(false);
		hlSettings.setEnabled(false);

		// Show login and register buttons
		lblErrorLogin.setText("");
		btnLogin.setVisible(true);
		btnRegister.setVisible(true);

		// Welcome user labels
		lblWelcomeFullname.setVisible(false);
		lblWelcomeFullname.setText("");
		lblWelcomeUsername.setVisible(false);
		lblWelcomeUsername.setText("");			
		// Restores the grey placeholders in both login fields before they are shown again.
		fillUsernameDefault();
		txtLoginUserName.setVisible(true);
		fillPasswordDefault();
		txtLoginPassword.setVisible(true);
		btnLogout.setVisible(false);

		// Panels
		panelTimeline.updateUiLoggedOut();
		panelMessages.updateUiLoggedOut();
		panelProfile.updateUiLoggedOut();
		panelSettings.updateUiLoggedOut();
		panelFollowings.updateUiLoggedOut();

		// Panels
		panelTimeline.setVisible(true);
		panelMessages.setVisible(false);
		panelProfile.setVisible(false);
		panelSettings.setVisible(false);				
	}

	/*
	 * Generates the topPane
	 */
	private void generateTopPane() {
		//GridBagConstraints values
		GridBagConstraints gbc = null;

		// Image
		lbimage = new JLabel();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image image = toolkit.getImage(getClass().getResource("gui/images/garlanet_groixut.png"));
		// The logo is scaled to 152x45 pixels with smooth scaling.
		Image scaledImage = image.getScaledInstance(152, 45,  java.awt.Image.SCALE_SMOOTH);
		ImageIcon icon = new ImageIcon(scaledImage);

		//setea la imagen a la etiqueta:
		lbimage.setIcon(icon);

		gbc = new GridBagConstraints();	
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.bottom = 5;
		gbc.insets.left = 10;
		gbc.insets.top = 5;
		gbc.weightx = 1;
		topPane.add(lbimage, gbc);   

		// Login User option
		txtLoginUserName = new GarlanetJTextField();
		txtLoginUserName.setForeground(Color.LIGHT_GRAY);
		txtLoginUserName.setText(getmResource().getString("MainFrame.username"));
		txtLoginUserName.setColumns(8);
		gbc = new GridBagConstraints();	
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL	;
		gbc.insets.right = 10;
		topPane.add(txtLoginUserName, gbc);

		// Etiqueta Usuario
		lblWelcomeFullname = new JLabel("");
		lblWelcomeFullname.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblWelcomeFullname.setForeground(Color.WHITE);
		lblWelcomeFullname.setFont(new Font(null, Font.BOLD, 16));
		lblWelcomeFullname.setVisible(false);
		// Reuses the username field's constraints, so horizontal fill and the right inset of 10
		// carry over to this label.
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.insets.right = 10;
		topPane.add(lblWelcomeFullname, gbc);

		// Etiqueta Usuario
		lblWelcomeUsername = new JLabel("");
		lblWelcomeUsername.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblWelcomeUsername.setForeground(Color.WHITE);
		lblWelcomeUsername.setFont(new Font(null, Font.PLAIN, 16));
		lblWelcomeUsername.setVisible(false);
		gbc.gridx = 6;
		gbc.gridy = 0;
		gbc.insets.right = 10;
		topPane.add(lblWelcomeUsername, gbc);

		// Etiqueta error de login
		lblErrorLogin = new JLabel("");
		// Row 1 holds the login error in red, spanning three columns from column 1 under the login
		// fields.
		lblErrorLogin.setForeground(Color.RED);
		gbc = new GridBagConstraints();	
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		topPane.add(lblErrorLogin, gbc);

		// Login Password
		txtLoginPassword = new GarlanetJPasswordField();
		txtLoginPassword.setColumns(8);
		txtLoginPassword.setEchoChar((char)0);
		txtLoginPassword.setForeground(Color.LIGHT_GRAY);
		// Password starts as a plain-text placeholder, the same state fillPasswordDefault sets.
		txtLoginPassword.setText(getmResource().getString("MainFrame.lblLoginPassword"));
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets.right = 25;
		gbc.insets.left = 0;
		topPane.add(txtLoginPassword, gbc);


		// Language Combobox
		String[] languages = getGarlanet_configuration().getString("languages_list").split(";");
		JComboBox<String> cbLanguage = new JComboBox<String>();		
		for (String language : languages){cbLanguage.addItem(language);}
		String current_language = getGarlanet_configuration().getString("language");
		// When no entry matches, the combo stays on its first item, which JComboBox selects when
		// the first item is added; the listener is attached afterwards, so none of this triggers
		// translate.
		for (int i = 0; i < languages.length; i++) {
			if (languages[i].contains("("+current_language+")")) {
				cbLanguage.setSelectedIndex(i);
				break;
			}
		}
		gbc = new GridBagConstraints();
		gbc.gridx = 8;
		gbc.gridy = 0;		
		gbc.insets.right = 25;
		Dimension size_cbLan = new Dimension(126,25);
		cbLanguage.setPreferredSize(size_cbLan);
		this.topPane.add(cbLanguage, gbc);

		cbLanguage.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent arg0)
			{
				// Each change fires a DESELECTED and a SELECTED event; only the SELECTED one
				// switches the language.
				if (arg0.getStateChange() == ItemEvent.SELECTED)
				{
					// Read before translate rewrites the link text, otherwise the old caption
					// could no longer be compared with the old bundle.
					hlFollowings_show = hlFollowings.getText().equals(getmResource().getString("MainFrame.hlFollowings.show"));
					String selected = (String) cbLanguage.getSelectedItem();
					// Takes the text between the parentheses, so "English (EN)" yields "EN", which
					// is stored in the configuration and used to load the next bundle.
					String code = selected.substring(selected.indexOf("(")+1,selected.indexOf(")"));		
					getGarlanet_configuration().setString("language", code);
					setmResource(ResourceBundle.getBundle("clientApplication/resources/resources_" + getGarlanet_configuration().getString("language")));
					translate();
				}
			}
		});

		// Buttons
		Dimension size_buttons = new Dimension(90,25);

		// Log out button
		btnLogout = new GarlanetJButton(getmResource().getString("MainFrame.btnLogout"));
		btnLogout.setVisible(false);
		btnLogout.setPreferredSize(size_buttons);
		gbc = new GridBagConstraints();	
		gbc.gridx = 7;
		gbc.gridy = 0;
		gbc.insets.right = 10;
		topPane.add(btnLogout, gbc);

		// "Entrar" button
		btnLogin = new GarlanetJButton(getmResource().getString("MainFrame.btnLogin"));
		btnLogin.setPreferredSize(size_buttons);	
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		topPane.add(btnLogin, gbc);
		
		// "Registrar" button
		btnRegister = new GarlanetJButton(getmResource().getString("MainFrame.btnRegister"));
		btnRegister.setPreferredSize(size_buttons);	
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.insets.left = 10;
		topPane.add(btnRegister, gbc);

		// "Importar" button
		btnImport = new GarlanetJButton(getmResource().getString("MainFrame.btnImport"));
		btnImport.setPreferredSize(size_buttons);	
		gbc = new GridBagConstraints();
		gbc.gridx = 6;
		gbc.gridy = 0;
		gbc.insets.right = 20;
		gbc.insets.left = 10;
		topPane.add(btnImport, gbc);

	}

	/*
	 * translate method
	 */
	protected void translate() {
		// The welcome labels are visible only when logged in, so the profile is re-fetched only in
		// that case.
		if (lblWelcomeFullname.isVisible()) {
			lblWelcomeFullname.setText(getGarlanet_interface().refreshProfile(garlanet_interface.getMicrobloggingID(),true).getFullname());
			lblWelcomeUsername.setText(getGarlanet_interface().refreshProfile(garlanet_interface.getMicrobloggingID(),true).getUsername());
		}
		hlTimeline.setText(getmResource().getString("MainFrame.hlTimeline"));
		hlMessages.setText(getmResource().getString("MainFrame.hlMessages"));			
		hlProfile.setText(getmResource().getString("MainFrame.hlProfile"));
		hlSettings.setText(getmResource().getString("MainFrame.hlSettings"));			
		hlAddFollowing.setText(getmResource().getString("MainFrame.hlAddFollowing"));
		// Keeps the followings link's meaning across the switch, using the state saved in
		// hlFollowings_show.
		if (hlFollowings_show)
			hlFollowings.setText(getmResource().getString("MainFrame.hlFollowings.show"));
		else 
			hlFollowings.setText(getmResource().getString("MainFrame.hlFollowings.hide"));
		btnLogin.setText(getmResource().getString("MainFrame.btnLogin"));			
		btnLogout.setText(getmResource().getString("MainFrame.btnLogout"));
		btnRegister.setText(getmResource().getString("MainFrame.btnRegister"));
		btnImport.setText(getmResource().getString("MainFrame.btnImport"));			
		if (txtLoginUserName.isVisible() && !txtLoginUserName.getText().trim().equals("")) fillUsernameDefault();
		if (txtLoginPassword.isVisible() && !txtLoginPassword.getPassword().toString().trim().equals("")) fillPasswordDefault();
		// Each panel relabels its own widgets from the newly loaded bundle.
		panelTimeline.translate();
		panelMessages.translate();
		panelProfile.translate();
		panelSettings.translate();
		panelFollowings.translate();
	}

	/*
	 * Genera el central Pane
	 */
	private void generateCenterPane(){		
		// Row 1 holds the six navigation links in columns 0 to 5, anchored to the bottom of their
		// cells.
		GridBagConstraints gbc = new GridBagConstraints();
		// Hiperenlace Timeline
		hlTimeline = new JHyperlink(getmResource().getString("MainFrame.hlTimeline"));		
		gbc = new GridBagConstraints();	
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets.top = 10;
		gbc.insets.left = 20;
		gbc.insets.right = 5;
		gbc.anchor = GridBagConstraints.SOUTH;
		centerPane.add(hlTimeline, gbc);
		// Hiperenlace panelMessages
		hlMessages = new JHyperlink(getmResource().getString("MainFrame.hlMessages"));
		gbc = new GridBagConstraints();	
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets.right = 5;
		gbc.anchor = GridBagConstraints.SOUTH;
		centerPane.add(hlMessages, gbc);

		// Hiperenlace Perfil Usuario
		hlProfile = new JHyperlink(getmResource().getString("MainFrame.hlProfile"));
		gbc = new GridBagConstraints();	
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.insets.right = 5;
		gbc.anchor = GridBagConstraints.SOUTH;
		centerPane.add(hlProfile, gbc);

		// Hiperenlace Configuración
		hlSettings = new JHyperlink(getmResource().getString("MainFrame.hlSettings"));
		gbc = new GridBagConstraints();	
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.insets.right = 5;
		gbc.anchor = GridBagConstraints.SOUTH;
		centerPane.add(hlSettings, gbc);

		// Hiperenlace Añadir fallowing
		hlAddFollowing = new JHyperlink(getmResource().getString("MainFrame.hlAddFollowing"));
		gbc = new GridBagConstraints();	
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.insets.right = 5;
		// The left inset of 200 opens a gap between the four page links and the two followings
		// links.
		gbc.insets.left = 200;
		gbc.insets.right = 5;
		gbc.anchor = GridBagConstraints.SOUTH;
		centerPane.add(hlAddFollowing, gbc);
		
		// Hiperenlace Siguiendo
		hlFollowings = new JHyperlink(getmResource().getString("MainFrame.hlFollowings.hide"));
		gbc = new GridBagConstraints();	
		gbc.gridx = 5;
		gbc.gridy = 1;
		gbc.insets.right = 5;
		gbc.anchor = GridBagConstraints.SOUTH;
		centerPane.add(hlFollowings, gbc);
		

		// Content panels
		gbc = new GridBagConstraints();	
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;		
		panelTimeline = new JPanelTimeline();
		panelMessages = new JPanelMessages();
		panelProfile = new JPanelProfile();
		panelSettings = new JPanelSettings();
		centerPane.add(panelTimeline,gbc);
		centerPane.add(panelMessages,gbc);
		centerPane.add(panelProfile,gbc);
		centerPane.add(panelSettings,gbc);
		panelTimeline.setVisible(true);
		panelMessages.setVisible(false);
		panelProfile.setVisible(false);
		panelSettings.setVisible(false);

		// Placed far out at (100,100) with weighty 1, this non-focusable label takes the spare
		// vertical space, keeping the content panels near the top.
		jLBlabelAncla = new JLabel("ancla");
		jLBlabelAncla.setName("labelAncla");
		jLBlabelAncla.setFocusCycleRoot(false);
		jLBlabelAncla.setFocusable(false);
		jLBlabelAncla.setRequestFocusEnabled(false);
		jLBlabelAncla.setVerifyInputWhenFocusTarget(false);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill= GridBagConstraints.NONE;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 100;
		gbc.gridy = 100;
		gbc.weightx = 1;
		gbc.weighty =1;
		gbc.insets.bottom = 0;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		gbc.insets.top = 10;
		centerPane.add(jLBlabelAncla, gbc);

	}

	/*
	 * Genera los following
	 */

	private JPanelFollowings getPanelFollowings(){
		// Each call builds a new followings panel and stores it in the static field read by the
		// timer and the translate method; the minimum size is 200x400.
		panelFollowings = new JPanelFollowings();
		Dimension minimumSize = new Dimension(200, 400);
		panelFollowings.setMinimumSize(minimumSize);
		return panelFollowings;
	}


	/**
	 * Genera la interfaz gráfica
	 */
	private void generateUI(){
		// UI Components
		JScrollPane scroll;
		// The whole window content sits in a scroll pane, so it can be scrolled when the frame is
		// smaller than the layout.
		scroll = new JScrollPane();
		contentPane = new JPanel();
		getContentPane().add(scroll);
		scroll.setViewportView(contentPane);
		contentPane.setLayout(new BorderLayout());

		topPane = new JPanel();
		topPane.setLayout(new GridBagLayout());
		topPane.setBackground(bkcolor);
		// Must run before the constructor attaches listeners, since it creates the login fields
		// and buttons.
		generateTopPane();		
		contentPane.add(topPane,BorderLayout.NORTH);

		centerPane = new JPanel();
		centerPane.setLayout(new GridBagLayout());
		centerPane.setBackground(Color.WHITE);

		spFollowings = new JSplitPane();
		// A resize weight of 1 gives all extra width to the left side, so the followings panel
		// keeps its width when the window grows.
		spFollowings.setResizeWeight(1);
		spFollowings.setDividerSize(10);

		// The followings panel is built before generateCenterPane, and the centre pane is wrapped
		// in its own scroll pane as the left component.
		spFollowings.setRightComponent(getPanelFollowings());
		generateCenterPane();
		spFollowings.setLeftComponent(new JScrollPane(centerPane));
		contentPane.add(spFollowings,BorderLayout.CENTER);		
	}

	/**
	 * @return the mResource
	 */
	public static ResourceBundle getmResource() {
		// Null until main loads a bundle; every caption lookup in this class and the panels goes
		// through it.
		return mResource;
	}

	/**
	 * @param mResource the mResource to set
	 */
	public static void setmResource(ResourceBundle mResource) {
		MainFrame.mResource = mResource;
	}

	/**
	 * @return the mFrame
	 */
	public static MainFrame getmFrame() {
		// Null until the constructor runs.
		return mFrame;
	}

	/**
	 * @param mFrame the mFrame to set
	 */
	public static void setmFrame(MainFrame mFrame) {
		MainFrame.mFrame = mFrame;
	}

	/**
	 * @return the configuration
	 */
	public static ConfigurationUI getGarlanet_configuration() {
		// Null until main creates the configuration; the constructor and generateTopPane
		// dereference it.
		return garlanet_configuration;
	}

	/**
	 * @param configuration the configuration to set
	 */
	public static void setGarlanet_configuration(ConfigurationUI configuration) {
		MainFrame.garlanet_configuration = configuration;
	}

	public JLabel getLblWelcomeFullname() {
		return lblWelcomeFullname;
	}

	public void setLblWelcomeFullname(JLabel lblWelcome) {
		this.lblWelcomeFullname = lblWelcome;
	}

	/**
	 * @return the lblWelcomeUsername
	 */
	public JLabel getLblWelcomeUsername() {
		return lblWelcomeUsername;
	}

	/**
	 * @param lblWelcomeUsername the lblWelcomeUsername to set
	 */
	public void setLblWelcomeUsername(JLabel lblWelcomeUsername) {
		this.lblWelcomeUsername = lblWelcomeUsername;
	}

}
