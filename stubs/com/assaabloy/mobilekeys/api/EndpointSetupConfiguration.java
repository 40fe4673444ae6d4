// Stand-in for the mobile-keys SDK's EndpointSetupConfiguration: the default endpoint set-up,
// which has no settings here.
package com.assaabloy.mobilekeys.api;

public class EndpointSetupConfiguration {
    public static class Builder {
        public EndpointSetupConfiguration build() {
            return new EndpointSetupConfiguration();
        }
    }
}
