/*
 * Loads an image and re-encodes it as bytes, and creates nested folders. obtainPhotoBytesFromFile
 * reads the image from the classpath or the filesystem, then writes it in the format named by the
 * path's extension. extractPhotoExtensionFromPhotoPathname checks that extension against ImageIO's
 * writer names before returning it. mkdirs creates each prefix of a slash-separated path in turn.
 */
package utils.file;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class FileManipulation {

	public static String extractPhotoExtensionFromPhotoPathname(String photo) {
		String[] photo_pathname = photo.split("/");
		String photo_filename = photo_pathname[photo_pathname.length - 1];
		// Splitting on a literal dot makes the last element the text after the final dot, so
		// "a/b.c.png" gives "png"; the match below is case-sensitive.
		String[] photo_filename_split = photo_filename.split("[.]");
		String photo_extension = photo_filename_split[photo_filename_split.length - 1];
		
		String[] supported_format_names = ImageIO.getWriterFormatNames();
		
		// A name with no dot splits into one element and is rejected.
		if (photo_filename_split.length < 2) {
			String supported_image_formats = "Supported image formats: ";
			for (String format_name : supported_format_names) {
				supported_image_formats += format_name + " ";
			}
			throw new Error("Bad image filename. " + supported_image_formats);
		} else {
			boolean correct_format_name = false;
			for (String format_name : supported_format_names) {
				if (photo_extension.equals(format_name)) {
					correct_format_name = true;
					break;
				}
			}
			if (!correct_format_name) {
				throw new Error("Image not supported. Check file extension");
			}
		}
		
		return photo_extension;
	}

	public static byte[] obtainPhotoBytesFromFile(String photo) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		BufferedImage img = null;
		try {
			// A null resource means the path is not on the classpath, so it is read as a plain
			// file.
			URL url = FileManipulation.class.getResource(photo);
			if (url == null) {
				img = ImageIO.read(new File(photo));
			} else {
				img = ImageIO.read(FileManipulation.class.getResource(photo));
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			System.err.println("obtainPhotoBytesFromFile --> 1 ");
		}
		try {
			// The Error thrown by the extension check is not an IOException, so it reaches the
			// caller.
			ImageIO.write(img, extractPhotoExtensionFromPhotoPathname(photo), baos);
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("obtainPhotoBytesFromFile --> 2 ");
		}
		try {
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("obtainPhotoBytesFromFile --> 3 ");
		}
		return baos.toByteArray();
	}

	public static void mkdirs(String path) {
		File file;
		String[] folders = path.split("/");
		String totalPath = "";
		for (int i = 0; i < folders.length; i++) {

			String currentFolder = folders[i];
			// "a/b" creates "a/" then "a/b/"; a leading slash gives an empty first part, so the
			// path stays absolute.
			totalPath += currentFolder + "/";

			file = new File(totalPath);
			if (!file.exists()) {
				file.mkdir();
			}
		}
	}
}
