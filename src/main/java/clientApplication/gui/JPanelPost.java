/*
 * A Swing panel where the user types a short text and posts it through the shared interface that
 * `MainFrame` exposes. `initUI` builds a wrapped text area pre-filled with a localized prompt, a
 * post button and a blank filler label. It then wires two listeners: pressing in the area clears
 * the prompt, and the button sends the text. After a successful post the button clears the area.
 * `translate` reloads both strings from the current resource bundle.
 */
package clientApplication.gui;

import clientApplication.MainFrame;
import clientApplication.gui.comp.GarlanetJButton;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

import user_interface.data.EGarlanetUserInterfaceStatus;

public class JPanelPost extends JPanel {
	private static final long serialVersionUID = 8662999324697075737L;
	
	/**
	 * Holds either the localized prompt or the user's draft. The send handler and the mouse
	 * handler both test its text against that same prompt string.
	 */
	private JTextArea txtarea_Post;
	private GarlanetJButton btnPost;
	private JLabel jLBlabelAncla;

	public JPanelPost() {
		initUI();
	}

	private void initUI() {
		setBackground(Color.WHITE);
		setLayout(new GridBagLayout());
		
		txtarea_Post = new JTextArea();
		txtarea_Post.setForeground(Color.BLACK);
		// The prompt is real text rather than a hint, so any check for "nothing typed yet" has to
		// compare against this resource string.
		txtarea_Post.setText(MainFrame.getmResource().getString("JPanelPost.txtarea_Post"));
		txtarea_Post.setFont(new Font(Font.SERIF, Font.PLAIN, 16));
		txtarea_Post.setBorder(new LineBorder(Color.LIGHT_GRAY));
		txtarea_Post.setLineWrap(true);
		txtarea_Post.setWrapStyleWord(true);
		txtarea_Post.setAutoscrolls(true);
		// Forty columns by three rows sets the preferred size. Word-wrapping keeps long text from
		// widening the panel, so only the scroll pane's vertical bar grows.
		txtarea_Post.setColumns(40);
		txtarea_Post.setRows(3);
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.insets.bottom = 10;
		// The area sits inside a scroll pane spanning both columns of row 0 and stretches to the
		// row's width.
		add(new JScrollPane(txtarea_Post), gbc);
		
		btnPost = new GarlanetJButton(MainFrame.getmResource().getString("JPanelPost.btnPost"));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets.top = 5;
		gbc.insets.left = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		add(btnPost, gbc);
		
		// Actions
		
		btnPost.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Text that is empty or only whitespace, or still holds the prompt, is not sent.
				// Instead a warning shows, reusing the prompt string as its message.
				if ("".equals(txtarea_Post.getText().trim()) || txtarea_Post.getText().contains(MainFrame.getmResource().getString("JPanelPost.txtarea_Post"))) {
					JOptionPane.showMessageDialog(MainFrame.getmFrame(),
							MainFrame.getmResource().getString("JPanelPost.txtarea_Post"), "",
							JOptionPane.WARNING_MESSAGE);
				}
				else {
					// Send Post
					EGarlanetUserInterfaceStatus result = MainFrame.getGarlanet_interface().post(MainFrame.getGarlanet_interface().getMicrobloggingID(),
							txtarea_Post.getText().trim());
					// The posted text is trimmed. Only an `OK` status clears the area; any other
					// status leaves the draft in place so it can be sent again.
					if (result.equals(EGarlanetUserInterfaceStatus.OK)) {
						txtarea_Post.setText("");
					}
				}

			}
		});

		txtarea_Post.addMouseListener(new MouseAdapter() {
			public void mousePressed(final MouseEvent event) {
				// Uses exact equality, so the prompt is cleared only while it is untouched. The
				// send check uses `contains` instead, which means text like "hi" followed by the
				// prompt is still refused on send but is not cleared here.
				if (txtarea_Post.getText().equals(MainFrame.getmResource().getString("JPanelPost.txtarea_Post"))) {
					txtarea_Post.setText("");
				}
			};
		});
		
		gbc = new GridBagConstraints();

		// A one-space label placed in row 1. It is made non-focusable so keyboard traversal skips
		// it.
		jLBlabelAncla = new JLabel(" ");
		jLBlabelAncla.setName("labelAncla");
		jLBlabelAncla.setFocusCycleRoot(false);
		jLBlabelAncla.setFocusable(false);
		jLBlabelAncla.setRequestFocusEnabled(false);
		jLBlabelAncla.setVerifyInputWhenFocusTarget(false);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridheight = 1;
		// REMAINDER and weightx 1.0 take the spare width, so the button stays pinned to the left
		// of row 1.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridy = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;

		gbc.insets.bottom = 0;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		gbc.insets.top = 10;

		add(jLBlabelAncla, gbc);		
	}
	
	public void translate() {
		// Resets the area to the prompt in the new language, which discards any draft being typed.
		txtarea_Post.setText(MainFrame.getmResource().getString("JPanelPost.txtarea_Post"));
		btnPost.setText(MainFrame.getmResource().getString("JPanelPost.btnPost"));
	}
}
