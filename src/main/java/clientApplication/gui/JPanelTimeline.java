/*
 * Shows the logged-in user's timeline as a scrollable column of PanelTimelineObj blocks, with a
 * message counter in the header and a post panel below. fillTimelineList rebuilds the column from
 * a message list and adds a "Next..." link that calls fetchNextTimeline. That link is visible only
 * when the interface reports more timeline messages than blocks shown. Clicking the title triggers
 * a timeline refresh, but only when a user is logged in. Login and logout calls show or hide the
 * post panel, and translate reloads texts for the header, each block and the post panel.
 */
package clientApplication.gui;

import clientApplication.MainFrame;
import clientApplication.gui.comp.JTextPaneStyle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import user_interface.data.MessagesUserInterface;

/**
 * Panel containing Garlanet's most recent tweets and the option to post.
 *
 */

public class JPanelTimeline extends JPanel 
{

	private static final long serialVersionUID = -5717689049616290888L;

	/**
	 * The counter label is exposed so code outside this panel can write the number into it; inside
	 * this class it is only set to "0" at startup and emptied on logout.
	 */
	public JLabel getLblTimeline_NumMessages() {
		return lblTimeline_NumMessages;
	}

	public void setLblTimeline_NumMessages(JLabel lblTimeline_NumMessages) {
		this.lblTimeline_NumMessages = lblTimeline_NumMessages;
	}

	private JLabel lblTimeline_NumMessages;
	private JPanel panelShowTimeline;
	private JPanelPost panelPost;
	private JLabel lblNextMessageTimeLine;

	private JTextPaneStyle title;
	private JLabel lblNumMessages;

	int num_shown_timeline=0;

	/**
	 * List containing all the Timeline data once it has been retrieved
	 */
	private List<MessagesUserInterface> res_timeline;

	/**
	 * List containing the timeline panel blocks
	 */
	private List<PanelTimelineObj> panelTimelineObjList= new ArrayList<>();

	public JPanelTimeline() 
	{
		initUI();
	}

	/**
	 *Removes all panel blocks of the timeline panel
	 */
	public void clearTimelineList() 
	{
		// Removes the blocks along with the "Next..." link and the filler label, but leaves
		// panelTimelineObjList as it is, so translate keeps updating the last blocks built.
		this.panelShowTimeline.removeAll();
	}

	/**
	 * Receives timeline and prepares the panel blocks necessary to display it on screen.
	 * @param res Contains the timeline messages.
	 */
	public void fillTimelineList(List<MessagesUserInterface> res)
	{

		// res must not be null, because the loop below iterates over it directly.
		res_timeline = res;

		this.clearTimelineList();
		this.panelTimelineObjList.clear();

		for (MessagesUserInterface msg : res) {
			this.panelTimelineObjList.add(new PanelTimelineObj(msg));
		}

		// A new GridBagConstraints starts with gridy RELATIVE, which is -1, so the first gridy++
		// puts the first block in row 0. After n blocks, gridy is n - 1.
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		gbc.weightx = 1.0;
		gbc.insets.top = 5;		
		gbc.anchor = GridBagConstraints.NORTHWEST;

		for (PanelTimelineObj pObj : this.panelTimelineObjList) {
			gbc.gridy++;
			panelShowTimeline.add(pObj, gbc);
		}

		// "Next..." button for timeline
		lblNextMessageTimeLine = new JLabel(MainFrame.getmResource().getString("JPanelTimeline.lblNextMessageTimeLine"));

		Map<TextAttribute, Integer> fontAttributes = new HashMap<TextAttribute, Integer>();
		fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		fontAttributes.put(TextAttribute.SIZE, 14);
		fontAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR.intValue());
		lblNextMessageTimeLine.setFont(lblNextMessageTimeLine.getFont().deriveFont(fontAttributes));

		gbc.gridy++;
		gbc.insets.top = 20;
		// The large left inset pushes the link toward the right edge of the column.
		gbc.insets.left = 580;
		gbc.weightx = 1.0;

