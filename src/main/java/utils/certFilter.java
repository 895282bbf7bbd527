package utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class certFilter extends FileFilter{
	/** Whether the given file is accepted by this filter. */
	@Override
	public boolean accept(File file) {
		// Directories pass so the chooser can navigate. Matching is case-sensitive, so ".PEM" is
		// rejected.
		if (file.isDirectory() || file.getAbsolutePath().endsWith(".cert") || file.getAbsolutePath().endsWith(".pem"))
			{ return true; }
	    return false;
	}
 
    /** The description of this filter. */
    @Override
    public String getDescription() {
        return "X509 Certificate (*.cert, *.pem)";
    }

}
