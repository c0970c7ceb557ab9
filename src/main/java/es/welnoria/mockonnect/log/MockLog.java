/*
 * Logging entry points whose bodies are empty, so calls have no effect.
 */
package es.welnoria.mockonnect.log;

public class MockLog {

	private static final String tag = MockLog.class.getSimpleName();

	public static void logDebug() {}

	public static void logNotFound() {}

	public static void logException() {}
}
