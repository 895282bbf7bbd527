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
	 * URL constructor
	 * 
	 * @param	url URL
	 */
	public FileDescriptionURLUserInterface(String url) {
		this(url,"");
	}
	
	/**
	 * URL constructor
	 * 
	 * @param	url URL
	 * @param	alternate_text Alternative text for the URL
	 */
	public FileDescriptionURLUserInterface(String url, String alternate_text) {
		super(alternate_text,EFileDescription.URL);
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
	
	/**
	 * Sets the URL
	 * @param url URL
	 */
	public void setUrl(String url) {	this.url = url;	}	
		
	/*
	 * (non-Javadoc)
	 * @see user_interface.data.FileDescriptionUserInterface#toString()
	 */
	public String toString() {
		return "FileDescriptorURL [url=" + url + ", getId()="
				+ getId() + ", getAlternateText()=" + getAlternateText()
				+ ", getType()=" + getType() + "]";
	}
}
