// Stand-in for the lock SDK's OpResult: groups a lock's operation result code
// (0 opened, 1 key rejected, 2 lock failure; any other code is unknown).
package com.oblevex.justinmobile.sdk.common;

public class OpResult {
    public enum Group { ACCEPTED, FAILURE, REJECTED, UNKNOWN_RESULT }

    public static Group getGroup(int code) {
        switch (code) {
            case 0: return Group.ACCEPTED;
            case 1: return Group.REJECTED;
            case 2: return Group.FAILURE;
            default: return Group.UNKNOWN_RESULT;
        }
    }
}
