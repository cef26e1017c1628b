package com.peldario.location;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What every test of the app shares: a folder for its storage, and an end to its timers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The threads of the java.util.Timer objects that are running. */
    static List<Thread> timerThreads() {
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /**
     * start's java.util.Timer and TVFragment's, one for each selection, end when their screen is
     * destroyed, which most tests do not reach. Their threads would outlive the test and tick into
     * the next one, so they end here.
     */
    @After
    @SuppressWarnings("removal")
    public void stopTimers() throws InterruptedException {
        for (Thread thread : timerThreads()) {
            thread.stop();
            thread.join(1000);
        }
    }
}
