/*
 * Tests KeyMigrationJob, which walks a list of KeyRecords, sends the added keys to an event sink
 * as one batch, and returns a result or throws. Each job appends to the shared events list, so
 * counts run across a test.
 */
package app.keys.sync;

import com.assaabloy.mobilekeys.api.MigrationException;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static app.keys.sync.KeyRecord.Status.ADDED;
import static app.keys.sync.KeyRecord.Status.FAILED;
import static app.keys.sync.KeyRecord.Status.SKIPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class KeyMigrationJobTest {
    private final List<KeyBatchEvent> events = new ArrayList<>();

    @Test
    public void reportsTheAddedKeysAndPassesOverSkippedOnes() {
        MobileKeysCallback callback = new MobileKeysCallback() {
            public void handleMobileKeysTransactionCompleted() {}

            public void handleMobileKeysTransactionFailed(MobileKeysException cause) {}
        };
        // Skipped keys stay out of the batch: a, b, c with b skipped reports a and c.
        SyncResult result = new KeyMigrationJob(Arrays.asList(new KeyRecord("a", ADDED), new KeyRecord("b", SKIPPED),
                new KeyRecord("c", ADDED)), events::add, callback).execute();
        assertEquals(new CallbackResult(callback), result);
        assertTrue(events.get(0) instanceof KeyBatchSuccess);
        assertEquals(Arrays.asList("a", "c"), events.get(0).getKeys());
        // With no added keys and no callback the job returns EmptyResult(true) and sends nothing,
        // so the count stays 1.
        assertEquals(new EmptyResult(true), new KeyMigrationJob(Arrays.asList(new KeyRecord("d", SKIPPED)), events::add, null).execute());
        assertEquals(1, events.size());
    }

    @Test
    public void stopsAtTheFirstFailedKey() {
        KeyMigrationJob job = new KeyMigrationJob(Arrays.asList(new KeyRecord("a", ADDED), new KeyRecord("b", FAILED),
                new KeyRecord("c", FAILED)), events::add, null);
        // The first failed key's id becomes the message; c, also failed, adds no second event.
        assertEquals("b", assertThrows(MigrationException.class, job::execute).getMessage());
        assertEquals(1, events.size());
        // That single event is a failure batch holding the keys added before b.
        assertFalse(events.get(0) instanceof KeyBatchSuccess);
        assertEquals(Arrays.asList("a"), events.get(0).getKeys());
        assertEquals("b", events.get(0).getFailedKey());
    }
}
