// Stand-in for the mobile-keys SDK's internal ApiException: an error inside the SDK's API.
package com.assaabloy.mobilekeys.api.internal.util;

public class ApiException extends Exception {
}
