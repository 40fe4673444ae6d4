// Stand-in for the mobile-keys SDK's MobileKey: a key the credential server granted.
package com.assaabloy.mobilekeys.api;

public class MobileKey {
    private final String externalId;
    private final String label;
    private final String cardNumber;

    public MobileKey(String externalId, String label, String cardNumber) {
        this.externalId = externalId;
        this.label = label;
        this.cardNumber = cardNumber;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getLabel() {
        return label;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
