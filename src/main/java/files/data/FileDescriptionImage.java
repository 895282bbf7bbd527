/*
 * Describes an image file: besides the alternate text and type kept by the parent, it stores a
 * bare filename and derives a preview image id from the parent's id.
 */
package files.data;

import user_interface.data.EFileDescription;
import user_interface.data.FileDescriptionImageUserInterface;

public class FileDescriptionImage extends FileDescription
{
	private String filename = null;

	public FileDescriptionImage(String filename)
	{
		this(filename, "");
	}

	public FileDescriptionImage(String filename, String alternateText)
	{
		super(alternateText, EFileDescription.IMAGE);

		this.filename = filename;
	}

	public FileDescriptionImage(FileDescriptionImageUserInterface file_description_user_interface)
	{
		super(file_description_user_interface);

		// to get the final part of the full file path
		String[] split_filename = file_description_user_interface.getFilename().split("/");
		// "dir/pic.png" gives "pic.png"; split drops trailing empty strings, so "dir/sub/" gives
		// "sub".
		this.filename = split_filename[split_filename.length-1];
	}
	public String getFilename() 
	{
		return this.filename;
	}

	public void setFilename(String filename) 
	{
		this.filename = filename;
	}

	public long getIdPreviewImage()
	{
		// An id of 1700 gives -1700, while the default id Long.MIN_VALUE overflows on negation and
		// stays unchanged.
		return super.getId()*-1l;
	}

	@Override
	public String toString() 
	{
		return "FileDescriptorImage [filename=" + filename + ", getId()=" + getId() + ", getAlternateText()="
				+ getAlternateText() + ", getType()=" + getType() + "]";
	}
}
