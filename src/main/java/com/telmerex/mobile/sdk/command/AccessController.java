package com.telmerex.mobile.sdk.command;

import com.telmerex.mobile.sdk.core.FileName;
import com.telmerex.mobile.sdk.key.KeyInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives each key type access to the files it is granted, and to no others.
 */
public class AccessController {
   private final Set<List<Object>> grants = new HashSet<>();

   public void grant(FileName fileName, KeyInfo.KeyType keyType) {
      grants.add(Arrays.asList(fileName, keyType));
   }

   public boolean isAccessible(AccessRequest request, double time) {
      return grants.contains(Arrays.asList(request.fileName, request.keyType));
   }
}
