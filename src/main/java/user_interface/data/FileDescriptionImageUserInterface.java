package user_interface.data;

import files.data.FileDescriptionImage;

/**
 * Class that describes the metadata associated to an image file in the user interface process
 * 
 * 
 */
public class FileDescriptionImageUserInterface extends FileDescriptionUserInterface {

	/**
	 * File name
	 */
	private String filename = null;	
	
	/**
	 * Image file constructor
	 * 
	 * @param	filename Image path
	 */
	public FileDescriptionImageUserInterface(String filename) {
		// Alternate text defaults to an empty string, not null.
		this(filename,"");
	}
	
	/**
	 * Image file constructor
	 * 
	 * @param	filename Image path
	 * @param	alternate_text Alternative text for the image
	 */
	public FileDescriptionImageUserInterface(String filename, String alternate_text) {
		super(alternate_text,EFileDescription.IMAGE);
		this.filename = filename;
	}
	
	/**
	 * Generates a file description from a given {@link FileDescriptionImage} instance
	 * 
	 * @param file_description {@link FileDescriptionImage} instance
	 */
	public FileDescriptionImageUserInterface(FileDescriptionImage file_description) {
		// Id, alternate text and type come from the base constructor.
		super(file_description);		
		this.filename = file_description.getFilename();		
	}
	
	/**
	 * Gets the filename
	 * @return	file name
	 */
	public String getFilename() {	return this.filename;	}
	
	/**
	 * Sets the filename
	 * @param filename File name
	 */
	public void setFilename(String filename) {	this.filename = filename;	}	
		
	/**
	 * Gets the id associated to the preview version of the image
	 * @return	Id associated to the preview version of the image
	 */
	public long getIdPreviewImage() {
		// The preview id is the negated id, e.g. 42 gives -42. Long.MIN_VALUE negates to itself,
		// so an id left at its default gives the same value.
		return (this.getId()*-1);
	}
	
	/*
	 * (non-Javadoc)
	 * @see user_interface.data.FileDescriptionUserInterface#toString()
	 */
	public String toString() {
		return "FileDescriptorImage [filename=" + filename + ", getId()="
				+ getId() + ", getAlternateText()=" + getAlternateText()
				+ ", getType()=" + getType() + ", getIdPreviewImage()="
				+ getIdPreviewImage() + "]";
	}
}
