/*
 * Shows received messages for either the logged-in user or another chosen user, with that user's
 * photo, full name and username above a scrolling list and a post panel below. initUI builds the
 * fixed layout once, from the constructor. fillMessageList then rebuilds the list from a given
 * message list, wrapping each entry in a PanelMessageObj and adding a link that asks the interface
 * object held by MainFrame for the next page. changeMyUser and changeOtherUser switch off profile
 * and timeline updates, switch on message updates and refresh the header from the profile
 * returned. translate re-reads localized texts from MainFrame's resource bundle for this panel,
 * its message rows and the post panel.
 */
package clientApplication.gui;

import clientApplication.MainFrame;
import clientApplication.gui.comp.JTextPaneStyle;

import edu.garvenex.garlanet.utils.GarlanetException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import user_interface.data.FriendsDataUserInterface;
import user_interface.data.MessagesUserInterface;
import user_interface.data.ProfileDataUserInterface;

/**
 * Clase que contiene el panel con los mensajes que hemos recibido
 *
 */
public class JPanelMessages extends JPanel {

	private static final long serialVersionUID = 6823575514200607960L;
	private JPanel panelShowMessages;
	
	private JLabel lblMessages_NumMessages;
	private JLabel lblMessages_Fullname;
	private JLabel lblMessages_Username;
	
	private JLabel lbimage;
	/**
	 * The last list passed to fillMessageList, stored as given.
	 */
	private List<MessagesUserInterface> res_messages;
	
	public JLabel getLblMessages_NumMessages() {
		return lblMessages_NumMessages;
	}

	public void setLblMessages_NumMessages(JLabel lblMessages_NumMessages) {
		this.lblMessages_NumMessages = lblMessages_NumMessages;
	}

	/**
	 * One row per message from the last fill; translate walks this list, so it is rebuilt together
	 * with panelShowMessages.
	 */
	private List<PanelMessageObj> panelMessageObjList = new ArrayList<>();
	/**
	 * Created anew on each fill, so it stays null until the first call to fillMessageList, which
	 * is why translate checks it.
	 */
	private JLabel lblNextMessage;
	private JLabel lblNumMessages3;
	private JTextPaneStyle title;
	private JPanelPost panelPost;
	
	/**
	 * Constructor de la clase
	 */
	public JPanelMessages(){
		
		initUI();
	}
	
	/**
	 * Vacía la lista de mensajes
	 */
	public void clearMessageList() {
		// Only removes components from the inner panel; panelMessageObjList keeps its rows until
		// the next fill, and no revalidate or repaint is requested here.
		panelShowMessages.removeAll();
	}
	
