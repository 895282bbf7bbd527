package edu.garvenex.directoryService.metadata;

/**
 * Definicion de tipos de ordenamiento por parte del Servicio de Directorio.
 * <ul>
 *  <li><b>WEIGHTS: </b>El ordenamiento dependera de los pesos de los diferentes computadores.</li>
 *  <li><b>CATEGORIES</b>El ordenamiento dependera de la categorizacion.</li>
 *  <li><b>WEIGHTS_AND_CATEGORIES: </b>El ordenamiento dependera de los pesos y de la categorizacion.</li>
 *  <li><b>TIME_SERIES: </b>El ordenamiento dependera de las series temporales.</li>
 *  <li><b>DEFAULT: </b>Ordenamiento por defecto.</li>
 * </ul>
 */
public enum ERepositorySortingType {

	/**
	 * Each label equals its constant name, so label() returns the same text as name().
	 */
	WEIGHTS("WEIGHTS"),
	CATEGORIES("CATEGORIES"),
	WEIGHTS_AND_CATEGORIES("WEIGHTS_AND_CATEGORIES"),
	TIME_SERIES("TIME_SERIES"),
	DEFAULT("DEFAULT");
	
	private String label;
	
	ERepositorySortingType(String label){
		this.label = label;
	}
	
	public String label(){
		return this.label;
	}
}
