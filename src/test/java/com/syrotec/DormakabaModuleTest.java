/*
 * Tests DormakabaModule against a StandInBackend, reading each call's result from the events the
 * module emits synchronously, so no looper draining is needed. setUp declares BLE support, enrols
 * device 1001-phone with token "token", and deploys two keys, only one of which has a room number.
 * registered() runs startUp, device-id and token registration and then clears events, because
 * sync, load and scan need that order. The tests cover start-up states, registration refusals, key
 * sync and listing, BLE door opening, and how SDK error reasons map to status strings.
 */
package com.syrotec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.telmerex.mobile.sdk.api.StandInBackend;
import com.telmerex.mobile.sdk.api.StandInLock;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkErrorReason;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkErrorReason.ReasonType;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DormakabaModuleTest {
    private final List<String> events = new ArrayList<>();
    private Application app;
    private StandInBackend backend;
    private DormakabaModule module;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Declares Bluetooth LE support on the shadow package manager, so any feature check sees
        // it present.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The module later registers the bare id "phone"; registerDeviceId shows that "phone" is
        // accepted and "stranger" is refused.
        backend = new StandInBackend(Settings.serverUrl, 1001, "mobile-user", "mobile-password");
        backend.enrol("1001-phone", "token");
        // Key 1 has no metadata and key 2 has RoomNumber 101; loadKeys lists only key 2.
        backend.deploy("1001-phone", new byte[] {1}, Map.of());
        backend.deploy("1001-phone", new byte[] {2}, Map.of("RoomNumber", "101"));
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        reactContext.initializeWithInstance((name, payload) -> events.add(name + ":" + payload));
        module = (DormakabaModule) new DormakabaPackage().createNativeModules(reactContext).get(0);
    }

    /**
     * Removes and returns the newest event, or null if there is none, so each assertion consumes
     * what it checks.
     */
    private String last() {
        return events.isEmpty() ? null : events.remove(events.size() - 1);
    }

    private void registered() {
        module.startUpSdk();
        module.registerDeviceId("phone");
        module.registerToken("token");
        events.clear();
    }

    @Test
    public void startUp() {
        List<Object> answers = new ArrayList<>();
        // The callback answers with a single string that echoes both arguments.
        module.sampleMethod("s", 1, args -> answers.addAll(List.of(args)));
        assertEquals(List.of("Received +++ numberArgument: 1 stringArgument: s"), answers);
        // startUpSdk has not been called in this test yet, but sdkStarted is already the newest
        // event.
        assertEquals("setup:sdkStarted", last());
        registered();
        module.startUpSdk();
        // Once a device and token are registered, a later start-up reports sdkStartedWithRegister.
        assertEquals("setup:sdkStartedWithRegister", last());
    }

    @Test
    public void startUpRefusedByBackend() {
        // A backend for the same URL, id and user but password "other"; after this, start-up fails
        // and later calls report SDK-level failures.
        new StandInBackend(Settings.serverUrl, 1001, "mobile-user", "other");
        module.startUpSdk();
        assertEquals("setup:failedSdkStarted", last());
        module.registerDeviceId("phone");
        assertEquals("deviceIdRegister:failedSdkError", last());
        module.loadKeys();
        assertEquals("keysData:failedToLoadKeysData", last());
    }

    @Test
    public void registerDeviceId() {
        module.startUpSdk();
        module.registerDeviceId("stranger");
        assertEquals("deviceIdRegister:failedBackendError", last());
        module.registerDeviceId("phone");
        assertEquals("deviceIdRegister:deviceIdAccepted", last());
    }

    @Test
    public void registerToken() {
        module.startUpSdk();
        module.registerDeviceId("phone");
        module.registerToken("wrong");
        assertEquals("deviceTokenRegister:failedBackendError", last());
        module.registerToken("token");
        assertEquals("deviceTokenRegister:deviceTokenAccepted", last());
    }

    @Test
    public void syncKeys() {
        module.startUpSdk();
        module.syncKeys();
        // Syncing before registration is refused by the backend; after registration, syncKeysDone
        // is the only event.
        assertEquals("syncKeys:failedBackendError", last());
        registered();
        module.syncKeys();
        assertEquals(List.of("syncKeys:syncKeysDone"), events);
    }

    @Test
    public void loadKeys() {
        registered();
        module.syncKeys();
        module.loadKeys();
        // Key 1 has no RoomNumber and is left out, so only key index 2 appears.
        assertEquals("keysData:[{\"keyIndex\":2,\"roomNumber\":\"101\"}]", last());
    }

    @Test
    public void bleScan() {
        backend.deploy("1001-phone", new byte[] {3}, Map.of("RoomNumber", "102"));
        registered();
        module.syncKeys();
        events.clear();
        module.startBleScan();
        // Locks for rooms 101 and 102 open because synced keys carry those room numbers; room 103
        // has no key, so it reports doorNotOpened.
        new StandInLock(7, "101").comeInRange(app);
        new StandInLock(8, "102").comeInRange(app);
        new StandInLock(9, "103").comeInRange(app);
        assertEquals(List.of("scanFeedback:doorOpened", "scanFeedback:doorOpened", "scanFeedback:doorNotOpened"), events);
        events.clear();
        module.stopBleScan();
        // After stopBleScan, a lock coming into range produces no event.
        new StandInLock(7, "101").comeInRange(app);
        assertEquals(List.of(), events);
    }

    @Test
    public void unregisterAndCleanup() {
        registered();
        module.unregister();
        module.startUpSdk();
        // After unregister, start-up reports plain sdkStarted; after cleanup, syncKeys emits
        // nothing.
        assertEquals("setup:sdkStarted", last());
        module.sdkCleanup();
        module.syncKeys();
        assertEquals(List.of(), events);
    }

    @Test
    public void sdkErrorsMapByReason() {
        // Indexed by ordinal, so this array must follow ReasonType's declaration order and have
        // one entry per value.
        String[] expected = {"failedBackendError", "failedHttpError", "failedSdkError", "failedUnknownError"};
        for (ReasonType type : ReasonType.values()) {
            // Feeds the status callback directly with a NOT_REGISTERED error of each reason type.
            module.dormakabaApp.backendSynchronizeDoneEvent(new TelmerexMobileSdkStatus(TelmerexMobileSdkStatus.Error.NOT_REGISTERED,
                    new TelmerexMobileSdkErrorReason(type, 1)));
            assertEquals("syncKeys:" + expected[type.ordinal()], last());
        }
    }
}
