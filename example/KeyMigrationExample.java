import app.keys.sync.KeyMigrationJob;
import app.keys.sync.KeyRecord;

import com.assaabloy.mobilekeys.api.MigrationException;

import org.junit.Test;

import java.util.Arrays;

import static app.keys.sync.KeyRecord.Status.ADDED;
import static app.keys.sync.KeyRecord.Status.FAILED;
import static app.keys.sync.KeyRecord.Status.SKIPPED;

/**
 * KeyMigrationJob, a library call: migrates key records, tells its listener the keys added (or
 * the key it stopped at) and stops with a MigrationException at the first failed record.
 * Run: mvn -q test -Dtest=KeyMigrationExample
 */
public class KeyMigrationExample {
    @Test
    public void run() {
        System.out.println(new KeyMigrationJob(Arrays.asList(new KeyRecord("front-door", ADDED),
                new KeyRecord("old-gate", SKIPPED)), event -> System.out.println("added " + event.getKeys()), null).execute());
        try {
            new KeyMigrationJob(Arrays.asList(new KeyRecord("garage", ADDED), new KeyRecord("lobby", FAILED)),
                    event -> System.out.println("added " + event.getKeys() + ", failed " + event.getFailedKey()), null).execute();
        } catch (MigrationException e) {
            System.out.println("migration stopped at " + e.getMessage());
        }
    }
}
