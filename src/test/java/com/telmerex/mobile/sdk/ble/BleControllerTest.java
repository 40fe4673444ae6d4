package com.telmerex.mobile.sdk.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BleControllerTest {
   static final String TAIL = "-8000-E83935499F35";
   final List<String> events = new ArrayList<>();
   final BleController ctl = new BleController(RuntimeEnvironment.getApplication());
   BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
   BluetoothDevice device;

   @Before
   public void setUp() {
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
      return ReflectionHelpers.getField(ReflectionHelpers.getField(ctl, "manager"), "server");
   }

   BluetoothGattCharacteristic chr(String service, String chr) {
      return server().getService(UUID.fromString(service + TAIL)).getCharacteristic(UUID.fromString(chr));
   }

   @Test
   public void slaveServiceLivesAndExchangesData() throws Exception {
      assertTrue(ctl.init(BleLibMode.BleLibModeSlave));
      assertTrue(ctl.addService(0xABCD, IdMode.ProjectIdMode));
      assertTrue(ctl.activateService(0xABCD, IdMode.ProjectIdMode));
      assertTrue(ctl.setData(0xABCD, IdMode.ProjectIdMode, new byte[] {1, 2, 3}, 0));
      BluetoothGattCharacteristic read = chr("0000ABCD-0001-1000", "B0F8EDAA-60EB-4EE8-A543-E235A0B6CC52");
      shadowOf(server()).getGattServerCallback().onCharacteristicReadRequest(device, 1, 1, read);
      assertArrayEquals(new byte[] {2, 3}, shadowOf(server()).getResponses().get(0));
      shadowOf(server()).notifyConnection(device);
      shadowOf(server()).notifyOnCharacteristicWriteRequest(device, 2, chr("0000ABCD-0001-1000", "6B489E0E-97DE-4D4D-9C06-2505E7BC66BF"), false, true, 0, new byte[] {9});
      shadowOf(server()).notifyDisconnection(device);
      assertTrue(ctl.deactivateService(0xABCD, IdMode.ProjectIdMode));
      assertTrue(ctl.removeService(0xABCD, IdMode.ProjectIdMode));
      assertTrue(server().getServices().isEmpty());
      assertEquals(new ParcelUuid(UUID.fromString("00000000-0001-1000" + TAIL)), shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData().getServiceUuids().get(0));
      String dev = "00000000-0000-0000-0000-001122aabbcc";
      assertEquals(Arrays.asList("LibStateInitDone", "LibStateEnabled", "on abcd ProjectIdMode", "read " + dev, "sent abcd ProjectIdMode[1, 2, 3]" + dev,
            "received abcd ProjectIdMode[9]" + dev, "gone " + dev, "off abcd ProjectIdMode"), events);
   }
}
