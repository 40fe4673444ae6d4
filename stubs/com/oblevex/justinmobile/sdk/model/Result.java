// Stand-in for the lock SDK's Result: the operation result code a lock answered.
package com.oblevex.justinmobile.sdk.model;

public class Result {
    private final int opResult;

    public Result(int opResult) {
        this.opResult = opResult;
    }

    public int getOpResult() {
        return opResult;
    }
}
