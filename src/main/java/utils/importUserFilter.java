package utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class importUserFilter extends FileFilter{
	/** Whether the given file is accepted by this filter. */
	@Override
	public boolean accept(File file) {
		// Directories pass so the chooser can navigate. Only the exact lowercase ".gex" suffix is
		// accepted.
		if (file.isDirectory() || file.getAbsolutePath().endsWith(".gex"))
			{ return true; }
	    return false;
	}
 
    /** The description of this filter. */
    @Override
    public String getDescription() {
        return "Garlanet Add Friend File (*.gex)";
    }

}
