/*
 * Registration dialog shown over the main frame: it lays out a grid of labelled fields and runs
 * two background jobs from its buttons. initUI places each field through addField, and both share
 * the row counter. The request button checks the user name, e-mail and password, then
 * requestCertificates fetches the CA certificate and a PKCS#12 and fills the two file fields. The
 * register button runs validateFields, then register sends the user and microblogging data to the
 * interface. Both jobs disable the buttons through showWait and enable them again in done,
 * reporting the outcome in lblStatus.
 */
package clientApplication.gui;

import clientApplication.MainFrame;
import clientApplication.gui.comp.GarlanetJButton;
import clientApplication.gui.comp.GarlanetJPasswordField;
import clientApplication.gui.comp.GarlanetJTextField;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;

import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.MicrobloggingData;

import utils.GenerateCertificates;
import utils.ImagesFilter;
import utils.PKCS12Filter;
import utils.certFilter;

/**
 * Registration form: collects the user data and the certificate files, requests the certificates
 * from the PKI if needed, and registers the user and creates its microblogging.
 */
public class DlgRegisterFrame extends JDialog {
	private static final long serialVersionUID = 1L;

	private GarlanetJTextField txtUsername;
	private GarlanetJTextField txtFullname;
	private GarlanetJTextField txtEmail;
	private GarlanetJPasswordField txtPassword;
	private GarlanetJPasswordField txtPassword2;
	private GarlanetJTextField txtPhoto;
	private GarlanetJTextField txtCertCA;
	private GarlanetJTextField txtPKCS12;

	private GarlanetJButton btnRequestCertificates;
	private GarlanetJButton btnRegister;

	private JLabel lblStatus;

	private JPanel panel;
	/**
	 * Next free GridBagLayout row. addField and initUI both read and advance it, so rows follow
	 * call order: the eight fields take rows 0 to 7, and the request button, status label and
	 * register button take rows 8, 9 and 10.
	 */
	private int row = 0;

