/*
 * Stores game progress, purchases and settings in one libGDX Preferences store, and converts a
 * chosen part of it to and from a Java-serialized snapshot for cloud sync. Each setter writes one
 * key and flushes at once. Getters supply a default when a key is absent. Many keys join a prefix
 * with indexes, such as a level and a road. serialize reads through the getters into a
 * CloudPreferences object, and deserialize writes one back through the setters, but only when its
 * save id is newer than the local one.
 */
package defy.gravity.carriage.helpers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import defy.gravity.carriage.Configs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class PreferencesHelper {
    /**
     * Opened while the class is initialised, so Gdx.app must exist before any member of this class
     * is first used; every method shares this one store.
     */
    public static Preferences game = Gdx.app.getPreferences("cothgamev0");

    public static void setLastBuildVersion(int lastBuildVersion) {
        game.putInteger("lastBuildVersion", lastBuildVersion);
        game.flush();
    }

    public static int getLastBuildVersion() {
        return game.getInteger("lastBuildVersion", 0);
    }

    public static void setCoins(int coins) {
        game.putInteger("coins", coins);
        game.flush();
    }

    public static int getCoins() {
        return game.getInteger("coins", 0);
    }


    /**
     * Key example: index 2 and pack 1 give cartslot2pack1. getSavedCart builds the same key, also
     * with the slot index first.
     */
    public static void saveCart(int index, int pack, String cartStr) {
        game.putString("cartslot" + index + "pack" + pack, cartStr);
        game.flush();
    }

    public static void setPromotionReward(boolean isRewarded) {
        game.putBoolean("promotion_rewarded", isRewarded);
        game.flush();
    }

    public static boolean getPromotionReward() {
        return game.getBoolean("promotion_rewarded", false);
    }

    public static String getSavedCart(int index, int pack) {
        return game.getString("cartslot" + index + "pack" + pack);
    }


    /**
     * One last-cart entry per pack, for example lastCartSave3 for pack 3.
     */
    public static void saveLastCart(int pack, String cartStr) {
        game.putString("lastCartSave" + pack, cartStr);
        game.flush();
    }

    public static void setGamesPlayed(int gamesPlayed) {
        game.putInteger("gamesPlayed", gamesPlayed);
        game.flush();
    }

    public static int getGamesPlayed() {
        return game.getInteger("gamesPlayed", 0);
    }

    public static boolean hasSavedLastCart(int pack) {
        // A stored empty string counts as no save, because the default used for an absent key is
        // also empty.
        return !"".equals(game.getString("lastCartSave" + pack, ""));
    }

    public static String getSavedLastCart(int pack) {
        // When nothing is stored, a fixed built-in layout string comes back instead; use
        // hasSavedLastCart to tell the two cases apart.
        return game.getString("lastCartSave" + pack,
                "[{x:-83,y:46},{x:-60,y:-21},{x:-54,y:-23},{x:64,y:-23}]*[{x:69,y:-64},{x:69,y:-64}]");
    }


    // Levels are capped at 14
    public static int getUpgradeLvl(int pack, int upgrade) {
        int res = game.getInteger("pack" + pack + "upgrade" + upgrade, 0);
        // Only reads are clamped, because setUpgradeLvl stores any value; a stored 20 reads back
        // as 14.
        if (res > 14) res = 14;
        return res;
    }

    public static void setUpgradeLvl(int pack, int upgrade, int level) {
        game.putInteger("pack" + pack + "upgrade" + upgrade, level);
        game.flush();
    }


    public static boolean isLevelRoadOpen(int level, int road) {
        boolean open = game.getBoolean("lvl" + level + "road" + road, false);
        // Level 0, road 0 is the starting road. The first read that finds it closed writes it as
        // open and flushes, so this getter can change stored state, even during serialize.
        if ((level == 0 && road == 0) && !open) {
            setLevelRoadOpen(level, road, true);
            open = true;
        }
        return open;
    }

    public static void setLevelRoadOpen(int level, int road, boolean isOpened) {
        game.putBoolean("lvl" + level + "road" + road, isOpened);
        game.flush();
    }

    public static boolean isPackOpen(int id) {
        boolean open = game.getBoolean("pack" + id, false);
        // Pack 0 is opened and persisted on its first read, in the same way as the starting road.
        if (id == 0 && !open) {
            setPackOpen(id, true);
            open = true;
        }
        return open;
    }

    public static void setPackOpen(int id, boolean isOpened) {
        game.putBoolean("pack" + id, isOpened);
        game.flush();
    }

    public static boolean isSlotOpen(int id) {

        // On iOS every slot reports open, without reading or writing the store; elsewhere slot 0
        // is opened and persisted on its first read.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            return true;
        }

        boolean open = game.getBoolean("slot" + id, false);
        if (id == 0 && !open) {
            setSlotOpen(id, true);
            open = true;
        }
        return open;
    }

    public static void setSlotOpen(int id, boolean isOpened) {
        game.putBoolean("slot" + id, isOpened);
        game.flush();
    }

    public static boolean isSoundEnabled() {
        return game.getBoolean("isSoundEnabled", true);
    }

    public static void setSoundEnabled(boolean isSoundEnabled) {
        game.putBoolean("isSoundEnabled", isSoundEnabled);
        game.flush();
    }

    public static void setAdFree(boolean isAdFree) {
        game.putBoolean("isAdFree", isAdFree);
        game.flush();
    }

    public static boolean isAdFree() {
        return game.getBoolean("isAdFree", false);
    }

    /**
     * Uses the same awardedCoins prefix as setCoinsAwardedOnInApp, so a sku marked through either
     * method reads as awarded through both checks.
     */
    public static void setCoinsAwardedOnSubscription(String sku) {
        game.putBoolean("awardedCoins" + sku, true);
        game.flush();
    }

    public static boolean areCoinsAwardedForSubscription(String sku) {
        return game.getBoolean("awardedCoins" + sku, false);
    }


    public static void setCoinsAwardedOnInApp(String sku) {
        game.putBoolean("awardedCoins" + sku, true);
        game.flush();
    }

    public static boolean areCoinsAwardedForInApp(String sku) {
        return game.getBoolean("awardedCoins" + sku, false);
    }

    public static void setIsRated(boolean isRated) {
        game.putBoolean("isRated", isRated);
        game.flush();
    }

    public static boolean isRated() {
        return game.getBoolean("isRated", false);
    }

    public static void setIsLiked(boolean isLiked) {
        game.putBoolean("isLiked", isLiked);
        game.flush();
    }

    public static boolean isLiked() {
        return game.getBoolean("isLiked", false);
    }

    /**
     * World records are not part of the cloud snapshot, unlike personal records.
     */
    public static void setWorldRecord(int level, int road, long time) {
        game.putLong("worldRecord" + level + "road" + road, time);
        game.flush();
    }

    public static long getWorldRecord(int level, int road) {
        return game.getLong("worldRecord" + level + "road" + road, 0);
    }

    public static void setPersonalRecord(int level, int road, long time) {
        game.putLong("personalRecord" + level + "road" + road, time);
        game.flush();
    }

    public static long getPersonalRecord(int level, int road) {
        return game.getLong("personalRecord" + level + "road" + road, 0);
    }

    public static int getSaveId() {
        return game.getInteger("saveId", 0);
    }

    public static void setSaveId(int saveId) {
        game.putInteger("saveId", saveId);
        game.flush();
    }

    /**
     * Example: a stored 3 becomes 4 and is flushed through setSaveId.
     */
    public static void incrementSaveId() {
        setSaveId(getSaveId() + 1);
    }

    public static boolean getAutoGameCenterLogin() {
        return game.getBoolean("autoGameCenterLogon", false);
    }

    public static void setAutoGameCenterLogin(boolean autoGameCenterLogon) {
        game.putBoolean("autoGameCenterLogon", autoGameCenterLogon);
        game.flush();
    }

    /**
     * Builds a snapshot with fixed sizes: 5 levels by 5 roads for open flags and personal records,
     * 5 packs each with a last cart and 4 cart slots, 5 by 5 upgrade levels and 4 slot flags. It
     * returns the serialized bytes, or prints the exception and returns null if writing fails.
     */
    public static byte[] serialize() {

        try {

            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            ObjectOutput out = new ObjectOutputStream(bStream);

            CloudPreferences cloudPreferences = new CloudPreferences();
            cloudPreferences.isAdFree = isAdFree();
            cloudPreferences.coins = getCoins();
            cloudPreferences.isLikedUs = isLiked();
            cloudPreferences.isRatedUs = isRated();
            cloudPreferences.buildVersion = getLastBuildVersion();
            // The snapshot carries the local id plus one and leaves the local id unchanged. A
            // local id of 3 gives a snapshot id of 4, which beats a device still at 3 in
            // deserialize.
            cloudPreferences.saveId = getSaveId() + 1;

            cloudPreferences.levelRoadsOpen = new boolean[5][5];
            cloudPreferences.personalRecords = new long[5][5];
            for (int i = 0; i < cloudPreferences.levelRoadsOpen.length; i++) {
                for (int y = 0; y < cloudPreferences.levelRoadsOpen[i].length; y++) {
                    cloudPreferences.levelRoadsOpen[i][y] = isLevelRoadOpen(i, y);
                    cloudPreferences.personalRecords[i][y] = getPersonalRecord(i, y);
                }
            }

            cloudPreferences.packsOpen = new boolean[5];
            cloudPreferences.lastCartSave = new String[5];
            cloudPreferences.slotSaves = new String[5][4];

            for (int i = 0; i < cloudPreferences.packsOpen.length; i++) {
                cloudPreferences.packsOpen[i] = isPackOpen(i);
                // An absent last cart stays null in the array, so deserialize skips it and the
                // receiving device keeps its own value rather than the built-in default.
                if (hasSavedLastCart(i)) {
                    cloudPreferences.lastCartSave[i] = getSavedLastCart(i);
                }
                for (int y = 0; y < cloudPreferences.slotSaves[i].length; y++) {
                    // getSavedCart takes the slot first and the pack second, so y and i appear in
                    // the opposite order from the array indexes.
                    cloudPreferences.slotSaves[i][y] = getSavedCart(y, i);
                }
            }

            cloudPreferences.upgradesLevels = new int[5][5];
            for (int i = 0; i < cloudPreferences.upgradesLevels.length; i++) {
                for (int y = 0; y < cloudPreferences.upgradesLevels[i].length; y++) {
                    cloudPreferences.upgradesLevels[i][y] = getUpgradeLvl(i, y);
                }
            }

            cloudPreferences.slotsOpen = new boolean[4];
            for (int i = 0; i < cloudPreferences.slotsOpen.length; i++) {
                cloudPreferences.slotsOpen[i] = isSlotOpen(i);
            }

            out.writeObject(cloudPreferences);
            // Flushing pushes the object stream's buffered data into bStream; without it
            // toByteArray could miss the end of the stream.
            out.flush();
            out.close();
            bStream.close();

            return bStream.toByteArray();
        } catch (IOException e) {
            System.out.println(e);
        }
        return null;
    }

    /**
     * Applies a snapshot from serialize only when its saveId is greater than the local one. A
     * failure to read the object, including a rejected class, is swallowed and nothing is applied.
     */
    public static void deserialize(byte[] dataStorage) {

        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(dataStorage);
            ObjectInput in = new ObjectInputStream(bis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Each class descriptor is checked before its class is loaded, so only
                    // CloudPreferences, its superclasses and the allowed array types can be
                    // created. Anything else raises InvalidClassException, which is an IOException
                    // and is caught below.
                    if (!isCloudPreferencesType(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in cloud save");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object readObject = in.readObject();

            if (readObject != null) {
                // The top-level object must be a CloudPreferences; another permitted type, such as
                // a bare array, changes nothing.
                if (readObject instanceof CloudPreferences) {
                    CloudPreferences cloudPreferences = (CloudPreferences) readObject;

                    // Only a strictly newer id is applied; a local 4 and a snapshot 4 leave
                    // everything as it is.
                    if (getSaveId() < cloudPreferences.saveId) {
                        Gdx.app.debug(Configs.TAG, "Game save applied!");
                        // This only turns ad-free on and never clears it, so ad-free status set on
                        // either device stays after a restore.
                        if (cloudPreferences.isAdFree) setAdFree(true);
                        setCoins(cloudPreferences.coins);
                        setIsLiked(cloudPreferences.isLikedUs);
                        setIsRated(cloudPreferences.isRatedUs);
                        setSaveId(cloudPreferences.saveId);


                        // Loop bounds come from the snapshot's own arrays, not from the fixed
                        // sizes in serialize. Each setter flushes separately, so the snapshot is
                        // written one key at a time.
                        for (int i = 0; i < cloudPreferences.levelRoadsOpen.length; i++) {
                            for (int y = 0; y < cloudPreferences.levelRoadsOpen[i].length; y++) {
                                setLevelRoadOpen(i, y, cloudPreferences.levelRoadsOpen[i][y]);
                                setPersonalRecord(i, y, cloudPreferences.personalRecords[i][y]);
                            }
                        }

                        for (int i = 0; i < cloudPreferences.packsOpen.length; i++) {
                            setPackOpen(i, cloudPreferences.packsOpen[i]);
                            // A null entry means the sending device had no last cart for that
                            // pack, so the local value is kept.
                            if (cloudPreferences.lastCartSave[i] != null)
                                saveLastCart(i, cloudPreferences.lastCartSave[i]);
                            for (int y = 0; y < cloudPreferences.slotSaves[i].length; y++) {
                                saveCart(y, i, cloudPreferences.slotSaves[i][y]);
                            }
                        }

                        for (int i = 0; i < cloudPreferences.upgradesLevels.length; i++) {
                            for (int y = 0; y < cloudPreferences.upgradesLevels[i].length; y++) {
                                setUpgradeLvl(i, y, cloudPreferences.upgradesLevels[i][y]);

                            }
                        }

                        for (int i = 0; i < cloudPreferences.slotsOpen.length; i++) {
                            setSlotOpen(i, cloudPreferences.slotsOpen[i]);
                        }

                    }
                }
            }

            bis.close();
            in.close();

        } catch (IOException | ClassNotFoundException e) {
            // ignored
        }
    }

    private static boolean isCloudPreferencesType(String name) {
        if (name.startsWith("[")) {
            // Every leading bracket is stripped: [[Z becomes Z, whose length of one marks a
            // primitive element type, and [[Ljava.lang.String; becomes Ljava.lang.String;. Any
            // other element type is refused.
            String element = name;
            while (element.startsWith("[")) element = element.substring(1);
            return element.length() == 1 || "Ljava.lang.String;".equals(element);
        }
        // A non-array name must match CloudPreferences or one of its superclasses below Object,
        // because serialization resolves a descriptor for each class in that chain.
        for (Class<?> c = CloudPreferences.class; c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().equals(name)) return true;
        }
        return false;
    }

    public static boolean hasInterstitialAdCounter() {
        // Tests only that the key exists, whatever its value; no method in this class writes it.
        return game.contains("interstitialAdCounter");
    }

}
