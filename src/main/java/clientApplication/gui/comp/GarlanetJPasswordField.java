/*
 * JPasswordField subclass with just a no-argument constructor that calls JPasswordField's.
 */
package clientApplication.gui.comp;

import javax.swing.JPasswordField;

public class GarlanetJPasswordField extends JPasswordField {
	private static final long serialVersionUID = 1L;

	 public GarlanetJPasswordField() {
	     super();
	 }

}
