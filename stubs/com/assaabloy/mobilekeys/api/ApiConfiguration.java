// Stand-in for the mobile-keys SDK's ApiConfiguration: the application's id and description,
// set through its Builder.
package com.assaabloy.mobilekeys.api;

public class ApiConfiguration {
    String applicationId;
    String applicationDescription;

    public static class Builder {
        private final ApiConfiguration configuration = new ApiConfiguration();

        public Builder setApplicationId(String applicationId) {
            configuration.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            configuration.applicationDescription = applicationDescription;
            return this;
        }

        public ApiConfiguration build() {
            return configuration;
        }
    }
}
