package clientApplication.gui;

import clientApplication.MainFrame;
import clientApplication.gui.comp.GarlanetJTextField;
import clientApplication.gui.comp.JTextPaneStyle;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Clase que contiene el panel con los following del usuario logueado.
 * Cada following se muestra con un {@link PanelFollowingObj}
 *
 */
public class JPanelFollowings extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private int numFollowings = 0;
	private GarlanetJTextField txtSearchFollowing;
	private List<PanelFollowingObj> followingsObj = new ArrayList<PanelFollowingObj>();
	private JPanel pImg;
	private JScrollPane pScrollImg;
	private JTextPaneStyle title;

	/**
	 * @wbp.parser.constructor
	 */
	public JPanelFollowings(){
		initComponents();
	}
	
	/**
	 * Inicializa los componentes visuales de la GUI
	 */
	public void initComponents() {
		setLayout(new GridBagLayout());
		setBackground(Color.WHITE);
		
		title = new JTextPaneStyle();
		title.setText(MainFrame.getmResource().getString("JPanelFollowings.title"));
		title.setFontsize(12);
		title.setForeground(MainFrame.getBkcolor());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.anchor=GridBagConstraints.CENTER;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.insets.left=25;
		gbc.insets.bottom=10;
		gbc.insets.top=10;
		gbc.weightx=1.0;
		gbc.fill=GridBagConstraints.HORIZONTAL;

		//Actualizar la lista pinchando la etiqueta
		title.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				super.mouseClicked(arg0);
				MainFrame.getGarlanet_interface().triggerUpdateFollowing();
			}
		});
		add(title, gbc);
		
		// Buscar amigo
		txtSearchFollowing = new GarlanetJTextField();
		// Stays disabled until updateUiLoggedIn.
		txtSearchFollowing.setEnabled(false);
		// The hint doubles as the field's initial content. filterFollowings treats it like an
		// empty search.
		txtSearchFollowing.setText(MainFrame.getmResource().getString("JPanelFollowings.txtSearchFollowing"));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets.bottom = 5;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(txtSearchFollowing, gbc);
		txtSearchFollowing.addMouseListener(new MouseAdapter() {
			// Only the untouched hint is cleared, so text the user typed survives a click.
			@Override
			public void mouseClicked(MouseEvent e) {
				// Limpiamos el texto
				if (txtSearchFollowing.getText().equals(MainFrame.getmResource().getString("JPanelFollowings.txtSearchFollowing")))
					txtSearchFollowing.setText("");
			}
		});
		
		txtSearchFollowing.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				// The filter reruns on every key release.
				filterFollowings();
			}
		});
		
		// Panel con scroll para la lista de followings
		pScrollImg = new JScrollPane();	
		// At construction the list is empty, so the view holds only the anchor label.
		pScrollImg.setViewportView(getPanelFollowingsObj());
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 2;
		add(pScrollImg, gbc);

	}

	/**
	 * Filtra los usuarios y muestra u oculta los {@link PanelFollowingObj} dependiendo si matchean o no con la búsqueda
	 */
	protected void filterFollowings() {
		// Matching is a case-insensitive substring test on username or full name. For example,
		// "ana" keeps "Juana" visible and hides "Pedro". An empty search or the hint text shows
		// every entry.
		String txtSearch = txtSearchFollowing.getText().trim().toUpperCase();
		for(PanelFollowingObj following : followingsObj){
			if(!"".equals(txtSearch) && !MainFrame.getmResource().getString("JPanelFollowings.txtSearchFollowing").toUpperCase().equals(txtSearch) && 
			   !following.getFriendsData().getUsername().toUpperCase().contains(txtSearch) && !following.getFriendsData().getFullname().toUpperCase().contains(txtSearch))
				following.setVisible(false);
			else
				following.setVisible(true);
		}
	}
	
	/**
	 * Devuelve un panel con la lista de followings.
	 */
	private JPanel getPanelFollowingsObj() {
		// A fresh panel is built on every call, and the caller has to install it as the viewport
		// view.
		pImg = new JPanel();
		pImg.setLayout(new GridBagLayout());
		pImg.setBackground(Color.white);

		// Constraints para el gridbag
		GridBagConstraints gbc = new GridBagConstraints();
		// gridy starts at RELATIVE (-1), so the first increment puts the first following at row 0.
		// With three followings the anchor label ends at row 3.
		gbc.gridx = 0;
		gbc.insets.top = 5;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// Añadimos cada following al panel
		for(PanelFollowingObj  pFollow: followingsObj){
			
			// Debemos sumar uno a la posicion anterior porque es una rejilla
			gbc.gridy++;
			pImg.add(pFollow, gbc);
		}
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
		gbc.gridy++;
		gbc.weightx = 0;  
		// This is the only cell with vertical weight, so it takes all spare height and keeps the
		// entries at the top.
		gbc.weighty = 1;  
		
		gbc.insets.bottom = 0;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		gbc.insets.top = 10;
		pImg.add(jLBlabelAncla, gbc);
		

		return pImg;
	}

	/**
	 * Return the numFollowings
	 */
	public int getNumFollowings() {
		return numFollowings;
	}	


	/**
	 * Muestra la lista de followings.
	 */
	public void fillFollowings(List<Long> res){
		followingsObj.clear();
		for (Long folow_id : res) {
			followingsObj.add(new PanelFollowingObj(folow_id));
		}
		
		// The viewport is replaced before filtering so the current search text applies to the
		// newly built entries.
		pScrollImg.setViewportView(getPanelFollowingsObj());
		
		//Filtrar por el nombre del following
		filterFollowings();
	}

	private void clearFollowingsList(){
		followingsObj.clear();
		pScrollImg.setViewportView(getPanelFollowingsObj());
	}
	
	/**
	 * Cuando se loguea el usuario
	 */
	public void updateUiLoggedIn(){
		txtSearchFollowing.setEnabled(true);
	}
	
	/**
	 * Cuando se desloguea el usuario.
	 */
	public void updateUiLoggedOut(){
		txtSearchFollowing.setEnabled(false);
		clearFollowingsList();
	}

	/**
	 * Traduce la ventana al lenguaje seleccionado
	 */
	public void translate() {
		
		title.setText(MainFrame.getmResource().getString("JPanelFollowings.title"));
		
		// Resetting the field to the hint in the new language discards any typed search. The
		// filter call after it then makes every entry visible again.
		txtSearchFollowing.setText(MainFrame.getmResource().getString("JPanelFollowings.txtSearchFollowing"));
		
		filterFollowings();
		
		for (PanelFollowingObj  pFollow: followingsObj) {
			pFollow.translate();
		}
	}
	
}
