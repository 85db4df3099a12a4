/*
 * Checks start-up against the backend. The application object is MyApplication, and SplashActivity
 * builds its content view. The splash then finishes after starting HomeActivity, and its version
 * field ends up as "4.2".
 */
package com.online.shoppingchina;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {
    @Test
    public void splashStartsHomeAgainstTheBackend() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertNotNull(splash.findViewById(android.R.id.content));
        // The started intent is read only after the splash finishes, because reading it earlier
        // could find nothing yet.
        waitUntil("the next screen", splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4.2", splash.version);
    }
}
