/*
 * Robolectric tests of the events OnityModule's bridge calls send for SDK start, authorisation,
 * key checks, sync, discovery, door opening and logout. setUp enables BLE LE, records each event
 * as name:eventProperty and sets up a server at dk.test accepting CODE for doors 101 and 102.
 */
package com.calbefen.onity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calbefen.OnityModule;
import com.calbefen.OnityPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import dkframework.DKLock;
import dkframework.DKServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnityApplicationContextTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Locks this test put in range, which tearDown takes back out.
     */
    private final List<DKLock> locks = new ArrayList<>();
    private Application app;
    private OnityModule onity;
    private DKServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        reactContext.initializeWithInstance((name, payload) ->
                events.add(name + ":" + ((WritableMap) payload).getString("eventProperty")));
        onity = (OnityModule) new OnityPackage().createNativeModules(reactContext).get(0);
        server = new DKServer("dk.test").accept("CODE", "101", "102");
    }

    @After
    public void tearDown() {
        call(onity::stopDiscovery);
        for (DKLock lock : locks) {
            lock.leaveRange();
        }
    }

    /** Runs a call (on the bridge, as JS would) and returns the events it sent. */
    private String call(Runnable bridgeCall) {
        // Clearing first leaves only this call's events in the result.
        events.clear();
        bridgeCall.run();
        // Draining the main looper runs work the module posted there, whose events would otherwise
        // be missed.
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(",", events);
    }

    /**
     * Puts a new lock for door in range at signal strength rssi and records it.
     */
    private void lockInRange(String door, int rssi) {
        DKLock lock = new DKLock(door, rssi, "guest");
        locks.add(lock);
        lock.enterRange();
    }

    /**
     * Starts the SDK and authorises with the accepted code, giving keys for doors 101 and 102.
     */
    private void authorized() {
        call(onity::initSDK);
        call(() -> onity.authorize("CODE", "dk.test"));
    }

    @Test
    public void initSDKNeedsBluetoothLe() {
        assertEquals("setup:successInit", call(onity::initSDK));
        // Removing BLE LE makes the next initSDK fail.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertEquals("setup:failedSdkStarted", call(onity::initSDK));
    }

    @Test
    public void authorizeAsksTheServerOnce() {
        // Authorising before initSDK fails even with the right code.
        assertEquals("deviceIdRegister:failedAuthorization", call(() -> onity.authorize("CODE", "dk.test")));
        call(onity::initSDK);
        assertEquals("deviceIdRegister:failedAuthorization", call(() -> onity.authorize("WRONG", "dk.test")));
        assertEquals("deviceIdRegister:failedAuthorization", call(() -> onity.authorize("CODE", "dk.none")));
        assertEquals("deviceIdRegister:successAuthorization", call(() -> onity.authorize("CODE", "dk.test")));
        // Once authorised, even bad arguments report the existing authorisation, so the server is
        // not asked again.
        assertEquals("deviceIdRegister:hasExistingAuthorization", call(() -> onity.authorize("WRONG", "dk.none")));
    }

    @Test
    public void canStartScanningNeedsStartAuthorisationAndKeys() {
        // Before initSDK the check fails; after it, until authorised, it reports unauthorised.
        assertEquals("keysDiscover:failedToKeyDiscover", call(onity::canStartScanning));
        call(onity::initSDK);
        assertEquals("keysDiscover:keysDiscoverUnauthorized", call(onity::canStartScanning));
        call(() -> onity.authorize("CODE", "dk.test"));
        assertEquals("keysDiscover:hasKeys", call(onity::canStartScanning));
    }

    @Test
    public void syncCommunicationFetchesKeysAgain() {
        assertEquals("syncCommunication:failedToSyncCommunication", call(onity::syncCommunication));
        authorized();
        // The server now accepts CODE for no doors, so the synced key list is empty.
        server.accept("CODE");
        assertEquals("syncCommunication:communicationSynced", call(onity::syncCommunication));
        assertEquals("keysDiscover:scanShowNoKeys", call(onity::canStartScanning));
    }

    @Test
    public void discoveryShowsKeyedLocksPastTheThresholdUntilStoppedOrTimedOut() {
        authorized();
        // Door 103 has no key and 102 is too weak at -101, so discovery starts with none shown.
        lockInRange("103", -50);
        lockInRange("102", -101);
        assertEquals("keysDiscover:scanShowNoKeys", call(onity::startDiscovery));
        // A keyed lock entering at -60 during discovery is shown at once.
        assertEquals("keysDiscover:scanShowedKeys", call(() -> lockInRange("101", -60)));
        call(onity::stopDiscovery);
        // After stopping, a lock entering range sends nothing.
        assertEquals("", call(() -> lockInRange("102", -70)));
        assertEquals("keysDiscover:scanShowedKeys", call(onity::startDiscovery));
        // After waiting one millisecond past quickConnectTimeout, a lock entering range sends
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DKFrameworkConfig.quickConnectTimeout + 1));
        assertEquals("", call(() -> lockInRange("102", -80)));
    }

    @Test
    public void openDoorOpensADiscoveredLockInRange() {
        authorized();
        // Door 102 at -70 is the only discovered lock, at index 0.
        lockInRange("102", -70);
        call(onity::startDiscovery);
        assertEquals("openDoorFeedback:successOpen", call(() -> onity.openDoor(0)));
        // Index 1 is past the end of the discovered list and -1 before its start; both fail.
        assertEquals("openDoorFeedback:failedToOpenDoor", call(() -> onity.openDoor(1)));
        assertEquals("openDoorFeedback:failedToOpenDoor", call(() -> onity.openDoor(-1)));
        // Once the lock leaves range, index 0 fails too.
        locks.get(0).leaveRange();
        assertEquals("openDoorFeedback:failedToOpenDoor", call(() -> onity.openDoor(0)));
    }

    @Test
    public void logoutDropsAuthorisationAndKeys() {
        assertEquals("resetConnectedDevice:failedToReset", call(onity::logout));
        authorized();
        lockInRange("101", -70);
        call(onity::startDiscovery);
        // Logout leaves the module unauthorised and the discovered lock unopenable.
        assertEquals("resetConnectedDevice:successReset", call(onity::logout));
        assertEquals("keysDiscover:keysDiscoverUnauthorized", call(onity::canStartScanning));
        assertEquals("openDoorFeedback:failedToOpenDoor", call(() -> onity.openDoor(0)));
    }
}
