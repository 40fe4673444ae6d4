// Stand-in for a door lock of the door-key framework (BLE, in process): a test's or the example's
// own call puts it in range with its rssi and access category; in range, it opens for a key to
// its door.
package dkframework;

import java.util.ArrayList;
import java.util.List;

public class DKLock {
    static final List<DKLock> inRange = new ArrayList<>();
    final String door;
    final int rssi;
    final String accessCategory;

    public DKLock(String door, int rssi, String accessCategory) {
        this.door = door;
        this.rssi = rssi;
        this.accessCategory = accessCategory;
    }

    public void enterRange() {
        inRange.add(this);
        if (DKFramework.scanning != null) {
            DKFramework.scanning.report();
        }
    }

    public void leaveRange() {
        inRange.remove(this);
    }

    boolean open(List<String> keys) {
        return inRange.contains(this) && keys.contains(door);
    }

    @Override
    public String toString() {
        return "door " + door;
    }
}
