// Stand-in for the mobile-keys SDK's NfcParameters: how many NFC transactions an opening needs
// and the back-off between them.
package com.assaabloy.mobilekeys.api.hce;

public class NfcParameters {
    private final int numberOfNfcTransactionsNeeded;
    private final int transactionBackOff;

    public NfcParameters(int numberOfNfcTransactionsNeeded, int transactionBackOff) {
        this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
        this.transactionBackOff = transactionBackOff;
    }

    public int numberOfNfcTransactionsNeeded() {
        return numberOfNfcTransactionsNeeded;
    }

    public int transactionBackOff() {
        return transactionBackOff;
    }
}
