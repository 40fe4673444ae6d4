/*
 * Exercises BleController's GATT service layer: init in slave or master mode, adding and
 * activating services keyed by a numeric id plus IdMode, setting data, and reacting to a remote
 * central played by the shadow GATT server. The listener writes each callback as a string, in
 * order, and most tests compare the whole sequence, so extra or missing callbacks fail. server()
 * reaches the controller's private manager and its server field by reflection, so renaming either
 * field breaks these tests. A service UUID is the id as 8 hex digits, then "0001", then a group
 * that encodes role and IdMode, then TAIL.
 */
package com.telmerex.mobile.sdk.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;

import com.telmerex.mobile.sdk.blecore.BleLibException;
import com.telmerex.mobile.sdk.lib.IdMode;
import com.telmerex.mobile.sdk.lib.LibEventListener;
import com.telmerex.mobile.sdk.lib.LibSource;
import com.telmerex.mobile.sdk.lib.LibState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BleControllerTest {
   /**
    * TAIL ends every service UUID; W is the characteristic used for writes and R the one used for
    * reads.
    */
   static final String TAIL = "-8000-E83935499F35", W = "6B489E0E-97DE-4D4D-9C06-2505E7BC66BF", R = "B0F8EDAA-60EB-4EE8-A543-E235A0B6CC52";
   /**
    * The UUID the listener reports for remote address 00:11:22:AA:BB:CC: the six address bytes in
    * the low end of an otherwise zero UUID.
    */
   static final String DEV = "00000000-0000-0000-0000-001122aabbcc";
   final List<String> events = new ArrayList<>();
   /**
    * Built before setUp enables the adapter; init is what checks the adapter's state.
    */
   final BleController ctl = new BleController(RuntimeEnvironment.getApplication());
   final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
   BluetoothDevice device;

   @Before
   public void setUp() {
      // Enabled because init returns false while Bluetooth is off.
      adapter.enable();
      device = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
      ctl.setListener(new LibEventListener() {
         public void onLibStateChanged(LibSource s, LibState state) { events.add(state.name()); }
         public void onServiceActivated(LibSource s, long id, IdMode m) { events.add("on " + Long.toHexString(id) + " " + m); }
         public void onServiceDeactivated(LibSource s, long id, IdMode m) { events.add("off " + Long.toHexString(id) + " " + m); }
         public void onDataReceived(LibSource s, long id, IdMode m, byte[] d, UUID dev) { events.add("received " + Long.toHexString(id) + " " + m + Arrays.toString(d) + dev); }
         public void onDataSent(LibSource s, long id, IdMode m, byte[] d, UUID dev) { events.add("sent " + Long.toHexString(id) + " " + m + Arrays.toString(d) + dev); }
         public boolean onReadRequest(LibSource s, long id, IdMode m, UUID dev) { events.add("read " + dev); return true; }
         public void onDisconnected(LibSource s, UUID dev) { events.add("gone " + dev); }
      });
   }

   BluetoothGattServer server() {
      // Reads private fields by name: the controller's manager, then that manager's server.
      return ReflectionHelpers.getField(ReflectionHelpers.getField(ctl, "manager"), "server");
   }

   BluetoothGattCharacteristic chr(String service, String chr) {
      // For example, prefix "0000ABCD-0001-1000" gives service
      // 0000ABCD-0001-1000-8000-E83935499F35.
      return server().getService(UUID.fromString(service + TAIL)).getCharacteristic(UUID.fromString(chr));
   }

   @Test
   public void slaveServiceLivesAndExchangesData() throws Exception {
      assertTrue(ctl.init(BleLibMode.BleLibModeSlave));
      assertTrue(ctl.addService(0xABCD, IdMode.ProjectIdMode));
      assertTrue(ctl.activateService(0xABCD, IdMode.ProjectIdMode));
      assertTrue(ctl.setData(0xABCD, IdMode.ProjectIdMode, new byte[] {1, 2, 3}, 0));
      ShadowBluetoothGattServer remote = shadowOf(server());
      // A read at offset 1 of {1, 2, 3} answers {2, 3}, yet the listener gets read followed by
      // sent with the whole value.
      remote.getGattServerCallback().onCharacteristicReadRequest(device, 1, 1, chr("0000ABCD-0001-1000", R));
      assertArrayEquals(new byte[] {2, 3}, remote.getResponses().get(0));
      remote.notifyConnection(device);
      // A prepared write dropped by disconnection with no execute yields only "gone" and no
      // received event.
      remote.notifyOnCharacteristicWriteRequest(device, 2, chr("0000ABCD-0001-1000", W), true, true, 0, new byte[] {1, 2, 3});
      remote.notifyDisconnection(device);
      remote.notifyConnection(device);
      // Two prepared writes at offsets 0 and 1, then executed, arrive as a single received [9, 8].
      remote.notifyOnCharacteristicWriteRequest(device, 3, chr("0000ABCD-0001-1000", W), true, true, 0, new byte[] {9});
      remote.notifyOnCharacteristicWriteRequest(device, 4, chr("0000ABCD-0001-1000", W), true, true, 1, new byte[] {8});
      remote.getGattServerCallback().onExecuteWrite(device, 5, true);
      remote.notifyDisconnection(device);
      assertTrue(ctl.deactivateService(0xABCD, IdMode.ProjectIdMode));
      assertTrue(ctl.removeService(0xABCD, IdMode.ProjectIdMode));
      assertTrue(server().getServices().isEmpty());
      // The last advertised service UUID carries id 0, not the service id.
      assertEquals(new ParcelUuid(UUID.fromString("00000000-0001-1000" + TAIL)), shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData().getServiceUuids().get(0));
      assertEquals(Arrays.asList("LibStateInitDone", "LibStateEnabled", "on abcd ProjectIdMode", "read " + DEV, "sent abcd ProjectIdMode[1, 2, 3]" + DEV,
            "gone " + DEV, "received abcd ProjectIdMode[9, 8]" + DEV, "gone " + DEV, "off abcd ProjectIdMode"), events);
   }

   @Test
   public void overLongWriteIsRefusedAndKeepsTheValue() throws Exception {
      ctl.init(BleLibMode.BleLibModeSlave);
      ctl.addService(1, IdMode.ProjectIdMode);
      ctl.activateService(1, IdMode.ProjectIdMode);
      ctl.setData(1, IdMode.ProjectIdMode, new byte[] {1, 2}, 0);
      // 251 bytes exceeds the 250-byte capacity, so setData fails and keeps {1, 2}.
      assertFalse(ctl.setData(1, IdMode.ProjectIdMode, new byte[251], 0));
      ShadowBluetoothGattServer remote = shadowOf(server());
      remote.notifyOnCharacteristicWriteRequest(device, 1, chr("00000001-0001-1000", W), false, true, 0, new byte[251]);
      remote.getGattServerCallback().onCharacteristicReadRequest(device, 2, 0, chr("00000001-0001-1000", R));
      // Index 1 because the refused write also produced a response; the read still returns the
      // kept {1, 2}.
      assertArrayEquals(new byte[] {1, 2}, remote.getResponses().get(1));
      assertEquals(Arrays.asList("LibStateInitDone", "LibStateEnabled", "on 1 ProjectIdMode", "read " + DEV, "sent 1 ProjectIdMode[1, 2]" + DEV), events);
   }

   /**
    * Broadcasts an adapter state change and drains the main looper so the controller's receiver
    * runs before returning.
    */
   void radio(int state) {
      RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void bluetoothOffDisablesAndOnAgainResumes() throws Exception {
      ctl.init(BleLibMode.BleLibModeSlave);
      adapter.disable();
      radio(BluetoothAdapter.STATE_OFF);
      adapter.enable();
      radio(BluetoothAdapter.STATE_ON);
      // release emits Disabled, and the ON broadcast that follows adds nothing.
      ctl.release();
      radio(BluetoothAdapter.STATE_ON);
      assertEquals(Arrays.asList("LibStateInitDone", "LibStateEnabled", "LibStateDisabled", "LibStateEnabled", "LibStateDisabled"), events);
   }
   @Test
   public void serviceUuidsFollowRoleAndIdMode() throws Exception {
      assertTrue(ctl.init(BleLibMode.BleLibModeMaster));
      ctl.addService(0x12345678L, IdMode.MobileAppIdMode);
      ctl.addService(7, IdMode.ProjectIdMode);
      ctl.activateService(0x12345678L, IdMode.MobileAppIdMode);
      ctl.activateService(7, IdMode.ProjectIdMode);
      // The third UUID group is 1, then 1 for master or 0 for slave, then 1 for MobileAppIdMode or
      // 0 for ProjectIdMode, then 0: master/app 1110, master/project 1100, slave/app 1010.
      assertNotNull(chr("12345678-0001-1110", W));
      assertNotNull(chr("00000007-0001-1100", R));
      // Initializing again without release emits InitDone but no second Enabled.
      ctl.init(BleLibMode.BleLibModeSlave);
      ctl.addService(5, IdMode.MobileAppIdMode);
      ctl.activateService(5, IdMode.MobileAppIdMode);
      assertNotNull(chr("00000005-0001-1010", W));
      assertEquals(Arrays.asList("LibStateInitDone", "LibStateEnabled", "on 12345678 MobileAppIdMode", "on 7 ProjectIdMode",
            "LibStateInitDone", "on 5 MobileAppIdMode"), events);
   }

   @Test
   public void serviceFaultsMapToControllerExceptions() throws Exception {
      ctl.init(BleLibMode.BleLibModeSlave);
      assertThrows(ServiceNotFoundException.class, () -> ctl.activateService(1, IdMode.ProjectIdMode));
      assertThrows(ServiceNotFoundException.class, () -> ctl.removeService(1, IdMode.ProjectIdMode));
      ctl.addService(1, IdMode.ProjectIdMode);
      assertThrows(ServiceExistsException.class, () -> ctl.addService(1, IdMode.ProjectIdMode));
      assertThrows(ServiceStateException.class, () -> ctl.deactivateService(1, IdMode.ProjectIdMode));
      ctl.activateService(1, IdMode.ProjectIdMode);
      assertThrows(ServiceStateException.class, () -> ctl.activateService(1, IdMode.ProjectIdMode));
      assertThrows(ServiceStateException.class, () -> ctl.removeService(1, IdMode.ProjectIdMode));
      // The same id under another IdMode counts as a different, absent service.
      assertThrows(ServiceNotFoundException.class, () -> ctl.deactivateService(1, IdMode.MobileAppIdMode));
   }

   @Test
   public void initFailsWithBluetoothOffOrMissing() throws Exception {
      adapter.disable();
      // With the adapter off, init fails with ErrorNotActivated and addService returns false; when
      // Bluetooth is unsupported, init reports ErrorNotSupported.
      assertFalse(ctl.init(BleLibMode.BleLibModeSlave));
      assertFalse(ctl.addService(1, IdMode.ProjectIdMode));
      ShadowBluetoothAdapter.setIsBluetoothSupported(false);
      assertFalse(ctl.init(BleLibMode.BleLibModeSlave));
      assertEquals(Arrays.asList("LibStateErrorNotActivated", "LibStateErrorNotSupported"), events);
   }

   @Test
   public void enabledAndDisabledFireOncePerTransition() throws Exception {
      ctl.init(BleLibMode.BleLibModeSlave);
      ctl.stop();
      // A second stop and the release that follows emit nothing; after release addService fails,
      // and a second release throws.
      ctl.stop();
      ctl.release();
      assertFalse(ctl.addService(1, IdMode.ProjectIdMode));
      assertThrows(BleException.class, ctl::release);
      ctl.init(BleLibMode.BleLibModeMaster);
      assertEquals(Arrays.asList("LibStateInitDone", "LibStateEnabled", "LibStateDisabled", "LibStateInitDone", "LibStateEnabled"), events);
   }

   @Test
   public void characteristicShowsOnlyCommittedInRangeWrites() throws Exception {
      UUID u = UUID.randomUUID();
      BleCharacteristic c = new BleCharacteristic(250, u, u, BleAccess.BleAccessReadWrite);
      // Writes are staged and getData shows only what was committed.
      c.write(new byte[] {1, 2, 3, 4}, 0);
      c.commit();
      c.write(new byte[] {7}, 2);
      assertArrayEquals(new byte[] {1, 2, 3, 4}, c.getData());
      c.commit();
      // A commit does not merge with the old value: {7} at offset 2 becomes {0, 0, 7}.
      assertArrayEquals(new byte[] {0, 0, 7}, c.getData());
      c.write(new byte[] {5}, 4);
      c.commit();
      assertArrayEquals(new byte[] {0, 0, 0, 0, 5}, c.getData());
      assertArrayEquals(new byte[] {0, 5}, c.getDataFrom(3));
      // getDataFrom(3) on five bytes returns {0, 5}; offset 6 is past the end and returns an empty
      // array.
      assertEquals(0, c.getDataFrom(6).length);
      c.write(new byte[11], 240);
      c.write(new byte[1], -1);
      c.commit();
      // 11 bytes at offset 240 would end at 251, past the 250-byte capacity, and offset -1 is
      // negative; after commit the length is 0.
      assertEquals(0, c.getDataLength());
      c.write(new byte[10], 240);
      c.commit();
      // 10 bytes at 240 end exactly at 250, so they fit.
      assertEquals(250, c.getDataLength());
      // Capacity 251 and access BleAccessNotSet are both rejected at construction.
      assertThrows(BleLibException.class, () -> new BleCharacteristic(251, u, u, BleAccess.BleAccessReadOnly));
      assertThrows(BleLibException.class, () -> new BleCharacteristic(1, u, u, BleAccess.BleAccessNotSet));
   }
}
