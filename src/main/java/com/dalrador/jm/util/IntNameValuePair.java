package com.dalrador.jm.util;

/**
 * One preference name with its Integer value (PreferencesHandler). The value is boxed and may be
 * null.
 */
public class IntNameValuePair {

	private String name;
	private Integer value;

	public IntNameValuePair(String name, Integer value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}
}
