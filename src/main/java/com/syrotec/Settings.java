/*
 * Static values read by the app context: the server URL used to start the SDK, the resource names
 * of its credentials, and the registration confirmation method.
 */
package com.syrotec;

import com.telmerex.mobile.sdk.api.types.LcConfirmationMethod;

public class Settings {

  public static final String serverUrl = "https://api.legicconnect.com/public";

  // dormakaba keys
  public static final String MOBILE_APP_ID_KEY = "DMKAppId";
  public static final String MOBILE_USER_KEY = "dmkMobileUser";
  public static final String MOBILE_PASS_KEY = "dmkMobilePassword";

  public static final LcConfirmationMethod lcConfirmationMethod = LcConfirmationMethod.NONE;

}
