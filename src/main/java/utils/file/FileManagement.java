package utils.file;

import clientApplication.MainFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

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
		path = path.replace("\\", "/");
		path = path.replaceAll("%20", " ");
		return path;
	}

	public static byte[] readBinaryFile(String filename) {
		try {
			byte[] buffer;
			FileInputStream fileIS = new FileInputStream(filename);
			buffer = fileIS.readAllBytes();
			fileIS.close();
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Asks for a file in a save dialog and writes the bytes to it unchanged, appending the
	 * extension when the chosen name lacks it. Nothing is written when the dialog is cancelled.
	 */
	public static void saveBinaryFile(byte[] content, FileFilter filter, String extension) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(filter);
		if (fileChooser.showSaveDialog(MainFrame.getmFrame()) != JFileChooser.APPROVE_OPTION) return;
		String filename = fileChooser.getSelectedFile().getAbsolutePath();
		if (!filename.endsWith(extension)) filename += extension;
		try (FileOutputStream fileOS = new FileOutputStream(new File(filename))) {
			fileOS.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
