package com.peldario.location;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What every test of the app shares: a folder for its storage, and an end to its timers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * start schedules a java.util.Timer that it never cancels, and TVFragment one for each
     * selection. Their threads would outlive the test and tick into the next one, so they end here.
     */
    @After
    @SuppressWarnings("removal")
    public void stopTimers() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                thread.stop();
            }
        }
    }
}
