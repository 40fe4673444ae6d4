// Stand-in for the mobile-keys SDK's ReaderConnectionCallback: receives the SDK's reader
// connection broadcasts within the app and hands each to the registered listener.
package com.assaabloy.mobilekeys.api.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public class ReaderConnectionCallback extends BroadcastReceiver {
    public static final String OPENED = "opened";
    public static final String CLOSED = "closed";
    public static final String FAILED = "failed";
    private static final String ACTION = "com.assaabloy.mobilekeys.api.ble.READER_CONNECTION";
    private final Context context;
    private ReaderConnectionListener listener;

    public ReaderConnectionCallback(Context context) {
        this.context = context;
    }

    public void registerReceiver(ReaderConnectionListener listener) {
        this.listener = listener;
        ContextCompat.registerReceiver(context, this, new IntentFilter(ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /** Sent by the ReaderConnectionController. */
    public static void broadcast(Context context, String event, Reader reader) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("event", event).putExtra("lockServiceCode", reader.getLockServiceCode()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Reader reader = new Reader(intent.getIntExtra("lockServiceCode", 0));
        // The opening type, result and status are fixed here (TAP, SUCCESS, NO_KEY), and any event
        // other than opened or closed counts as a failure, whereas the SDK reports the actual
        // ones.
        switch (intent.getStringExtra("event")) {
            case OPENED:
                listener.onReaderConnectionOpened(reader, OpeningType.TAP);
                break;
            case CLOSED:
                listener.onReaderConnectionClosed(reader, OpeningResult.SUCCESS);
                break;
            default:
                listener.onReaderConnectionFailed(reader, OpeningType.TAP, OpeningStatus.NO_KEY);
        }
    }
}
