package es.welnoria.security.commons.entities;

public class Constants {

	/**
	 * Not final, so any code can reassign it, and every later reader sees the new value.
	 */
	public static long retryDelay = 200L;
	/** Delay between the checks of the page's biometric interfaces. */
	public static final long WEBVIEW_POST_DELAY = 500L;
}
