package com.calbefen.onity;

/**
 * Framework level settings.
 */
public class DKFrameworkConfig {
    /**
     * Access category code used to filter advertisement records.
     */
    public static final String quickConnectAccessCategory = "";

    /**
     * Field to set rssi threshold.
     */
    public static final int quickConnectRssiThreshold = -100;

    /**
     * Time (in milliseconds) for which we need to scan and connect to the lock.
     */
    public static final long quickConnectTimeout = 60*1000;

    /**
     * Frequency with which credentials need to be synced with the server.
     * This default value is 24 hours.
     */
    public static final long credentialSyncFrequency = 86400000;
}
