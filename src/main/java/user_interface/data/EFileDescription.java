package user_interface.data;

/**
 * Enumeration with all types of file descriptions
 * 
 * 
 */
public enum EFileDescription {
	/**
	 * Each constant selects the subclass built in
	 * FileDescriptionUserInterface.toListFileDescriptionUserInterface.
	 */
	IMAGE,
	URL;
}
