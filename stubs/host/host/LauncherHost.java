package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stand-in for the device that hosts the launcher: Robolectric plays the Android system. Starts
 * the content server stand-in and the launcher (host.LauncherStart), which writes
 * target/launcher.png and prints what the desktop holds.
 * Run: mvn -q test-compile exec:java
 */
public class LauncherHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(LauncherStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's threads would keep exec:java waiting forever
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
