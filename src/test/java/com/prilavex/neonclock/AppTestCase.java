package com.prilavex.neonclock;

import com.prilavex.neonclock.util.PrefManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests: each test gets a new application from Robolectric, so the PrefManager
 * singleton of the previous one is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void dropPreferenceSingleton() {
        ReflectionHelpers.setStaticField(PrefManager.class, "instance", null);
    }

    protected static PrefManager prefs() {
        return PrefManager.getInstance();
    }

    protected static String string(int id) {
        return AppAnalogClock.getInstance().getString(id);
    }
}
