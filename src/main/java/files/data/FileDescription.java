package files.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import user_interface.data.EFileDescription;
import user_interface.data.FileDescriptionImageUserInterface;
import user_interface.data.FileDescriptionURLUserInterface;
import user_interface.data.FileDescriptionUserInterface;

/**
 * Base description of an attached file, holding its alternate text and EFileDescription type.
 * Subclasses add the fields specific to each type.
 */
public class FileDescription
{
	/**
	 * Long.MIN_VALUE marks an id that was never assigned. Only the constructor taking a
	 * FileDescriptionUserInterface sets it.
	 */
	private long id = Long.MIN_VALUE;
	/** The last id given, so that the next one is above it even within the same millisecond */
	private static final AtomicLong last_id = new AtomicLong(Long.MIN_VALUE);
	private String alternateText = null;
	private EFileDescription type = null;

	public FileDescription(String alternateText, EFileDescription type)
	{
		this.alternateText = alternateText;
		this.type = type;
	}

	public FileDescription(FileDescriptionUserInterface file_decription_user_interface)
	{
		// The id is the creation time in milliseconds, or the last id given plus one when that is
		// not above it, so two descriptions built in the same millisecond get different ids.
		this.id = last_id.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
		this.alternateText = file_decription_user_interface.getAlternateText();
		this.type = file_decription_user_interface.getType();
	}
	
	public static List<FileDescription> toListFileDescription(List<FileDescriptionUserInterface> list_files)
	{
		List<FileDescription> return_list = new ArrayList<>();
		
		for(FileDescriptionUserInterface file_description: list_files)
		{
			// A null type throws NullPointerException here. Types other than IMAGE and URL are
			// skipped, so the result can be shorter than the input. IMAGE entries must implement
			// FileDescriptionImageUserInterface and URL entries FileDescriptionURLUserInterface,
			// or the cast throws.
			switch(file_description.getType())
			{
				case IMAGE:
					return_list.add(new FileDescriptionImage((FileDescriptionImageUserInterface) file_description));
					break;
				case URL:
					return_list.add(new FileDescriptionURL((FileDescriptionURLUserInterface) file_description));
					break;
				default:break;
			}
		}

		return return_list;
	}

	public long getId() 
	{
		return this.id;
	}

	public void setAlternateText(String alternateText) 
	{
		this.alternateText = alternateText;
	}

	public String getAlternateText() 
	{
		return this.alternateText;
	}

	public void setType(EFileDescription new_type) 
	{
		this.type = new_type;
	}

	public EFileDescription getType() 
	{
		return this.type;
	}

	@Override
	public String toString() {
		return "FileDescription [id=" + id + ", alternateText=" + alternateText + ", type=" + type + "]";
	}
}
