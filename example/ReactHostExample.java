import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.branoren.SaltoPackage;
import com.calbefen.OnityPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.reactlibrary.SeosPackage;
import com.syrotec.DormakabaPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does React Native's part under Robolectric. It creates the application's React
 * context with a JS side that prints each event it receives, loads the four packages, calls
 * their @ReactMethod methods as JS would and runs the main looper after each call.
 * Run: mvn -q test -Dtest=ReactHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {
    private final Map<String, NativeModule> modules = new HashMap<>();
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        reactContext.initializeWithInstance((name, payload) -> System.out.println("event " + name + " " + payload));
        for (ReactPackage reactPackage : Arrays.asList(new SeosPackage(), new DormakabaPackage(),
                new SaltoPackage(), new OnityPackage())) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
        }
        seos();
        dormakaba();
        salto();
        onity();
    }

    /** Calls a @ReactMethod by module and method name, as the bridge does for JS. */
    private void call(String moduleName, String methodName, Object... args) throws Exception {
        System.out.println("call " + moduleName + "." + methodName + Arrays.toString(args));
        NativeModule module = modules.get(moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                method.invoke(module, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void seos() throws Exception {
        com.assaabloy.mobilekeys.api.CredentialServer server = com.assaabloy.mobilekeys.api.CredentialServer.start();
        server.issue("SEOS-INVITE", new com.assaabloy.mobilekeys.api.MobileKey("key-1", "Front door:2", "100001"),
                new com.assaabloy.mobilekeys.api.MobileKey("key-2", "Garage:3", "100002"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        call("Seos", "startUpSdk");
        call("Seos", "activateInvitationCode", "NO-SUCH-CODE");
        call("Seos", "activateInvitationCode", "SEOS-INVITE");
        call("Seos", "updateEndpoint");
        call("Seos", "getKeysList");
        call("Seos", "startScanning");
        System.out.println("reader of lock service code 2 in range");
        com.assaabloy.mobilekeys.api.ble.Reader.bringInRange(2);
        shadowOf(Looper.getMainLooper()).idle();
        call("Seos", "stopScanning");
        call("Seos", "removeEndpoint");
    }

    private void dormakaba() throws Exception {
        // The backend at Settings.serverUrl knows the app (settings.xml), enrols device "1001-phone"
        // (DMKAppId-id) with a registration token and deploys three files to it, two with a RoomNumber.
        com.telmerex.mobile.sdk.api.StandInBackend backend = new com.telmerex.mobile.sdk.api.StandInBackend(
                com.syrotec.Settings.serverUrl, 1001, "mobile-user", "mobile-password");
        backend.enrol("1001-phone", "token-1");
        backend.deploy("1001-phone", new byte[] {0x11}, Map.of());
        backend.deploy("1001-phone", new byte[] {0x33}, Map.of("RoomNumber", "102"));
        backend.deploy("1001-phone", new byte[] {0x22}, Map.of("RoomNumber", "101"));
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        call("Dormakaba", "startUpSdk");
        call("Dormakaba", "syncKeys"); // a mistake: not registered yet, so syncKeys failedBackendError
        call("Dormakaba", "registerDeviceId", "phone");
        call("Dormakaba", "registerToken", "token-1");
        call("Dormakaba", "syncKeys");
        call("Dormakaba", "loadKeys");
        call("Dormakaba", "startBleScan");
        System.out.println("lock 7 (RoomNumber 101) comes in range");
        new com.telmerex.mobile.sdk.api.StandInLock(7, "101").comeInRange(app);
        System.out.println("lock 8 (RoomNumber 102) comes in range");
        new com.telmerex.mobile.sdk.api.StandInLock(8, "102").comeInRange(app);
        call("Dormakaba", "stopBleScan");
        call("Dormakaba", "unregister");
        call("Dormakaba", "sdkCleanup");
    }

    private void salto() throws Exception {
        // Salto: a lock in range accepting one key; opens with it, with another, with a malformed one
        com.oblevex.justinmobile.sdk.ble.Lock lock = new com.oblevex.justinmobile.sdk.ble.Lock(
                new com.oblevex.justinmobile.sdk.model.MobileKey("0A1B2C3D"));
        lock.setInRange(true);
        call("Salto", "startOpening", "0A1B2C3D");
        call("Salto", "startOpening", "FFEE0011");
        call("Salto", "startOpening", "0A1B2C3");
    }

    private void onity() throws Exception {
        // Onity: a server at dk.example.com that gives the auth code HOTEL-42 keys for doors 101
        // and 102, and both locks in range; the first authorize uses a code the server refuses.
        new dkframework.DKServer("dk.example.com").accept("HOTEL-42", "101", "102");
        new dkframework.DKLock("101", -60, "guest").enterRange();
        new dkframework.DKLock("102", -75, "guest").enterRange();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        call("Onity", "initSDK");
        call("Onity", "authorize", "HOTEL-41", "dk.example.com");
        call("Onity", "authorize", "HOTEL-42", "dk.example.com");
        call("Onity", "syncCommunication");
        call("Onity", "canStartScanning");
        call("Onity", "startDiscovery");
        call("Onity", "openDoor", 1);
        call("Onity", "stopDiscovery");
        call("Onity", "logout");
    }
}
