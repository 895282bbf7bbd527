package utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PKCS12Filter extends FileFilter{
	/** Whether the given file is accepted by this filter. */
	@Override
	public boolean accept(File file) {
		// Directories pass so the chooser can navigate. Only the exact lowercase ".p12" suffix is
		// accepted.
		if (file.isDirectory() || file.getAbsolutePath().endsWith(".p12"))
			{ return true; }
	    return false;
	}
 
    /** The description of this filter. For example: "PKCS#12 (*.p12)" */
    @Override
    public String getDescription() {
        return "PKCS#12 (*.p12)";
    }

}
