package user_interface.data;

import files.data.FileDescriptionURL;

/**
 * Class that describes the metadata associated to a URL in the user interface process
 * 
 * 
 */
public class FileDescriptionURLUserInterface extends FileDescriptionUserInterface {

	/**
	 * URL
	 */
	private String url = null;	
	
	/**
	 * URL constructor, with an empty alternative text
	 * 
	 * @param	url URL
	 */
	public FileDescriptionURLUserInterface(String url) {
		super("",EFileDescription.URL);
		this.url = url;
	}
	
	/**
	 * Generates a file description from a given {@link FileDescriptionURL} instance
	 * 
	 * @param file_description {@link FileDescriptionURL} instance
	 */
	public FileDescriptionURLUserInterface(FileDescriptionURL file_description) {
		super(file_description);		
		this.url = file_description.getUrl();		
	}
	
	/**
	 * Gets the URL
	 * @return	URL
	 */
	public String getUrl() {	return this.url;	}
}
