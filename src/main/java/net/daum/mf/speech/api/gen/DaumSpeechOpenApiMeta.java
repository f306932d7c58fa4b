/*
 * Supplies a fixed version string through a static accessor.
 */
package net.daum.mf.speech.api.gen;

public class DaumSpeechOpenApiMeta {
	
	public static String getVersion() {
		return "2.2";
	}

	/**
	 * Protected, so only subclasses or same-package code can instantiate.
	 */
	protected DaumSpeechOpenApiMeta() {
	}
}
