/*
 * Styled text pane that cannot take focus and renders each font it receives as plain, enlarged by
 * fontsize points, so a 12-point font becomes 24 by default.
 */
package clientApplication.gui.comp;

import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.plaf.FontUIResource;

public final class JTextPaneStyle extends JTextPane{
	private static final long serialVersionUID = -8261064968860521116L;
	private int fontsize=12;

	public int getFontsize() {
		return fontsize;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
		// Reinstalls the look and feel, whose font passes through setFont again and picks up the
		// new offset.
		updateUI();
	}
	public JTextPaneStyle() {
		this.setFocusable(false);
	}

	@Override
	public void setFont(Font font) {
		int iTipo=Font.PLAIN;
		int size=font.getSize();
		size+=fontsize;
		super.setFont(new FontUIResource(font.deriveFont(iTipo,size)));
	}
}
