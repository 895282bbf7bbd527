package edu.garvenex.directoryService.metadata;

import edu.garvenex.garlanet.EGarlanetComponent;
import edu.garvenex.garlanet.connection.ComponentLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <b>Informacion:</b> Clase que contiene los datos de las replicas del servicio de directorio necesarios para la comunicacion con dicho servicio.<br>
 * Esta compuesta por las siguientes variables:
 * <ul>
 * <li><b>leader:</b> Contiene la referencia del componente leader del cluster Raft.</li>
 * <li><b>replicasDSOtherThanLeader:</b> Contiene la referencia de las replicas diferentes del leader.</li>
 * <li><b>eraLastModificationLeader:</b> Contiene informacion de la version de la informacion del leader guardada.</li>
 * <li><b>eraLastModificationReplicasOtherThanLeader:</b> Contiene informacion de la version de la informacion de las replicas diferentes del leader.</li>
 * </ul>
 */
public class DirectoryServiceReplicas {


	/**
	 * Contener el leader en caso de no ser el emisor el leader.
	 */
	private ComponentLocation leader = null;

	/**
	 * Contener el resto de replicas del DS en caso de no contener el leader.
	 */
	private List<ComponentLocation> replicasDSOtherThanLeader = null;

	/**
	 * Valor que establecera si esta instancia es el leader o no.
	 */
	private boolean iAmLeader = false;

	/**
	 * Variable donde se guarda el era del leader.
	 */
	private long eraLastModificationLeader = -1;

	/**
	 * Variable donde se guarda el era de las replicas del servicio de directorio.
	 */
	private long eraLastModificationReplicasOtherThanLeader = -1;

	/**
	 * <b>Informacion:</b> Metodo que incluye una replica del servicio de directorio a lista de replicas del servicio de directorio.
	 * @param ip
	 * @param port
	 */
	private void addReplicaDS(String ip, int port) {
		this.addReplicaDS(new ComponentLocation(ip, port));
	}

	/**
	 * <b>Informacion:</b> Metodo que incluye una replica del servicio de directorio a lista de replicas del servicio de directorio.
	 * @param host
	 */
	private void addReplicaDS(ComponentLocation host) {
		// A location already in the list (by equals) is not added again.
		if(!replicasDSOtherThanLeader.contains(host)){
			replicasDSOtherThanLeader.add(host);
		}
	}
	
	/**
	 * <b>Informacion:</b> Constructor de la clase DirectoryServiceReplicas.
	 * El era inicial es 0 para el servicio de directorio y -1 para el resto de componentes.
	 * @param listAddresses
	 * @param component
	 */
	public DirectoryServiceReplicas(String listAddresses, EGarlanetComponent component) {
		
		// A directory service starts at era 0, every other component at -1.
		long era = -1;
		switch (component) {
			case APPLICATION:
			case REPOSITORY:
			case APPLICATION_OR_REPOSITORY:
				era = -1;
				break;
			
			case DIRECTORY_SERVICE:
				era = 0;
				break;
	
			default:
				era = -1;
				break;
		}
		
		this.directoryServiceReplicasImpl(listAddresses, era);
	}
	
	/**
	 * <b>Informacion:</b> Constructor de la clase DirectoryServiceReplicas.
	 * Este constructor asigna el valor de las replicas a partir de un string con las diferentes ips y puertos en el formato (IP:PORT).
	 * @param listAddresses
	 * @param era
	 */
	public DirectoryServiceReplicas(String listAddresses, long era) {
		this.directoryServiceReplicasImpl(listAddresses, era);
	}

	/**
	 * <b>Informacion:</b> Metodo de inicializacion comun a los constructores.
	 * Asigna el valor de las replicas a partir de un string con las diferentes ips y puertos en el formato (IP:PORT).
	 * @param listAddresses
	 * @param era
	 */
	private void directoryServiceReplicasImpl(String listAddresses, long era) {
		
		// Resets all state, so both eras start equal to the given era.
		leader = null;
		this.replicasDSOtherThanLeader = new ArrayList<ComponentLocation>();
		iAmLeader = false;
		eraLastModificationLeader = era;
		eraLastModificationReplicasOtherThanLeader = era;

		
		// Expected input is "host:port" entries separated by commas, each trimmed. "hostA:5000,
		// hostB:x, hostC" adds hostA:5000 and hostB:-1 (the bad port is logged and kept as -1) and
		// skips hostC, which has no single colon. An empty string yields an empty list, and a null
		// one throws NullPointerException.
		for (String address : listAddresses.split(",")){
			address = address.trim();
			String[] addressSplited = address.split(":");
			if(addressSplited.length == 2){
				int port = -1;
				try {
					port = Integer.parseInt(addressSplited[1]);
				} catch (NumberFormatException e) {
					System.err.println("Error when reading port");
					e.printStackTrace();
				}
				this.addReplicaDS(addressSplited[0], port);
			}
		}
	}
	
