// Stand-in for the door-key framework's server (in process, no network): a test's or the
// example's own call sets it up under a dns, with the auth codes it accepts and the doors each
// gives keys for.
package dkframework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DKServer {
    static final Map<String, DKServer> servers = new HashMap<>();
    private final Map<String, List<String>> doorsByAuthCode = new HashMap<>();

    public DKServer(String dns) {
        servers.put(dns, this);
    }

    /** Accepts authCode from now on, giving keys for these doors (replacing the doors it gave). */
    public DKServer accept(String authCode, String... doors) {
        doorsByAuthCode.put(authCode, Arrays.asList(doors));
        return this;
    }

    List<String> keysFor(String authCode) throws DKException {
        List<String> doors = doorsByAuthCode.get(authCode);
        if (doors == null) {
            throw new DKException("Auth code refused");
        }
        return new ArrayList<>(doors);
    }
}
