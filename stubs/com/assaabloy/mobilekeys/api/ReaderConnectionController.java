// Stand-in for the mobile-keys SDK's ReaderConnectionController (no radio): while foreground
// scanning, with its notification shown, it connects to each reader in range whose lock service
// code it scans for. A reader refuses an endpoint without keys.
package com.assaabloy.mobilekeys.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;

import java.util.ArrayList;
import java.util.List;

public class ReaderConnectionController {
    private static final int NOTIFICATION_ID = 1;
    private final Context context;
    private final ScanConfiguration scanConfiguration;
    private final MobileKeys mobileKeys;
    private final NfcParameters nfcParameters = new NfcParameters(1, 0);
    private final List<Reader> readersInRange = new ArrayList<>();
    private boolean scanning;

    ReaderConnectionController(Context context, ScanConfiguration scanConfiguration, MobileKeys mobileKeys) {
        this.context = context;
        this.scanConfiguration = scanConfiguration;
        this.mobileKeys = mobileKeys;
    }

    public NfcParameters getNfcParameters() {
        return nfcParameters;
    }

    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public void startForegroundScanning(Notification notification) {
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
        scanning = true;
        for (Reader reader : readersInRange) {
            connect(reader);
        }
    }

    public void stopScanning() {
        context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        scanning = false;
    }

    /** Called by a reader stand-in that comes in range. */
    public void readerInRange(Reader reader) {
        readersInRange.add(reader);
        connect(reader);
    }

    private void connect(Reader reader) {
        if (!scanning || !scanConfiguration.scansFor(reader.getLockServiceCode())) {
            return;
        }
        // Whether a reader opens depends only on whether the endpoint holds any key, and opened
        // and closed are sent at once with no exchange, unlike the SDK, which talks to the reader
        // over Bluetooth.
        if (mobileKeys.keys.isEmpty()) {
            ReaderConnectionCallback.broadcast(context, ReaderConnectionCallback.FAILED, reader);
        } else {
            ReaderConnectionCallback.broadcast(context, ReaderConnectionCallback.OPENED, reader);
            ReaderConnectionCallback.broadcast(context, ReaderConnectionCallback.CLOSED, reader);
        }
    }
}