	/**
	 * Muestra la lista de mensajes pasada como parámetro.
	 * @param res Lista de mensajes a mostrar
	 */
	public void fillMessageList(List<MessagesUserInterface> res){
		this.res_messages = res;
		clearMessageList();
		panelMessageObjList.clear();
		for(MessagesUserInterface msg : res){
			panelMessageObjList.add(new PanelMessageObj(msg));
		}
		
		// One constraints object is reused for every row; GridBagLayout copies the values on each
		// add, so later changes do not move rows already added.
		GridBagConstraints gbc = new GridBagConstraints();
		int row = 0;
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		
		for(PanelMessageObj pObj : panelMessageObjList){
			// Post-increment places rows at 0, 1, 2 and so on; after the loop row equals the
			// number of messages and gridy is one less.
			gbc.gridy = row++;
			panelShowMessages.add(pObj, gbc);
		}
		
		//Label con el texto del paginado
		lblNextMessage = new JLabel(MainFrame.getmResource().getString("JPanelMessages.lblNextMessage"));
		// Derives an underlined, size 14, regular-weight font so the paging label looks like a
		// link.
		Map<TextAttribute, Integer> fontAttributes = new HashMap<>();
		fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		fontAttributes.put(TextAttribute.SIZE, 14);
		fontAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR.intValue());
		lblNextMessage.setFont(lblNextMessage.getFont().deriveFont(fontAttributes));
		// Moves to the row after the last message: with 5 messages gridy goes from 4 to 5, and
		// with an empty list it goes from 0 to 1.
		gbc.gridy++;
		gbc.insets.top=20;
		// The large left inset pushes the link toward the right side of its row.
		gbc.insets.left=580;
		gbc.weightx=1;
		lblNextMessage.setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		lblNextMessage.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Only requests the next page; the list shown changes when fillMessageList is
				// called again with new data.
				MainFrame.getGarlanet_interface().fetchNextMessages(MainFrame.getGarlanet_interface().getMicrobloggingID());
			}
		});
		panelShowMessages.add(lblNextMessage, gbc);
		// The link is shown only when the count from sizeMessages exceeds gbc.gridy; with 5 rows
		// shown, a count of 8 gives 8 > 5 and shows it, while a count of 5 hides it.
		if( MainFrame.getGarlanet_interface().sizeMessages(MainFrame.getGarlanet_interface().getMicrobloggingID()) > gbc.gridy )
			lblNextMessage.setVisible(true);
		else
			lblNextMessage.setVisible(false);
		
		// Añadimos esta clase al final del panel para forzar a que se quede pegado arriba
		JLabel jLBlabelAncla = new JLabel(" ");
		jLBlabelAncla.setFocusCycleRoot(false);
		jLBlabelAncla.setFocusable(false);
		jLBlabelAncla.setRequestFocusEnabled(false);
		jLBlabelAncla.setVerifyInputWhenFocusTarget(false);
		gbc.anchor=GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;  
		gbc.gridheight = 1; 
		gbc.gridwidth = GridBagConstraints.REMAINDER;  
		// Row index right after the last message; with weighty 1 as the only nonzero vertical
		// weight in this panel, this label takes all spare height so the rows stay at the top.
		gbc.gridy = row;
		gbc.weightx = 0;  
		gbc.weighty = 1;  
		
		gbc.insets.bottom = 0;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		gbc.insets.top = 10;
		panelShowMessages.add(jLBlabelAncla, gbc);
	}
	
	/**
	 * Método que crea todos los componentes de la interfaz de usuario
	 */
	private void initUI(){
		
		//Color blanco del panel
		setBackground(Color.WHITE);
		
		// Grid used below: title in row 0 spanning three columns, counter labels at columns 4 and
		// 6 of row 0, photo and names in row 1, the scroll area in row 8 and the post panel in row
		// 9; empty rows in between take no space.
		setLayout(new GridBagLayout());
		
		//Titulo
		title = new JTextPaneStyle();
		title.setText(MainFrame.getmResource().getString("JPanelMessages.title"));
		title.setFontsize(24);
		title.setForeground(MainFrame.getBkcolor());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.gridwidth=3;
		gbc.insets.bottom=10;
		gbc.insets.left=20;
		gbc.insets.right=0;
		gbc.ipadx=10;
		gbc.insets.top=10;
		gbc.weightx=1.0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		// A 2-pixel bottom line in MainFrame's background colour; the two counter labels in row 0
		// get the same border.
		title.setBorder(BorderFactory.createMatteBorder(0,0,2,0,MainFrame.getBkcolor()));
		title.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				super.mouseClicked(arg0);
				// Refreshes only while a user is logged in, which is taken to mean a nonzero
				// logged user ID.
				if(MainFrame.getGarlanet_interface().getLoggedUserID()!=0){
					MainFrame.getGarlanet_interface().triggerUpdateMessages(MainFrame.getGarlanet_interface().getMicrobloggingID());
					System.out.println("Se pinch\ufffd en triggerUpdateMessages");
				}
			}
		});
		add(title,gbc);
		
		// Label que va a contener la imagen de perfil
		lbimage = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight= 1;
		gbc.insets.bottom = 10;
		gbc.insets.left=20;
		gbc.insets.right=0;
		gbc.anchor = GridBagConstraints.WEST;
		add(lbimage, gbc);
		
		// Nombre completo del usuario mostrado
		lblMessages_Fullname = new JLabel("");
		// Derived from this panel's font, not the label's, at bold 16; the username below uses
		// plain 14.
		lblMessages_Fullname.setFont(getFont().deriveFont(Font.BOLD, 16));	
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.ipadx = 5;
		gbc.insets.left = 10;
		gbc.insets.bottom = 10;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		add(lblMessages_Fullname, gbc);

		// Nombre de usuario del usuario mostrado
		lblMessages_Username = new JLabel("");
		lblMessages_Username.setFont(getFont().deriveFont(Font.PLAIN, 14));	
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.insets.bottom = 10;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(lblMessages_Username, gbc);
		
		//Numero de mensajes recibidos
		lblMessages_NumMessages = new JLabel("0");
		lblMessages_NumMessages.setBorder(BorderFactory.createMatteBorder(0,0,2,0,MainFrame.getBkcolor()));
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.insets.right = 0;
		gbc.ipady = 10;
		gbc.ipadx = 5;
		gbc.insets.bottom = 10;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		add(lblMessages_NumMessages, gbc);
		
		//label junto al numero de mensajes
		lblNumMessages3 = new JLabel(MainFrame.getmResource().getString("JPanelMessages.lblNumMessages3"));
		lblNumMessages3.setBorder(BorderFactory.createMatteBorder(0,0,2,0,MainFrame.getBkcolor()));
		gbc = new GridBagConstraints();
		gbc.gridx = 6;
		gbc.gridy = 0;
		gbc.insets.right = 10;
		gbc.insets.bottom = 10;
		gbc.ipadx = 10;
		gbc.ipady = 10;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		add(lblNumMessages3, gbc);
		
		//Panel que contiene los mensajes
		panelShowMessages = new JPanel();
		panelShowMessages.setBackground(Color.WHITE);
		panelShowMessages.setLayout(new GridBagLayout());
		
		// The scroll pane wraps panelShowMessages, so fillMessageList only needs to replace that
		// inner panel's children.
		JScrollPane scrollPane2 = new JScrollPane(panelShowMessages);
		scrollPane2.setBackground(Color.WHITE);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.insets.bottom = 10;
		gbc.insets.left=20;
		gbc.insets.right=10;
		gbc.insets.top=0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight= 1;
		gbc.weightx = 1;
		// The only nonzero vertical weight in the outer layout, so the message area absorbs all
		// extra height while the header and post panel keep their preferred size.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(scrollPane2, gbc);
		
		
		//Envio de mensajes
		panelPost = new JPanelPost();			
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 9;		
		gbc.gridwidth = 7;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.weightx = 1;

		gbc.insets.top = 10;
		gbc.insets.left=20;
		gbc.insets.right=10;
		gbc.insets.bottom=20;
		add(panelPost, gbc);
	}

	/**
	 * Cambia el usuario mostrado por otro
	 * @param userId ID del usuario a mostrar
	 */
	public void changeOtherUser(Long userId) throws GarlanetException {

		// Desactivamos updateProfile y updateTimeline
		MainFrame.getGarlanet_interface().enableUpdateProfile(MainFrame.getGarlanet_interface().getMicrobloggingID(), false);
		MainFrame.getGarlanet_interface().enableUpdateTimeline(MainFrame.getGarlanet_interface().getMicrobloggingID(), false);		
		// Passes userId to enableUpdateMessages, unlike the call in changeMyUser, before the
		// profile is fetched.
		MainFrame.getGarlanet_interface().enableUpdateMessages(MainFrame.getGarlanet_interface().getMicrobloggingID(), true, userId);
		FriendsDataUserInterface otherProfile = null;
			
		// The returned profile supplies the full name, username and photo path shown in the
		// header.
		otherProfile = MainFrame.getGarlanet_interface().refreshProfile(MainFrame.getGarlanet_interface().getMicrobloggingID(), userId, true);							

		lblMessages_Fullname.setText(otherProfile.getFullname());
		lblMessages_Username.setText(otherProfile.getUsername());
		Toolkit toolkit = Toolkit.getDefaultToolkit();		
		Image image = null;	
		// An empty photo string selects the bundled no_photo.png, resolved relative to this
		// class's package; any other value is used as a file path for Toolkit.getImage.
		image = "".equals(otherProfile.getPhoto()) ? toolkit.getImage(getClass().getResource("images/no_photo.png")) : toolkit.getImage(otherProfile.getPhoto());
		// Every header photo is scaled to 64 by 64; ImageIcon waits for the scaled image to finish
		// loading before it is set on the label.
		Image scaledImage = image.getScaledInstance(64, 64, java.awt.Image.SCALE_DEFAULT);

		ImageIcon icon = new ImageIcon(scaledImage);        
		lbimage.setIcon(icon);
	}

	/**
	 * Cambia el usuario por el actual, nos muestra los mensajes relativos a dicho usuario
	 */
	public void changeMyUser() {
		
		//Desactivamos updateProfile y updateTimeline
		MainFrame.getGarlanet_interface().enableUpdateProfile(MainFrame.getGarlanet_interface().getMicrobloggingID(), false);
		MainFrame.getGarlanet_interface().enableUpdateTimeline(MainFrame.getGarlanet_interface().getMicrobloggingID(), false);
		MainFrame.getGarlanet_interface().enableUpdateMessages(MainFrame.getGarlanet_interface().getMicrobloggingID(), true);
	
		// The header is updated only when a profile is returned; if it is null, the previous name,
		// username and photo stay on screen.
		ProfileDataUserInterface myProfile = MainFrame.getGarlanet_interface().refreshProfile(MainFrame.getGarlanet_interface().getMicrobloggingID(), true);
			
		if (myProfile != null){						
			
			lblMessages_Fullname.setText(myProfile.getFullname());
			lblMessages_Username.setText(myProfile.getUsername());
			
			// Debemos poner la imagen que nos toca en su etiqueta			
			Toolkit toolkit = Toolkit.getDefaultToolkit();		
			Image image = null;
			String photo = myProfile.getPhoto();
			// Uses the same photo rule as changeOtherUser: an empty path falls back to
			// no_photo.png, and both branches scale to 64 by 64.
			if(!"".equals(photo)){
				image = toolkit.getImage(photo);
				Image scaledImage = image.getScaledInstance(64, 64, java.awt.Image.SCALE_DEFAULT);
	
				ImageIcon icon = new ImageIcon(scaledImage);        
				lbimage.setIcon(icon);
			}else{
				image = toolkit.getImage(getClass().getResource("images/no_photo.png"));
				Image scaledImage = image.getScaledInstance(64, 64, java.awt.Image.SCALE_DEFAULT);
				ImageIcon icon = new ImageIcon(scaledImage);        
				lbimage.setIcon(icon);
			}
			
		}		
	}
	
	/**
	 * Rellena los datos del perfil propio cuando se loguea el usuario
	 */
	public void updateUiLoggedIn(){
		// Buscamos cual es el perfil propio y rellenamos los datos de Profile
		
		ProfileDataUserInterface myProfile = MainFrame.getGarlanet_interface().refreshProfile(MainFrame.getGarlanet_interface().getMicrobloggingID());
			
		//Rellenar el contenido del panel
		lblMessages_Fullname.setText(myProfile.getFullname());
		// Unlike changeMyUser, this path fetches the profile with only the microblogging ID and
		// leaves the update flags for profile, timeline and messages untouched.
		lblMessages_Username.setText(myProfile.getUsername());
		
		// Debemos poner la imagen que nos toca en su etiqueta			
		Toolkit toolkit = Toolkit.getDefaultToolkit();		
		Image image = null;
		String photo = myProfile.getPhoto();
		if(!"".equals(photo)){
			image = toolkit.getImage(photo);
			Image scaledImage = image.getScaledInstance(64, 64, java.awt.Image.SCALE_DEFAULT);

			ImageIcon icon = new ImageIcon(scaledImage);        
			lbimage.setIcon(icon);
		}else{
			image = toolkit.getImage(getClass().getResource("images/no_photo.png"));
			Image scaledImage = image.getScaledInstance(64, 64, java.awt.Image.SCALE_DEFAULT);
			ImageIcon icon = new ImageIcon(scaledImage);        
			lbimage.setIcon(icon);
		}
	}
	
	/**
	 * Vacía la lista de mensajes cuando se desloguea el usuario
	 */
	public void updateUiLoggedOut(){
		// Only the message rows are cleared; the header labels and photo keep the last user's
		// values.
		panelShowMessages.removeAll();
		clearMessageList();
	}

	public List<MessagesUserInterface> getRes_messages() {
		return res_messages;
	}

	public void setRes_messages(List<MessagesUserInterface> res_messages) {
		this.res_messages = res_messages;
	}
	

	public JLabel getLblNextMessage() {
		return lblNextMessage;
	}

	public void setLblNextMessage(JLabel lblNextMessage) {
		this.lblNextMessage = lblNextMessage;
	}

	
	/**
	 * Traduce todos los componentes y textos de la ventana al lenguaje seleccionado.
	 */
	public void translate() {
		// Texts are re-read from the current bundle; the paging label exists only after a first
		// fill, hence the null check.
		title.setText(MainFrame.getmResource().getString("JPanelMessages.title"));
		if(lblNextMessage != null)
			lblNextMessage.setText(MainFrame.getmResource().getString("JPanelMessages.lblNextMessage"));
		lblNumMessages3.setText(MainFrame.getmResource().getString("JPanelMessages.lblNumMessages3"));
		
		//Mensajes
		for (PanelMessageObj pObj : panelMessageObjList) {
			// Each message row re-translates its own texts.
			pObj.translate();
		}
		
		//Se traduce el panel que envía mensajes
		panelPost.translate();
	}
}
