package host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Each test runs as a new process of the app would: the application it creates installs its crash
 * handler over the system's, not over the one an earlier test's application left in this JVM.
 */
public class NewProcess extends RunListener {
    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
