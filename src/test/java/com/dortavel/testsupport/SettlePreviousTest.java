package com.dortavel.testsupport;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Robolectric plugin (META-INF/services): before a test's setup, waits until the previous test's
 * replies and image loads have stopped reaching the main looper, and drops them, as the setup drops
 * what was queued before. The tests of a class share the main looper, and the setup runs what is
 * queued on it after that drop before the new app exists, so a late reply that asked for the app
 * failed the next test.
 */
public class SettlePreviousTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (RuntimeEnvironment.getActivityThread() == null) {
            return;
        }
        ShadowPausedMessageQueue main = Shadow.extract(Looper.getMainLooper().getQueue());
        long start = System.currentTimeMillis();
        long quietSince = start;
        // until nothing has come for 300 ms; a connection that keeps posting is cut off after 3 s
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() - start < 3000) {
            if (main.internalGetSize() > 0) {
                main.reset();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
