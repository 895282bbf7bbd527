/*
 * JUnit 3 TestCase with one empty test, which passes trivially.
 */
package edu.garvenex.connectorLayer.utils.test;

import junit.framework.TestCase;

public class TestUnitarios extends TestCase {

	public void test1() {}
}
