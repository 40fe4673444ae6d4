// Stand-in for the mobile-keys SDK's ScanConfiguration: the lock service codes a scan looks for,
// built by its Builder. Scan mode, RSSI sensitivity and Bluetooth mode tune a radio, which the
// stand-in has none of; it keeps scanning while connected, as this project sets it to.
package com.assaabloy.mobilekeys.api.ble;

public class ScanConfiguration {
    private int[] lockServiceCodes;

    public void setLockServiceCodes(int... lockServiceCodes) {
        this.lockServiceCodes = lockServiceCodes;
    }

    public boolean scansFor(int lockServiceCode) {
        for (int code : lockServiceCodes) {
            if (code == lockServiceCode) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final ScanConfiguration configuration = new ScanConfiguration();

        public Builder(OpeningTrigger[] openingTriggers, int... lockServiceCodes) {
            configuration.lockServiceCodes = lockServiceCodes;
        }

        public Builder setScanMode(ScanMode scanMode) {
            return this;
        }

        public Builder setRssiSensitivity(RssiSensitivity rssiSensitivity) {
            return this;
        }

        public Builder setConnectingToReaderStopsScanning(boolean connectingToReaderStopsScanning) {
            return this;
        }

        public Builder setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
            return this;
        }

        public ScanConfiguration build() {
            return configuration;
        }
    }
}
