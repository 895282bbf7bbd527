package utils.file;

import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FileManipulationTest {

	@Test
	public void aPhotoOnTheClassPathIsRead() throws Exception {
		byte[] photo = FileManipulation.obtainPhotoBytesFromFile("/clientApplication/gui/images/no_photo.png");
		// ImageIO.read returns null when no reader recognises the bytes, so non-null means the
		// photo decoded as an image.
		assertNotNull(ImageIO.read(new ByteArrayInputStream(photo)));
	}
}
