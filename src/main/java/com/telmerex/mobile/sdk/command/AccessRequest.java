/*
 * Mutable pair of file name and key type that AccessController.isAccessible matches against its
 * grants; each field stays null until set.
 */
package com.telmerex.mobile.sdk.command;

import com.telmerex.mobile.sdk.core.FileName;
import com.telmerex.mobile.sdk.key.KeyInfo;

public class AccessRequest {
   FileName fileName;
   KeyInfo.KeyType keyType;

   public void setFileName(FileName fileName) {
      this.fileName = fileName;
   }

   public void setKeyType(KeyInfo.KeyType keyType) {
      this.keyType = keyType;
   }
}
