/*
 * Converts a user-interface image description into stored FileDescription form and back, and
 * checks that the id given in storage is the one kept for display.
 */
package user_interface.data;

import static org.junit.Assert.assertEquals;

import files.data.FileDescription;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FileDescriptionUserInterfaceTest {

	@Test
	public void storedDescriptionsKeepTheirIdsForDisplay() {
		List<FileDescription> stored = FileDescription.toListFileDescription(
				Arrays.<FileDescriptionUserInterface>asList(new FileDescriptionImageUserInterface("photo.png", "a photo")));

		List<FileDescriptionUserInterface> shown = FileDescriptionUserInterface.toListFileDescriptionUserInterface(stored);
		assertEquals(stored.get(0).getId(), shown.get(0).getId());
	}
}
