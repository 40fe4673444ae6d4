/*
 * Robolectric tests of which openFeedback event SaltoModule.startOpening sends to the React bridge
 * for each key and lock outcome. setUp records every emitted event as name plus data, takes the
 * module from SaltoPackage and puts a Lock for KEY in range; tearDown takes it out again.
 */
package com.branoren;

import com.facebook.react.bridge.ReactApplicationContext;
import com.oblevex.justinmobile.sdk.ble.Lock;
import com.oblevex.justinmobile.sdk.model.MobileKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SaltoModuleTest {
    private static final String KEY = "0A1B2C3D";
    private final List<String> events = new ArrayList<>();
    private SaltoModule module;
    private Lock lock;

    @Before
    public void setUp() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance((name, data) -> events.add(name + " " + data));
        module = (SaltoModule) new SaltoPackage().createNativeModules(context).get(0);
        lock = new Lock(new MobileKey(KEY));
        lock.setInRange(true);
    }

    @After
    public void tearDown() {
        lock.setInRange(false);
    }

    @Test
    public void opensLockWithAcceptedKey() {
        module.startOpening(KEY);
        assertEquals(List.of("openFeedback openDoorOnSuccess"), events);
    }

    @Test
    public void mapsEachResultGroupToItsEvent() {
        // A key unlike the lock's is rejected; each fail call sets the result of the next opening,
        // with 2 giving a failure and 77 an unknown error.
        module.startOpening("0A1B2C3E");
        lock.fail(2);
        module.startOpening(KEY);
        lock.fail(77);
        module.startOpening(KEY);
        assertEquals(List.of("openFeedback openDoorRejectOnSuccess", "openFeedback openDoorFailureOnSuccess",
                "openFeedback openDoorUnknownErrorOnSuccess"), events);
    }

    @Test
    public void reportsBadKeyAndNoLockInRange() {
        // The G makes the key text unusable, giving badBinaryKey; with the lock out of range, a
        // valid key gets openDoorOnFailure.
        module.startOpening("0A1B2C3G");
        lock.setInRange(false);
        module.startOpening(KEY);
        assertEquals(List.of("openFeedback badBinaryKey", "openFeedback openDoorOnFailure"), events);
    }
}
