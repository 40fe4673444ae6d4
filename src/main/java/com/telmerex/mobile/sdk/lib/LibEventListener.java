package com.telmerex.mobile.sdk.lib;

import java.util.UUID;

/**
 * Receives a library's state changes and its services' events, each with the service id and id
 * mode; device is the remote device's id.
 */
public interface LibEventListener {
   void onLibStateChanged(LibSource source, LibState state);

   void onServiceActivated(LibSource source, long serviceId, IdMode mode);

   void onServiceDeactivated(LibSource source, long serviceId, IdMode mode);

   void onDataReceived(LibSource source, long serviceId, IdMode mode, byte[] data, UUID device);

   void onDataSent(LibSource source, long serviceId, IdMode mode, byte[] data, UUID device);

   /** Returns true to answer the remote device's read. */
   boolean onReadRequest(LibSource source, long serviceId, IdMode mode, UUID device);

   void onDisconnected(LibSource source, UUID device);
}
