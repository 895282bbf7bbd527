package files.data;

import user_interface.data.EFileDescription;
import user_interface.data.FileDescriptionURLUserInterface;

public class FileDescriptionURL extends FileDescription
{
	private String url = null;

	public FileDescriptionURL(String url)
	{
		this(url, "");
	}

	public FileDescriptionURL(String url, String alternateText)
	{
		super(alternateText, EFileDescription.URL);

		this.url = url;
	}

	public FileDescriptionURL(FileDescriptionURLUserInterface file_description_user_interface)
	{
		super(file_description_user_interface);

		this.url = file_description_user_interface.getUrl();
	}
	public String getUrl() 
	{
		return this.url;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	@Override
	public String toString() 
	{
		return "FileDescriptorURL [url=" + url + ", getId()=" + getId() + ", getAlternateText()="
				+ getAlternateText() + ", getType()=" + getType() + "]";
	}
}
