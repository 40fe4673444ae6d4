// Stand-in for the credential server behind the mobile-keys SDK: in-process, no network. It
// holds the invitation codes it issued, each with the keys it grants, and the endpoints set up
// with them. A test or the example starts one; that stands for a fresh install of the app too.
package com.assaabloy.mobilekeys.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CredentialServer {
    private static CredentialServer current;
    private final Map<String, List<MobileKey>> invitations = new HashMap<>();
    private final Set<String> endpoints = new HashSet<>();
    private boolean reachable = true;

    public static CredentialServer start() {
        MobileKeysApi.instance = null;
        current = new CredentialServer();
        return current;
    }

    /** Issues the invitation code, or grants its endpoint more keys. */
    public void issue(String invitationCode, MobileKey... keys) {
        invitations.computeIfAbsent(invitationCode, code -> new ArrayList<>()).addAll(Arrays.asList(keys));
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    static CredentialServer reach() throws MobileKeysException {
        if (current == null || !current.reachable) {
            throw new MobileKeysException(MobileKeysException.ErrorCode.SERVER_UNREACHABLE);
        }
        return current;
    }

    List<MobileKey> redeem(String invitationCode) throws MobileKeysException {
        if (!invitations.containsKey(invitationCode)) {
            throw new MobileKeysException(MobileKeysException.ErrorCode.INVALID_INVITATION_CODE);
        }
        endpoints.add(invitationCode);
        return keysOf(invitationCode);
    }

    List<MobileKey> keysOf(String endpoint) throws MobileKeysException {
        if (!endpoints.contains(endpoint)) {
            throw new MobileKeysException(MobileKeysException.ErrorCode.ENDPOINT_NOT_SETUP);
        }
        return new ArrayList<>(invitations.get(endpoint));
    }

    void remove(String endpoint) throws MobileKeysException {
        if (!endpoints.remove(endpoint)) {
            throw new MobileKeysException(MobileKeysException.ErrorCode.ENDPOINT_NOT_SETUP);
        }
    }
}
