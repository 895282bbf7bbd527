package utils.file;

import java.io.FileInputStream;
import java.net.URL;

public class FileManagement {
	public static String getFilePath(URL url) {
		String path = url.getPath();
		String osName = System.getProperty("os.name").toUpperCase();
		// Jar URL paths look like "file:/x/app.jar!/entry"; this keeps "/x/app.jar". A '!' must
		// follow.
		if (path.startsWith("file:")) {
			path = path.substring(5);
			path = path.substring(0, path.lastIndexOf('!'));
		}
		// On Windows "/C:/dir" becomes "C:/dir".
		if (osName.contains("WINDOWS")) {
			if (path.contains(":")) {
				path = path.substring(1);
			}
		}
		path = path.replaceAll("\"", "/");
		path = path.replaceAll("%20", " ");
		return path;
	}

	public static byte[] readBinaryFile(String filename) {
		try {
			byte[] buffer;
			FileInputStream fileIS = new FileInputStream(filename);
			buffer = new byte[8192];
			fileIS.read(buffer);
			fileIS.close();
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
