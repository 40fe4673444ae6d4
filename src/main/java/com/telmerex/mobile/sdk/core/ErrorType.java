/*
 * Marker interface with no methods, implemented by ErrorCode and taken by BaseException.
 */
package com.telmerex.mobile.sdk.core;

public interface ErrorType {
}
