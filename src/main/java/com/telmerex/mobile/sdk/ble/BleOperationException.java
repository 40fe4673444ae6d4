/*
 * Checked exception for BLE operations, with only Java's default no-argument constructor.
 */
package com.telmerex.mobile.sdk.ble;

public class BleOperationException extends Exception {
}
