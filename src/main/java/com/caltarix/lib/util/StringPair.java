/*
 * Holds two strings set together by setValues; both getters return null until it is called.
 */
package com.caltarix.lib.util;

import java.io.Serializable;

public class StringPair implements Serializable {
	private String first;
	private String second;

	public void setValues(String f, String s) {
		this.first = f;
		this.second = s;
	}

	public String getFirst() {
		return this.first;
	}

	public String getSecond() {
		return this.second;
	}
}
