/*
 * Keeps the URL of a user-interface URL description, next to what FileDescription takes from that
 * description.
 */
package files.data;

import user_interface.data.FileDescriptionURLUserInterface;

public class FileDescriptionURL extends FileDescription
{
	private String url = null;

	public FileDescriptionURL(FileDescriptionURLUserInterface file_description_user_interface)
	{
		super(file_description_user_interface);

		// The URL is copied after super, which receives the same description.
		this.url = file_description_user_interface.getUrl();
	}
	public String getUrl() 
	{
		return this.url;
	}
}
