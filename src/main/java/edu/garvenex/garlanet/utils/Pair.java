/*
 * Holds two values with no setters. It serializes only when both values are serializable.
 */
package edu.garvenex.garlanet.utils;

import java.io.Serializable;

/**
 * Two values kept together
 */
public class Pair<F, S> implements Serializable {

	private static final long serialVersionUID = 1L;

	private F first;

	private S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}
}
