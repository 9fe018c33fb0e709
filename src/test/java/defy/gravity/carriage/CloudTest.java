/*
 * Checks that PreferencesHelper.serialize captures every kind of saved progress and that
 * deserialize restores it, but only from a snapshot newer than the local save and only from a
 * stream of the expected classes. The save id read after an import shows whether it was taken: 1
 * after the accepted snapshot, 0 when the stream was refused.
 */
package defy.gravity.carriage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import defy.gravity.carriage.helpers.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    @Test
    public void snapshotCarriesProgressAndOnlyANewerOneIsImported() {
        // Writes one value of each stored kind, coins, open roads, records, packs, last and slot
        // carts, upgrades and slots, before the app starts.
        Phone.start(() -> {
            PreferencesHelper.setCoins(4321);
            PreferencesHelper.setLevelRoadOpen(1, 2, true);
            PreferencesHelper.setPersonalRecord(1, 2, 61000);
            PreferencesHelper.setPackOpen(3, true);
            PreferencesHelper.saveLastCart(3, "last");
            PreferencesHelper.saveCart(1, 3, "slot");
            PreferencesHelper.setUpgradeLvl(3, 4, 7);
            PreferencesHelper.setSlotOpen(2, true);
        });
        byte[] snapshot = PreferencesHelper.serialize();

        // Three values are changed after the snapshot so that seeing them restored proves the
        // import overwrote local state.
        PreferencesHelper.setCoins(0);
        PreferencesHelper.setLevelRoadOpen(1, 2, false);
        PreferencesHelper.setUpgradeLvl(3, 4, 0);
        PreferencesHelper.deserialize(snapshot);
        assertEquals(4321, PreferencesHelper.getCoins());
        assertTrue(PreferencesHelper.isLevelRoadOpen(1, 2));
        assertEquals(61000, PreferencesHelper.getPersonalRecord(1, 2));
        assertTrue(PreferencesHelper.isPackOpen(3));
        assertEquals("last", PreferencesHelper.getSavedLastCart(3));
        assertEquals("slot", PreferencesHelper.getSavedCart(1, 3));
        assertEquals(7, PreferencesHelper.getUpgradeLvl(3, 4));
        assertTrue(PreferencesHelper.isSlotOpen(2));
        // After the import the save id reads 1, which the same snapshot applied again does not
        // exceed.
        assertEquals(1, PreferencesHelper.getSaveId());

        // The same snapshot again is not newer than what it made.
        PreferencesHelper.setCoins(5);
        PreferencesHelper.deserialize(snapshot);
        assertEquals(5, PreferencesHelper.getCoins());
    }

    @Test
    public void aStreamWithAForeignClassIsRefused() throws Exception {
        Phone.start(() -> PreferencesHelper.setCoins(5));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // A serialized java.util.Date is a well-formed object stream of a class the save format
        // does not use; deserialize must ignore it, leaving coins at 5 and the save id at 0.
        out.writeObject(new java.util.Date());
        out.close();
        PreferencesHelper.deserialize(bytes.toByteArray());
        assertEquals(5, PreferencesHelper.getCoins());
        assertEquals(0, PreferencesHelper.getSaveId());
    }
}
