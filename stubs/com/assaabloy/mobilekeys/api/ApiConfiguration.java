// Stand-in for the mobile-keys SDK's ApiConfiguration: the application's id, set through its
// Builder (the description is not kept).
package com.assaabloy.mobilekeys.api;

public class ApiConfiguration {
    String applicationId;

    public static class Builder {
        private final ApiConfiguration configuration = new ApiConfiguration();

        public Builder setApplicationId(String applicationId) {
            configuration.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            return this;
        }

        public ApiConfiguration build() {
            return configuration;
        }
    }
}
