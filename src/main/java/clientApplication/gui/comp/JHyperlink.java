package clientApplication.gui.comp;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JButton;

/**
 * Button drawn as a link. The underline comes from the font, so getText() returns the text as set,
 * and a disabled link fires no action.
 */
public class JHyperlink extends JButton {
	private static final long serialVersionUID = 1L;

	 @SuppressWarnings("unchecked")
	 public JHyperlink(String text) {
	     super(text);
	     setBorderPainted(false);
	     setContentAreaFilled(false);
	     setFocusPainted(false);
	     setOpaque(false);
	     setForeground(Color.BLUE);
	     setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	     Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) getFont().getAttributes();
	     attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
	     setFont(new Font(attributes));
	 }

}
