/*
 * Checks that this module's Parameters returns -1 for a missing key, both as a long and as a
 * double.
 */
package edu.garvenex.directoryService.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParametersTest {

	@Test
	public void aMissingNumberIsMinusOne() {
		assertEquals(-1L, Parameters.getLongValue("noSuchKey"));
		assertEquals(-1.0, Parameters.getDoubleValue("noSuchKey"), 0);
	}
}
