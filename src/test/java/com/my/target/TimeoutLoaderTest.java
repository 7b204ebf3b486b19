/*
 * Checks under Robolectric that a loader, built in each of two forms, reports the error "ad
 * loading timeout" exactly once, and only after its delay has passed on the main looper's clock.
 */
package com.my.target;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TimeoutLoaderTest {

    @Test
    public void reportsTimeoutOnceTheDelayHasPassed() {
        // From a slot alone, and from a list of requests
        for (b_2<cx> loader : Arrays.asList(i.a(new a_2(), 2), i.a(new bz(), new a_2(), 2))) {
            List<String> errors = new ArrayList<>();
            // The callback records each reported error and ignores the result.
            loader.a((result, error) -> errors.add(error));
            loader.a(RuntimeEnvironment.getApplication());
            // 1900 ms of looper time brings no error, and 200 ms more (2100 ms in all) brings
            // exactly one, so the deadline falls between the two.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertTrue(errors.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(Arrays.asList("ad loading timeout"), errors);
        }
    }
}
