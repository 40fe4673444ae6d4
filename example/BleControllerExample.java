/*
 * Runs BleController in slave mode under Robolectric and plays a remote device against it. The
 * GATT server is reached by reflection, through the controller's "manager" field and then that
 * object's "server" field. The calls go in order: init, then add, activate and fill service 42,
 * then a device connects, reads, writes and disconnects, then the service is deactivated and
 * removed and the controller is released. Each listener method prints what it receives, so the
 * output is the event trace.
 */
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import com.telmerex.mobile.sdk.ble.BleController;
import com.telmerex.mobile.sdk.ble.BleLibMode;
import com.telmerex.mobile.sdk.lib.IdMode;
import com.telmerex.mobile.sdk.lib.LibEventListener;
import com.telmerex.mobile.sdk.lib.LibSource;
import com.telmerex.mobile.sdk.lib.LibState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * BleController as a slave under Robolectric: one service is added, activated, filled, read and
 * written by a remote device played through the GATT server's shadow, then taken down. Prints
 * each event the listener gets.
 * Run: mvn -q test -Dtest=BleControllerExample
 */
@RunWith(RobolectricTestRunner.class)
public class BleControllerExample {
   @Test
   public void run() throws Exception {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      // Init needs an enabled adapter; with Bluetooth off the manager reports
      // BleStateErrorNotActivated and throws.
      adapter.enable(); // the user switches Bluetooth on
      BleController ble = new BleController(RuntimeEnvironment.getApplication());
      ble.setListener(new LibEventListener() {
         public void onLibStateChanged(LibSource s, LibState state) { System.out.println("state " + state); }
         public void onServiceActivated(LibSource s, long id, IdMode m) { System.out.println("activated " + id + " " + m); }
         public void onServiceDeactivated(LibSource s, long id, IdMode m) { System.out.println("deactivated " + id + " " + m); }
         public void onDataReceived(LibSource s, long id, IdMode m, byte[] d, UUID dev) { System.out.println("received " + id + " " + m + " " + Arrays.toString(d) + " from " + dev); }
         public void onDataSent(LibSource s, long id, IdMode m, byte[] d, UUID dev) { System.out.println("sent " + id + " " + m + " " + Arrays.toString(d) + " to " + dev); }
         // Returning true lets the read be answered with the characteristic's data instead of
         // refused.
         public boolean onReadRequest(LibSource s, long id, IdMode m, UUID dev) { System.out.println("read request " + id + " from " + dev); return true; }
         public void onDisconnected(LibSource s, UUID dev) { System.out.println("disconnected " + dev); }
      });
      System.out.println("init " + ble.init(BleLibMode.BleLibModeSlave));
      ble.addService(42, IdMode.MobileAppIdMode);
      ble.activateService(42, IdMode.MobileAppIdMode);
      ble.setData(42, IdMode.MobileAppIdMode, new byte[] {1, 2, 3}, 0);

      // A remote device connects, reads, writes and leaves.
      BluetoothGattServer server = ReflectionHelpers.getField(ReflectionHelpers.getField(ble, "manager"), "server");
      ShadowBluetoothGattServer remote = shadowOf(server);
      // Service 42 is the only service added so far, so index 0 is its GATT service.
      BluetoothGattService service = server.getServices().get(0);
      System.out.println("GATT service " + service.getUuid());
      BluetoothDevice device = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
      remote.notifyConnection(device);
      // Request id 1 at offset 0; the service is enabled, so the manager asks onReadRequest and
      // sends the bytes set above from offset 0.
      remote.getGattServerCallback().onCharacteristicReadRequest(device, 1, 0, service.getCharacteristic(UUID.fromString("B0F8EDAA-60EB-4EE8-A543-E235A0B6CC52")));
      // A plain write (not prepared, response needed) of {9, 8} at offset 0; if it fits, the
      // manager commits it at once and reports received data.
      remote.notifyOnCharacteristicWriteRequest(device, 2, service.getCharacteristic(UUID.fromString("6B489E0E-97DE-4D4D-9C06-2505E7BC66BF")), false, true, 0, new byte[] {9, 8});
      // Disconnection drops any pending long write and reports BleStateDisconnected.
      remote.notifyDisconnection(device);

      // Deactivation comes first because the manager removes only a disabled service.
      ble.deactivateService(42, IdMode.MobileAppIdMode);
      ble.removeService(42, IdMode.MobileAppIdMode);
      ble.release();
   }
}