		lblNextMessageTimeLine.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lblNextMessageTimeLine.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {

				MainFrame.getGarlanet_interface().fetchNextTimeline(MainFrame.getGarlanet_interface().getMicrobloggingID());
			}

		});

		// With 3 blocks the link lands in gridy 3, so it becomes visible only when sizeTimeline
		// reports more than 3 messages.
		panelShowTimeline.add(lblNextMessageTimeLine, gbc);
		// "Next..." is shown only when the timeline holds more messages than rows laid out
		if(MainFrame.getGarlanet_interface().sizeTimeline(MainFrame.getGarlanet_interface().getMicrobloggingID())>gbc.gridy)
			lblNextMessageTimeLine.setVisible(true);
		else
			lblNextMessageTimeLine.setVisible(false);

		// This filler sits in the last row with weighty 1. It takes up the leftover height of the
		// scroll view, so a short timeline stays at the top instead of being centred.
		JLabel jLBlabelAncla = new JLabel(" ");
		jLBlabelAncla.setFocusCycleRoot(false);
		jLBlabelAncla.setFocusable(false);
		jLBlabelAncla.setRequestFocusEnabled(false);
		jLBlabelAncla.setVerifyInputWhenFocusTarget(false);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridy++;
		gbc.gridx = 100;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.insets.bottom = 0;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		gbc.insets.top = 10;
		panelShowTimeline.add(jLBlabelAncla, gbc);
	}

	/**
	 * Initialize the user Interface.
	 */
	private void initUI() 
	{

		setBackground(Color.WHITE);

		setLayout(new GridBagLayout());

		// Title "Timeline"
		title = new JTextPaneStyle();
		title.setText(MainFrame.getmResource().getString("JPanelTimeline.title"));
		title.setFontsize(24);
		title.setForeground(MainFrame.getBkcolor());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 2;
		gbc.insets.bottom = 10;
		gbc.insets.left = 20;
		gbc.insets.right = 0;
		gbc.insets.top = 10;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		title.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, MainFrame.getBkcolor() ));

		// Does nothing while getLoggedUserID returns 0; otherwise it asks the interface to refresh
		// the timeline for the current microblogging ID.
		title.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseClicked(MouseEvent event) 
			{
				super.mouseClicked(event);

				if(MainFrame.getGarlanet_interface().getLoggedUserID()!=0)
				{
					MainFrame.getGarlanet_interface().triggerUpdateTimeline(MainFrame.getGarlanet_interface().getMicrobloggingID());
					System.out.println("Se pinch\ufffd en triggerUpdateTimeline");
				}
			}
		});

		add(title, gbc);

		// Timeline's messages counter
		lblTimeline_NumMessages = new JLabel("0");

		gbc = new GridBagConstraints();
		// The title spans columns 0 and 1. The counter takes columns 3 and 4 and its caption
		// column 5, and column 2 stays empty.
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		gbc.insets.bottom = 10;
		gbc.ipady = 10;
		gbc.ipadx = 5;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		lblTimeline_NumMessages.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, MainFrame.getBkcolor() ));
		add(lblTimeline_NumMessages, gbc);

		// The number of messages in the Timeline is displayed
		lblNumMessages = new JLabel(MainFrame.getmResource().getString("JPanelTimeline.lblNumMessages"));
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.insets.bottom = 10;
		gbc.insets.right = 10;
		gbc.ipadx = 10;
		gbc.ipady = 10;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		lblNumMessages.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, MainFrame.getBkcolor()));
		add(lblNumMessages, gbc);

		//the timeline messages are displayed on a scroll that has as components the message panels
		panelShowTimeline = new JPanel();
		panelShowTimeline.setBackground(Color.WHITE);
		panelShowTimeline.setLayout(new GridBagLayout());
		JScrollPane scrollPane2 = new JScrollPane(panelShowTimeline);
		scrollPane2.setBackground(Color.WHITE);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Rows 1 to 7 hold nothing, so the scroll pane directly follows the header. Its weighty of
		// 1 makes it take all the extra height.
		gbc.gridy = 8;
		gbc.insets.bottom = 10;
		gbc.insets.left = 20;
		gbc.insets.right = 10;
		gbc.insets.top = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;

		add(scrollPane2, gbc);

		// Text field for getting into the text to post
		panelPost = new JPanelPost();

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 9;
		gbc.gridwidth = 7;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.weightx = 1;
		gbc.insets.top = 10;
		gbc.insets.left = 20;
		gbc.insets.right = 10;
		gbc.insets.bottom = 20;

		add(panelPost, gbc);
		// Hidden until updateUiLoggedIn is called, so no post box appears before login.
		panelPost.setVisible(false);
	}

	/**
	 * Updates the display to a logged in format
	 */
	public void updateUiLoggedIn() {
		panelPost.setVisible(true);
	}


	/**
	 * Updates the display to a logout format
	 */
	public void updateUiLoggedOut() {
		this.lblTimeline_NumMessages.setText("");
		this.panelPost.setVisible(false);
		this.clearTimelineList();
	}

	/**
	 * @return the lblNextMessageTimeLine
	 */
	public JLabel getLblNextMessageTimeLine() {
		return lblNextMessageTimeLine;
	}

	/**
	 * @param lblNextMessageTimeLine the lblNextMessageTimeLine to set
	 */
	public void setLblNextMessageTimeLine(JLabel lblNextMessageTimeLine) {
		this.lblNextMessageTimeLine = lblNextMessageTimeLine;
	}

	/**
	 * @return the res_timeline
	 */
	public List<MessagesUserInterface> getRes_timeline() {
		return res_timeline;
	}

	/**
	 * @param res_timeline the res_timeline to set
	 */
	public void setRes_timeline(List<MessagesUserInterface> res_timeline) {
		this.res_timeline = res_timeline;
	}

	public void translate() 
	{
		// lblNextMessageTimeLine exists only after the first fillTimelineList call, so it is null
		// until then.
		if (this.lblNextMessageTimeLine != null) 
		{
			this.lblNextMessageTimeLine.setText(MainFrame.getmResource().getString("JPanelTimeline.lblNextMessageTimeLine"));
		}
		title.setText(MainFrame.getmResource().getString("JPanelTimeline.title"));
		lblNumMessages.setText(MainFrame.getmResource().getString("JPanelTimeline.lblNumMessages"));

		for (PanelTimelineObj pObj : this.panelTimelineObjList) {
			pObj.translate();
		}		
		
		this.panelPost.translate();
	}
}
