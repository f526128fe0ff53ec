package com.dalrador.jm.util;

/**
 * One preference name with its boolean value (PreferencesHandler).
 */
public class BooleanNameValuePair {

	private String name;
	private boolean value;

	public BooleanNameValuePair(String name, boolean value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public boolean getValue() {
		return value;
	}
}