	/**
	 * <b>Informacion:</b> True si la variable leader esta inicializada, fale en otros casos.
	 * @return
	 */
	public boolean hasLeader() {
		if (leader != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * <b>Informacion:</b> Metodo que devuelve el leader. Si la variable leader no tiene valor devuelve una replica aleatoria diferente del leader.
	 * @return
	 */
	public ComponentLocation getLeader() {
		// Without a leader this falls back to a random non-leader replica, so the caller may not
		// get the leader. An empty list makes that pick throw IllegalArgumentException.
		if(!hasLeader()){
			if(this.replicasDSOtherThanLeader == null){
				return null;
			} else {
				return this.getAnyReplicaDSOtherThanLeader();
			}
		}
		return leader;
	}

	/**
	 * <b>Informacion:</b> Metodo que establece el leader.
	 * @param leader
	 * @param era
	 */
	public void setLeader(ComponentLocation leader, long era) {
		// Only the leader era changes; the replicas era is left as it was.
		this.leader = leader;
		this.eraLastModificationLeader = era;
	}

	/**
	 * <b>Informacion:</b> Metodo que devuelve la variable que indica si esta instancia es leader.
	 * @return
	 */
	public boolean amILeader() {
		return iAmLeader;
	}

	/**
	 * <b>Informacion:</b> Metodo que establece el valor de la variable que indica si esta instancia es leader o no.
	 * @param iAmLeader
	 */
	public void setMeAsLeader(boolean iAmLeader) {
		this.iAmLeader = iAmLeader;
	}
	
	/**
	 * <b>Informacion:</b> True si tiene replicas del servicio de directorio, excluyendo el leader, guardadas.
	 * @return
	 */
	public boolean hasReplicasDSOtherThanLeader() {
		if (this.replicasDSOtherThanLeader != null) {
			return true;
		}
		return false;
	}

	/**
	 * @return the replicasDSOtherThanLeader
	 */
	public List<ComponentLocation> getReplicasDSOtherThanLeader() {
		return replicasDSOtherThanLeader;
	}

	/**
	 * @param replicasDSOtherThanLeader the replicasDSOtherThanLeader to set
	 * @param eraReplicas
	 */
	public void setReplicasDSOtherThanLeader(List<ComponentLocation> replicasDSOtherThanLeader, long eraReplicas) {
		// Stores the caller's list itself, not a copy. A null list makes
		// hasReplicasDSOtherThanLeader false. getAllReplicas needs an ArrayList here.
		this.replicasDSOtherThanLeader = replicasDSOtherThanLeader;
		this.eraLastModificationReplicasOtherThanLeader = eraReplicas;
	}

	/**
	 * <b>Informacion:</b> Metodo que devuelve si el era del leader almacenado es mas reciente que el pasado por parametro.
	 * @param era
	 * @return
	 */
	public boolean hasNewerLeader(long era) {
		// Returns false when there is no leader, whatever the era. The comparison is strict: a
		// stored era of 5 is newer than 4 but not than 5.
		if(!this.hasLeader()){
			return false;
		}
		if(this.eraLastModificationLeader > era){
			return true;
		}
		return false;
	}

	/**
	 * <b>Informacion:</b> Long que representa el era de la clase DirectoryServiceReplicas. Indica mediante una variable long la version de la informacion.
	 * @return el mayor de eraLastModificationLeader y eraLastModificationReplicasOtherThanLeader
	 */
	public long getEra() {
		// Leader era 7 and replicas era 3 give 7.
		return Math.max(eraLastModificationLeader, eraLastModificationReplicasOtherThanLeader);
	}
	
	/**
	 * <b>Informacion:</b> Metodo que devuelve si el era de las replicas diferentes del leader almacenado es mas reciente que el pasado por parametro.
	 * @param era
	 * @return
	 */
	public boolean hasNewerReplicasOtherThanLeader(long era) {
		// A non-null list counts even when it is empty. The comparison is strict, as in
		// hasNewerLeader.
		if(!this.hasReplicasDSOtherThanLeader()){
			return false;
		}
		if(this.eraLastModificationReplicasOtherThanLeader > era){
			return true;
		}
		return false;
	}
	
	/**
	 * <b>Informacion:</b> Metodo que devuelve todas las replicas del servicio de directorio, con el leader en la primera posicion.
	 * @return
	 */
	public List<ComponentLocation> getAllReplicas() {
		List<ComponentLocation> allReplicasDS;
		// This is a shallow copy and needs the stored list to be an ArrayList, or the cast throws
		// ClassCastException. The leader goes in at index 0 even when it is null.
		allReplicasDS = (List<ComponentLocation>)((ArrayList<ComponentLocation>)(replicasDSOtherThanLeader)).clone(); //CLONE de la lista (copia superficial)
		allReplicasDS.add(0, leader);
		return allReplicasDS;
	}

	/**
	 * <b>Informacion:</b> Metodo que devuelve una replica almacenada que no sea el leader.
	 * @return
	 */
	public ComponentLocation getAnyReplicaDSOtherThanLeader(){
		// A new Random is created on each call. The list must not be empty, since nextInt(0)
		// throws.
		Random rnd = new Random();
		int index = rnd.nextInt(replicasDSOtherThanLeader.size());
		return replicasDSOtherThanLeader.get(index);
	}

	@Override
	public String toString() {
		return "DirectoryServiceReplicas [leader=" + leader + ", replicasDSOtherThanLeader=" + replicasDSOtherThanLeader
				+ ", iAmLeader=" + iAmLeader + ", eraLastModificationLeader=" + eraLastModificationLeader
						+ ", eraLastModificationReplicasOtherThanLeader=" + eraLastModificationReplicasOtherThanLeader + "]";
	}
	
}
