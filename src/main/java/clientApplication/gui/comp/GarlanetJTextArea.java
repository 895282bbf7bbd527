/*
 * Draws a transparent text area with a rounded background and outline whose colours follow an
 * externally set focused flag, and limits hit testing to that rounded shape. The background is
 * filled before the superclass draws the text.
 */
package clientApplication.gui.comp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JTextArea;

public class GarlanetJTextArea extends JTextArea {
	private static final long serialVersionUID = 3586087505224452435L;
	private Shape shape;
	/**
	 * Corner arc size used by every rounded drawing call and by the hit-test shape; at 0 the
	 * shapes are plain rectangles.
	 */
	int roundratio=0;
	boolean focused=false;
	
	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	 public GarlanetJTextArea() {
	     super();
	     setOpaque(false);
	 }
	 protected void paintComponent(Graphics g) {
		 if (isFocused()) {
			 g.setColor(new Color(15465951));
			 g.fillRoundRect(0,0,getWidth()-1,getHeight()-1,roundratio,roundratio);
			 g.drawRoundRect(0,0,getWidth()-1,getHeight()-1,roundratio,roundratio);
		 }
		 else {g.setColor(getBackground());
		 g.fillRoundRect(0,0,getWidth()-1,getHeight()-1,roundratio,roundratio);}
		 // Painting also turns focusability off for a non-editable area, so a read-only area stops
		 // taking focus once it has been painted.
		 if (!isEditable())setFocusable(false);
	    super.paintComponent(g);
	 }
	 protected void paintBorder(Graphics g) {
		 if (isFocused()) {g.setColor(new Color(9485542));
		 g.drawRoundRect(0,0,getWidth()-1,getHeight()-1,roundratio,roundratio);}
		 else {g.setColor(getForeground());
		 g.drawRoundRect(0,0,getWidth()-1,getHeight()-1,roundratio,roundratio);}
	 }
	 public boolean contains(int x, int y) {
	     if (shape == null ||
	      	!shape.getBounds().equals(getBounds())) {
	         shape = new RoundRectangle2D.Float(0, 0, getWidth()-1, getHeight()-1,roundratio,roundratio);
	     }
	     return shape.contains(x, y);
	 }

}
