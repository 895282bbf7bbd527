package utils;

import static org.junit.Assert.assertEquals;

import edu.garvenex.garlanet.utils.Pair;

import org.junit.Test;

public class AliasIdStorageTest {

	@Test
	public void aKeyIsFoundByItsBytes() {
		AliasIdStorage storage = new AliasIdStorage();
		storage.addRelation(8L, 88L, new byte[] { 1, 2, 3 });
		// a key received or decoded again is another array with the same bytes
		Pair<Long, Long> found = storage.getFromPbk(new byte[] { 1, 2, 3 });
		assertEquals(Long.valueOf(8L), found.getFirst());
		assertEquals(Long.valueOf(88L), found.getSecond());
	}
}
