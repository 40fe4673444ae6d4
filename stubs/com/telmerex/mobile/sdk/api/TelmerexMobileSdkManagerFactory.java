// Stand-in for the mobile SDK's API (hands out the manager: one per application context).
package com.telmerex.mobile.sdk.api;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class TelmerexMobileSdkManagerFactory {
   private static final Map<Context, TelmerexMobileSdkManager> MANAGERS = new WeakHashMap<>();

   public static synchronized TelmerexMobileSdkManager getInstance(Context context) {
      return MANAGERS.computeIfAbsent(context, TelmerexMobileSdkManager::new);
   }
}
