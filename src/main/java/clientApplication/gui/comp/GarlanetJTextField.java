package clientApplication.gui.comp;

import java.util.regex.Pattern;

import javax.swing.JTextField;

public class GarlanetJTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	/**
	 * local-part@domain, with at least one dot in the domain
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	 public GarlanetJTextField() {
	     super();
	 }

	 /**
	  * Checks the field's own text, trimmed, as an e-mail address
	  */
	 public boolean isValidEmailAddress() {
		 return EMAIL.matcher(getText().trim()).matches();
	 }

}
