package com.dalrador.jm.util;

/**
 * One preference name with its String value (PreferencesHandler).
 */
public class StringNameValuePair {

	private String name;
	private String value;

	public StringNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
