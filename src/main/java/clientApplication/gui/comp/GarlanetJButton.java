/*
 * JButton subclass that only passes its text on to JButton.
 */
package clientApplication.gui.comp;

import javax.swing.JButton;

public class GarlanetJButton extends JButton {
	private static final long serialVersionUID = 1L;

	 public GarlanetJButton(String text) {
	     super(text);
	 }

}
