/*
 * Supplies the service address, store link and sign-in key through static getters; the address is
 * read from the system property on every call, so a value set later still takes effect.
 */
package com.weldato;

/**
 * Addresses and keys of the outside services. The web service address is a setting: the system
 * property weldato.service, by default the replacement service on this machine.
 */
public class Configs {

	public static String getSERVICEURL() {
		return System.getProperty("weldato.service", "http://127.0.0.1:8080/");
	}

	public static String getMARKETURL() {
		return "market://details?id=com.weldato";
	}

	/**
	 * A placeholder: the sign-in stand-in ignores it.
	 */
	public static String getGIGYAKEY() {
		return "sign-in-key";
	}
}
