/*
 * Converts ten URL descriptions in one call and collects their ids into a set. A duplicate id
 * would make the set smaller than 10.
 */
package files.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import user_interface.data.FileDescriptionURLUserInterface;
import user_interface.data.FileDescriptionUserInterface;

public class FileDescriptionTest {

	@Test
	public void descriptionsConvertedTogetherGetDistinctIds() {
		List<FileDescriptionUserInterface> files = new ArrayList<>();
		for (int i = 0; i < 10; i++) files.add(new FileDescriptionURLUserInterface("http://example.org/" + i));
		Set<Long> ids = new HashSet<>();
		for (FileDescription file : FileDescription.toListFileDescription(files)) ids.add(file.getId());
		assertEquals(10, ids.size());
	}
}
