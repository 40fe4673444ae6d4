/*
 * Drives SeosModule through the calls JS would make and checks the events it sends back, each
 * recorded as a "name:payload" string. Before each test, setUp starts a new in-process
 * CredentialServer, issues invitation code INVITE with one key, and builds the module through
 * SeosPackage on a ReactApplicationContext whose event sink appends to events. Each call goes
 * through call(), which also runs the work posted to the main looper before collecting events.
 * Most tests first redeem INVITE through setUpEndpoint, because key, scan and removal calls need a
 * registered endpoint. Tests also change server reachability or issue more keys partway through,
 * to reach the update and failure paths.
 */
package com.reactlibrary;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.Vibrator;

import com.assaabloy.mobilekeys.api.CredentialServer;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeosModuleTest {
    /**
     * JSON the module is expected to emit for the key issued in setUp; the MobileKey constructor
     * arguments map in order to externalId, label and description.
     */
    private static final String KEY = "{\"externalId\":\"k1\",\"label\":\"Office:2\",\"description\":\"1001\"}";
    /**
     * Shared by every module create() builds, so the second module in
     * sdkInitFailsWithoutTheApplicationId records here too.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private CredentialServer server;
    private SeosModule module;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // start() clears MobileKeysApi.instance and replaces the server that reach() returns, so
        // each test begins with no endpoint set up.
        server = CredentialServer.start();
        // Only records the code and its key; the endpoint exists once activateInvitationCode
        // redeems it.
        server.issue("INVITE", new MobileKey("k1", "Office:2", "1001"));
        module = create(app);
    }

    /**
     * Takes any base Context so a test can pass a wrapper with altered behaviour; the cast relies
     * on SeosModule being the first module SeosPackage creates.
     */
    private SeosModule create(Context base) {
        ReactApplicationContext reactContext = new ReactApplicationContext(base);
        reactContext.initializeWithInstance((name, payload) -> events.add(name + ":" + payload));
        return (SeosModule) new SeosPackage().createNativeModules(reactContext).get(0);
    }

    /** Runs JS's call and returns the events it brought. */
    private List<String> call(Runnable jsCall) {
        // Cleared first so the result holds only events caused by this call.
        events.clear();
        jsCall.run();
        // Runs work the module posted to the main looper, so events sent from there are counted
        // before returning.
        shadowOf(Looper.getMainLooper()).idle();
        // Copied so a later call's clear() cannot change a list a test already holds.
        return new ArrayList<>(events);
    }

    private void setUpEndpoint() {
        call(module::startUpSdk);
        call(() -> module.activateInvitationCode("INVITE"));
    }

    /**
     * Counts active notifications, to check that scanning showed none or that stopping removed it.
     */
    private int notifications() {
        return app.getSystemService(NotificationManager.class).getActiveNotifications().length;
    }

    @Test
    public void startUpSdkReportsWhetherTheEndpointIsSetUp() {
        // No invitation has been redeemed yet, so startUp reports noSetup; after activation, the
        // same call reports hasSetup.
        assertEquals(Arrays.asList("setup:noSetup"), call(module::startUpSdk));
        assertNotNull(((MobileKeysApiFactory) module.mobileKeysApiFacade).getScanConfiguration());
        call(() -> module.activateInvitationCode("INVITE"));
        assertEquals(Arrays.asList("setup:hasSetup"), call(module::startUpSdk));
    }

    @Test
    public void activateInvitationCodeSetsUpTheEndpoint() {
        call(module::startUpSdk);
        assertEquals(Arrays.asList("insertCode:invitationCode"), call(() -> module.activateInvitationCode("INVITE")));
    }

    @Test
    public void updateEndpointReadsTheKeysFromTheServerAgain() {
        setUpEndpoint();
        // Issuing under the same code appends k2 to INVITE's list, and keysOf returns that list in
        // order, so the payload is k1 then k2.
        server.issue("INVITE", new MobileKey("k2", "Garage:3", "1002"));
        assertEquals(Arrays.asList("updateEndpoint:[" + KEY + ",{\"externalId\":\"k2\",\"label\":\"Garage:3\",\"description\":\"1002\"}]"),
                call(module::updateEndpoint));
    }

    @Test
    public void getKeysListSendsTheKeys() {
        setUpEndpoint();
        assertEquals(Arrays.asList("keysList:[" + KEY + "]"), call(module::getKeysList));
    }

    @Test
    public void startScanningShowsTheNotificationAndSendsTheKeys() {
        // Fine location is granted because scanning shows its notification only with this
        // permission, as scanningNeedsTheCodeInTheLabelAndLocationPermission shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setUpEndpoint();
        assertEquals(Arrays.asList("updateEndpoint:[" + KEY + "]"), call(module::startScanning));
        Notification shown = app.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
        assertEquals("Scanning for door locks", shadowOf(shown).getContentTitle());
        assertNotNull(shown.getSmallIcon());
        call(module::stopScanning);
        assertEquals(0, notifications());
    }

    @Test
    public void readerOfTheFirstKeysCodeOpensWhileScanning() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setUpEndpoint();
        call(module::startScanning);
        // The first key's label is "Office:2": reader 1 matches no key and sends nothing, and
        // reader 2 matches the number after the colon and opens.
        assertEquals(Arrays.asList(), call(() -> Reader.bringInRange(1)));
        assertEquals(Arrays.asList("openFeedback:openSuccess"), call(() -> Reader.bringInRange(2)));
        // A successful open also vibrates for 500 ms.
        assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void removeEndpointUnregistersIt() {
        setUpEndpoint();
        // After removal the server no longer holds the endpoint, so keysOf throws
        // ENDPOINT_NOT_SETUP and updateEndpoint asks for the invitation code again.
        assertEquals(Arrays.asList("removeEndpoint:unregisterEndpoint"), call(module::removeEndpoint));
        assertEquals(Arrays.asList("updateEndpoint:reEnterInvitationCode"), call(module::updateEndpoint));
    }

    @Test
    public void failuresReachJsAsTheirStatuses() {
        call(module::startUpSdk);
        // NOPE was never issued, so redeem throws INVALID_INVITATION_CODE; with no endpoint yet,
        // remove throws ENDPOINT_NOT_SETUP.
        assertEquals(Arrays.asList("insertCode:invitationCodeFailure"), call(() -> module.activateInvitationCode("NOPE")));
        assertEquals(Arrays.asList("removeEndpoint:unregisterEndpointFailure"), call(module::removeEndpoint));
        call(() -> module.activateInvitationCode("INVITE"));
        // From here reach() throws SERVER_UNREACHABLE for every server call, and each method
        // reports it under its own event name.
        server.setReachable(false);
        assertEquals(Arrays.asList("setup:serverUnreachable"), call(module::startUpSdk));
        assertEquals(Arrays.asList("insertCode:serverUnreachable"), call(() -> module.activateInvitationCode("INVITE")));
        assertEquals(Arrays.asList("updateEndpoint:serverUnreachable"), call(module::updateEndpoint));
    }

    @Test
    public void sdkInitFailsWithoutTheApplicationId() {
        // The wrapper changes only getPackageName, so the failure comes from the package name
        // alone.
        SeosModule other = create(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "without.settings";
            }
        });
        // Calls the facade's initializer directly rather than startUpSdk.
        assertEquals(Arrays.asList("setup:sdkInitFailure"), call(other.mobileKeysApiFacade::initializeMobileKeysApi));
    }

    @Test
    public void scanningNeedsTheCodeInTheLabelAndLocationPermission() {
        setUpEndpoint();
        // Without location permission, startScanning still sends the keys but shows no
        // notification.
        assertEquals(Arrays.asList("updateEndpoint:[" + KEY + "]"), call(module::startScanning));
        assertEquals(0, notifications());
        // Lobby has no ":number" code; the INVITE endpoint is removed so that PLAIN's single key
        // is the only one.
        server.issue("PLAIN", new MobileKey("k3", "Lobby", "1003"));
        call(module::removeEndpoint);
        call(() -> module.activateInvitationCode("PLAIN"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Even with the permission granted, a key without a code in its label makes startScanning
        // report endpointUpdateFailure and show no notification.
        assertEquals(Arrays.asList("updateEndpoint:endpointUpdateFailure"), call(module::startScanning));
        assertEquals(0, notifications());
    }
}
