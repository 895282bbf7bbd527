package utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImagesFilter extends FileFilter{
	/** Whether the given file is accepted by this filter. */
	@Override
	public boolean accept(File file) {
		// Directories are always accepted so the chooser can navigate into them. Suffix matching
		// is case-sensitive, so ".PNG" is rejected.
		if (file.isDirectory() || file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".jpeg") || file.getAbsolutePath().endsWith(".gif"))
			{ return true; }
	    return false;
	}
 
    /** The description of this filter. */
    @Override
    public String getDescription() {
        return "Image (*.png, *.jpg *.gif *.jpeg)";
    }

}