	public DlgRegisterFrame() {
		super(MainFrame.getmFrame(), MainFrame.getmResource().getString("DlgRegisterFrame.title"));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Must run before the listeners below are added, because the buttons are only created
		// here.
		initUI();

		// Requests the CA certificate and a PKCS#12 for the user name, e-mail and password
		btnRequestCertificates.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the values the certificate request needs are checked here: full name and
				// file paths may still be empty. Unlike validateFields, the e-mail format is
				// checked before the password match.
				if (txtUsername.getText().trim().isEmpty() || txtEmail.getText().trim().isEmpty()
						|| txtPassword.getPassword().length == 0) showError("DlgRegisterFrame.err1");
				else if (!txtEmail.isValidEmailAddress()) showError("DlgRegisterFrame.err3");
				else if (!Arrays.equals(txtPassword.getPassword(), txtPassword2.getPassword())) showError("DlgRegisterFrame.err2");
				else requestCertificates();
			}
		});

		btnRegister.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// On failure the reason stays in the status label and nothing is sent.
				if (validateFields()) register();
			}
		});
	}

	private void initUI() {
		panel = new JPanel(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		getContentPane().add(panel);

		// addField returns the component it was given, typed by its generic parameter, so each
		// field is stored without a cast.
		txtUsername = addField("DlgRegisterFrame.lblUsername", new GarlanetJTextField(), null);
		txtFullname = addField("DlgRegisterFrame.lblFullname", new GarlanetJTextField(), null);
		txtEmail = addField("DlgRegisterFrame.lblEmail", new GarlanetJTextField(), null);
		txtPassword = addField("DlgRegisterFrame.lblPassword", new GarlanetJPasswordField(), null);
		txtPassword2 = addField("DlgRegisterFrame.lblPassword2", new GarlanetJPasswordField(), null);
		// A filter makes the field read-only with a chooser button beside it, so these three paths
		// are filled only by file selection or by requestCertificates.
		txtPhoto = addField("DlgRegisterFrame.lblPhoto", new GarlanetJTextField(), new ImagesFilter());
		txtCertCA = addField("DlgRegisterFrame.lblCertCA", new GarlanetJTextField(), new certFilter());
		txtPKCS12 = addField("DlgRegisterFrame.lblPKCS12", new GarlanetJTextField(), new PKCS12Filter());

		btnRequestCertificates = new GarlanetJButton(MainFrame.getmResource().getString("DlgRegisterFrame.btnRequestCertificates"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 1;
		// Column 1 lines the button up with the fields rather than with the labels.
		gbc.gridy = row++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 10;
		gbc.insets.left = 10;
		panel.add(btnRequestCertificates, gbc);

		// A single space gives the label a text height when pack runs, so the dialog already has
		// room for later messages.
		lblStatus = new JLabel(" ");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row++;
		// REMAINDER lets the status text span every column, including the chooser buttons' column.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets.top = 10;
		gbc.insets.left = 20;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(lblStatus, gbc);

		btnRegister = new GarlanetJButton(MainFrame.getmResource().getString("DlgRegisterFrame.btnRegister"));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 10;
		gbc.insets.left = 10;
		// Only the last row has a bottom inset, which gives the dialog its lower margin.
		gbc.insets.bottom = 20;
		panel.add(btnRegister, gbc);

		// Sizes the dialog from the preferred sizes, so every row must already be added.
		pack();
	}

	/**
	 * Adds a labelled field in a new row; with a filter, the field is read-only and a "..." button
	 * beside it fills it with the chosen file
	 */
	private <T extends JComponent> T addField(String key, T field, FileFilter filter) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 10;
		gbc.insets.left = 20;
		panel.add(new JLabel(MainFrame.getmResource().getString(key) + ":"), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.insets.top = 10;
		gbc.insets.left = 10;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Any component that is not a GarlanetJTextField is cast to GarlanetJPasswordField, so
		// only these two types may be passed.
		if (field instanceof GarlanetJTextField) ((GarlanetJTextField) field).setColumns(25);
		else ((GarlanetJPasswordField) field).setColumns(25);
		panel.add(field, gbc);

		if (filter != null) {
			// A field given with a filter must be a GarlanetJTextField, or this cast fails.
			final GarlanetJTextField txtFile = (GarlanetJTextField) field;
			txtFile.setEditable(false);
			GarlanetJButton btnSelect = new GarlanetJButton("...");
			btnSelect.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String filename = MainFrame.selectFile(e, filter);
					// A null name, when no file is chosen, leaves the previous path unchanged.
					if (filename != null) txtFile.setText(filename);
				}
			});
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = row;
			gbc.insets.top = 10;
			gbc.insets.left = 5;
			gbc.insets.right = 20;
			panel.add(btnSelect, gbc);
		}
		// The row advances only once, after the label, the field and any button have shared it.
		row++;
		return field;
	}

	// Checks run in order and stop at the first failure, which is shown in red
	private boolean validateFields() {
		// User name, full name and e-mail are trimmed, but the file paths are not. Only the first
		// password is tested for emptiness, because the equality check covers the second: password
		// "abc" with an empty confirmation passes this test and fails with err2.
		if (txtUsername.getText().trim().isEmpty() || txtFullname.getText().trim().isEmpty()
				|| txtEmail.getText().trim().isEmpty() || txtPassword.getPassword().length == 0
				|| txtPhoto.getText().isEmpty() || txtCertCA.getText().isEmpty() || txtPKCS12.getText().isEmpty()) {
			showError("DlgRegisterFrame.err1");
			return false;
		} else if (!Arrays.equals(txtPassword.getPassword(), txtPassword2.getPassword())) {
			showError("DlgRegisterFrame.err2");
			return false;
		} else if (!txtEmail.isValidEmailAddress()) {
			showError("DlgRegisterFrame.err3");
			return false;
		}
		return true;
	}

	private void showError(String key) {
		// Red marks an error. showWait sets the color back to black, and the success messages rely
		// on that.
		lblStatus.setForeground(Color.RED);
		lblStatus.setText(MainFrame.getmResource().getString(key));
	}

	private void showWait() {
		lblStatus.setForeground(Color.BLACK);
		lblStatus.setText(MainFrame.getmResource().getString("DlgRegisterFrame.msg2"));
		// Disabling both buttons stops a second job from starting while one runs. Each done method
		// enables them again, whatever the outcome.
		btnRequestCertificates.setEnabled(false);
		btnRegister.setEnabled(false);
	}

	/**
	 * Downloads the CA certificate and asks the PKI for a PKCS#12 into the certificates folder,
	 * off the Swing thread, then fills the two file fields
	 */
	private void requestCertificates() {
		// File names are appended to this value directly, with no separator added.
		final String path = MainFrame.getGarlanet_configuration().getString("pathCertificates");
		// The field values are read on the Swing thread before the worker starts, so the
		// background job never touches the components.
		final String username = txtUsername.getText().trim();
		final String email = txtEmail.getText().trim();
		final String password = new String(txtPassword.getPassword());
		showWait();
		new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() {
				GenerateCertificates generator = new GenerateCertificates(path);
				// The && skips the PKCS#12 request when the CA download returns false, and the
				// worker then yields false.
				return generator.downloadCACertificate(path + GenerateCertificates.CA_CERT_FILENAME)
						&& generator.generateCertificatep12(username, email, password);
			}

			@Override
			protected void done() {
				// The buttons are enabled first, so every path below leaves them usable.
				btnRequestCertificates.setEnabled(true);
				btnRegister.setEnabled(true);
				try {
					// get returns the value from doInBackground. An exception thrown there arrives
					// wrapped and ends at err4, as does a false result.
					if (get()) {
						txtCertCA.setText(path + GenerateCertificates.CA_CERT_FILENAME);
						// The PKCS#12 is expected at folder + user name + ".p12": path "certs/"
						// and user "user1" give "certs/user1.p12".
						txtPKCS12.setText(path + username + ".p12");
						// The text stays black, the color showWait set.
						lblStatus.setText(MainFrame.getmResource().getString("DlgRegisterFrame.msg3"));
						// Returning here skips the shared error message below.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showError("DlgRegisterFrame.err4");
			}
		}.execute();
	}

	/**
	 * Registers the user and then creates its microblogging, off the Swing thread
	 */
	private void register() {
		final String username = txtUsername.getText().trim();
		final String password = new String(txtPassword.getPassword());
		// The form is copied into data on the Swing thread, so the worker reads only these finals.
		final MicrobloggingData data = new MicrobloggingData();
		data.username = username;
		data.fullname = txtFullname.getText().trim();
		data.password = password;
		data.photo = txtPhoto.getText();
		data.email = txtEmail.getText().trim();
		data.PKCS12Path = txtPKCS12.getText();
		// The CA path goes only to register and is not stored in data.
		final String certCA = txtCertCA.getText();
		showWait();
		new SwingWorker<EGarlanetUserInterfaceStatus, Void>() {
			@Override
			protected EGarlanetUserInterfaceStatus doInBackground() {
				try {
					// The microblogging is created only after registration returns OK. Any other
					// status is passed back unchanged.
					EGarlanetUserInterfaceStatus result = MainFrame.getGarlanet_interface().register(username, password, certCA, data.PKCS12Path);
					if (result != EGarlanetUserInterfaceStatus.OK) return result;
					return MainFrame.getGarlanet_interface().createMicroblogging(data);
				} catch (Throwable t) {
					t.printStackTrace();
					return EGarlanetUserInterfaceStatus.ERROR;
				}
			}

			@Override
			protected void done() {
				btnRequestCertificates.setEnabled(true);
				btnRegister.setEnabled(true);
				// Starts as ERROR, so an exception from get ends in err5.
				EGarlanetUserInterfaceStatus result = EGarlanetUserInterfaceStatus.ERROR;
				try {
					result = get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == EGarlanetUserInterfaceStatus.OK) {
					JOptionPane.showMessageDialog(DlgRegisterFrame.this, MainFrame.getmResource().getString("DlgRegisterFrame.msg4"));
					// showMessageDialog blocks until the message is closed, so the dialog is
					// disposed only afterwards.
					dispose();
				} else {
					// Every status other than OK shows the same message, and the specific status
					// is not shown.
					showError("DlgRegisterFrame.err5");
				}
			}
		}.execute();
	}
}
