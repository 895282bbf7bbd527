package utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class addFriendFilter extends FileFilter{
	/** Whether the given file is accepted by this filter. */
	@Override
	public boolean accept(File file) {
		// Directories pass so the chooser can navigate. Only the exact lowercase ".gaf" suffix is
		// accepted.
		if (file.isDirectory() || file.getAbsolutePath().endsWith(".gaf"))
			//gaf: Garlanet Add Friend
			{ return true; }
	    return false;
	}
 
    /** The description of this filter. */
    @Override
    public String getDescription() {
        return "Garlanet Add Friend File (*.gaf)";
    }

}
