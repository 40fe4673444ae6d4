// Stand-in for the door-key framework (no registry serves it): authorises the device at a
// server, keeps and syncs the keys the server gives, discovers the locks in range and opens them.
package dkframework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class DKFramework {
    static DKFramework scanning;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private long syncFrequency;
    private DKServer server;
    private String authCode;
    private List<String> keys = new ArrayList<>();
    private String accessCategory;
    private int rssiThreshold;
    private long scanUntil;
    private Consumer<List<DKLock>> listener;

    /** Syncs the keys every syncFrequency ms while authorised. */
    private final Runnable autoSync = new Runnable() {
        @Override
        public void run() {
            try {
                syncCredentials();
            } catch (DKException e) {
                // tried again next time
            }
            handler.postDelayed(this, syncFrequency);
        }
    };

    public void start(Context context, long credentialSyncFrequency) throws DKException {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw new DKException("Bluetooth LE not supported");
        }
        syncFrequency = credentialSyncFrequency;
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isAuthorized() {
        return server != null;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void authorize(String dns, String authCode) throws DKException {
        if (!started) {
            throw new DKException("Framework not started");
        }
        DKServer found = DKServer.servers.get(dns);
        if (found == null) {
            throw new DKException("No server at " + dns);
        }
        keys = found.keysFor(authCode);
        server = found;
        this.authCode = authCode;
        handler.postDelayed(autoSync, syncFrequency);
    }

    public void syncCredentials() throws DKException {
        if (server == null) {
            throw new DKException("Not authorised");
        }
        keys = server.keysFor(authCode);
    }

    /** Reports the locks in range for which a key is held, now and as locks come in range, until stopped or timed out. */
    public void startDiscovery(String accessCategory, int rssiThreshold, long timeout, Consumer<List<DKLock>> listener) {
        this.accessCategory = accessCategory;
        this.rssiThreshold = rssiThreshold;
        this.listener = listener;
        scanUntil = SystemClock.uptimeMillis() + timeout;
        scanning = this;
        report();
    }

    void report() {
        if (SystemClock.uptimeMillis() > scanUntil) {
            stopDiscovery();
            return;
        }
        List<DKLock> found = new ArrayList<>();
        for (DKLock lock : DKLock.inRange) {
            if (lock.rssi >= rssiThreshold && keys.contains(lock.door)
                    && (accessCategory.isEmpty() || accessCategory.equals(lock.accessCategory))) {
                found.add(lock);
            }
        }
        listener.accept(found);
    }

    public void stopDiscovery() {
        if (scanning == this) {
            scanning = null;
        }
    }

    public void openLock(DKLock lock) throws DKException {
        if (!lock.open(keys)) {
            throw new DKException(lock + " refused to open");
        }
    }

    /** Stops discovery; with clearAuthorization the authorisation and keys go too. */
    public void reset(boolean clearAuthorization) throws DKException {
        if (!started) {
            throw new DKException("Framework not started");
        }
        stopDiscovery();
        if (clearAuthorization) {
            handler.removeCallbacks(autoSync);
            server = null;
            authCode = null;
            keys = new ArrayList<>();
        }
    }
}
