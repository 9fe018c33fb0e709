/*
 * Holds static game tuning tables and identifiers: physics values, pack and upgrade prices, level
 * and road titles, fruit counts, revenues, coin positions and store product ids. Most tables have
 * five entries or are five by five. Three plank and frame sizes are scaled to the screen and stay
 * 0.0f until init() runs. init() reads ScreenHelper.MULTIPLIER, so it must run after that
 * multiplier is set and before any code reads those sizes. Many fields are public, static and not
 * final, so any code can change them while the app runs.
 */
package defy.gravity.carriage;

import defy.gravity.carriage.helpers.ScreenHelper;

public class Configs {

    // true for development, false for release
    public static final boolean IS_DEBUG = false;
    public static final String TAG = "CarryOverTheHill";

    // carriages info
    public static final float[] POWER_START = {0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
    public static final float[] POWER_MAX = {1.2f, 1.4f, 1.6f, 1.8f, 2.0f};
    public static final float[] FRICTION_START = {0.3f, 0.4f, 0.5f, 0.6f, 0.7f};
    public static final float[] FRICTION_MAX = {0.9f, 1.2f, 1.5f, 1.8f, 2.1f};

    // packs
    public static final float[] packBodyRestitutions = {0.4f, 0.6f, 0.2f, 0.4f, 0.1f};
    public static final float[] packWheelRestitutions = {0.4f, 0.6f, 0.2f, 0.4f, 0.1f};

    /**
     * Body density is at least twice wheel density at every index, for example 12.0f against 4.0f
     * at index 2.
     */
    public static final float[] packBodyDensity = {6.0f, 2.0f, 12.0f, 6.0f, 8.0f};
    public static final float[] packWheelDensity = {2.0f, 1.0f, 4.0f, 2.0f, 3.0f};

    public static final int PLANK_AMOUNT_START = 3;
    /**
     * Not final: these stay 0.0f until init() scales 160 and 16 by the screen multiplier.
     */
    public static float PLANK_LENGTH_START;
    public static float PLANK_LENGTH_ITERATOR;

    public static final int WHEEL_AMOUNT_START = 2;

    // level roads
    public static final float[] GROUND_FRICTIONS = new float[]{1.5f, 1.7f, 1.5f, 1.0f, 0.5f};

    /**
     * Stays 0.0f until init() sets it to 1024 times the screen multiplier.
     */
    public static float FRAME_WIDTH;

    public static final float FIRST_AD_AFTER_SEC = 0;

    // Collision group
    public static final short GROUP_GROUND = -2;
    public static final short GROUP_CAR = -1;
    public static final short GROUP_WORLD = 0x0001;
    public static final short GROUP_FRUITS = 0x0002;
    public static final short GROUP_COINS = 0x0003;

    // upgrades
    public static final int WHEEL_AMOUNT_UPGRADE_ID = 0;
    public static final int WHEEL_SIZE_UPGRADE_ID = 1;
    public static final int PLANK_AMOUNT_UPGRADE_ID = 2;
    public static final int PLANK_LENGTH_UPGRADE_ID = 3;
    public static final int POWER_UPGRADE_ID = 4;

    /**
     * Five rows of five counts; each row is non-decreasing, and the values rise from 6 in the
     * first row to 14 in the last.
     */
    public static final int[][] FRUITS_COUNT = new int[][] {
            {6, 6, 6, 7, 7},
            {7, 7, 7, 8, 8},
            {8, 8, 8, 9, 10},
            {10, 10, 10, 12, 12},
            {10, 12, 12, 14, 14}
    };

    // titles
    public static String[] levelRoadDificulties = new String[] {"road 1", "road 2", "road 3", "road 4", "road 5"};
    public static String[] levelDificulties = new String[]{"very easy", "easy", "medium", "hard", "very hard"};

    public static String[] levelNames = new String[] {"lake", "forest", "countryside", "desert", "arctic"};

    public static String[] packNames = new String[] {"WOODEN CART", "RUBBER CART", "METAL CART", "SPINY CART", "ICE CART"};
    /**
     * The first pack costs 0; the others run from 300,000 to 1,000,000.
     */
    public static int[] packPrices = new int[] {0, 300 * 1000, 500 * 1000, 750 * 1000, 1000 * 1000};

    public static String[] upgradeName = new String[] {"WHEEL AMOUNT", "WHEEL SIZE", "PLANK AMOUNT", "PLANK LENGTH", "POWER"};
    /**
     * Fifteen prices, where index n costs (n + 2) squared times 1000; for example, index 3 gives 5
     * * 5 * 1000 = 25000 and index 14 gives 16 * 16 * 1000 = 256000.
     */
    public static int[] upgradePrices = new int[] {4000, 9000, 16000, 25000, 36000, 49000, 64000, 81000, 100000, 121000, 144000, 169000, 196000, 225000, 256000};

    /**
     * Five rows of five values; every row rises from left to right, and each row starts above the
     * previous row's last value.
     */
    public static int[][] LEVEL_REVENUE = new int[][] {
            {6005, 8505, 13505, 20505, 24005},
            {45006, 51606, 64806, 80406, 88206},
            {134407, 146307, 170107, 196707, 210007},
            {254106, 270207, 302407, 337407, 354907},
            {411607, 431907, 472506, 553007, 700007}
    };

    public static int COINS_REVENUE_PERCENT = 15;

    public static String SKU_50K = "coins_50k";
    public static String SKU_200K = "coins_200k";
    public static String SKU_400K = "coins_400k";
    public static String SKU_800K = "coins_800k";
    public static String SKU_1600K = "coins_1600k";

    public static String SKU_SLOT_2 = "slot_2";
    public static String SKU_SLOT_3 = "slot_3";
    public static String SKU_SLOT_4 = "slot_4";

    /**
     * These five ids are the list that MainActivity hands to the promotion manager and then
     * matches against purchased ids.
     */
    public static String SKU_PROMOTION_1 = "promotion_1";
    public static String SKU_PROMOTION_2 = "promotion_2";
    public static String SKU_PROMOTION_3 = "promotion_3";
    public static String SKU_PROMOTION_4 = "promotion_4";
    public static String SKU_PROMOTION_5 = "promotion_5";

    public static String ONE_MONTH_SUB = "one_month_subscription";
    public static String THREE_MONTHS_SUB = "three_months_subscription";
    public static String ONE_YEAR_SUB = "one_year_subscription";

    /**
     * Five by five; every inner array is either empty or holds four values, and only two entries,
     * both in row 2, are non-empty.
     */
    public static float[][][] bridges = {
            {new float[]{}, new float[]{}, new float[]{}, new float[]{}, new float[]{}},

            {new float[]{}, new float[]{}, new float[]{}, new float[]{}, new float[]{}},

            {
                    new float[]{7214.f, 565.f, 8004.f, 565.f},
                    new float[]{},
                    new float[]{12220.f, 600.f, 12890.f, 600.f},
                    new float[]{},
                    new float[]{}
            },

            {new float[]{}, new float[]{}, new float[]{}, new float[]{}, new float[]{}},

            {new float[]{}, new float[]{}, new float[]{}, new float[]{}, new float[]{}},

    };

    /**
     * Five rows with one, two, four, four and four values per entry; the values within each entry
     * are in ascending order.
     */
    public static float[][][] COINS_LOCATIONS = {
            {
                    {4000.f},
                    {4000.f},
                    {4000.f},
                    {4000.f},
                    {4000.f}
            },

            {
                    {4000.f, 8000.f},
                    {4000.f, 8000.f},
                    {4000.f, 8000.f},
                    {4000.f, 8000.f},
                    {4000.f, 8000.f}
            },

            {
                    {3740.f, 8130.f, 12100.f, 15700.f},
                    {4000.f, 8000.f, 12000.f, 16000.f},
                    {4000.f, 8000.f, 13702.f, 16000.f},
                    {4000.f, 8000.f, 12000.f, 16000.f},
                    {4000.f, 8000.f, 12000.f, 15550.f}

            },


            {
                    {4000.f, 8000.f, 11500.f, 16180.f},
                    {4500.f, 8000.f, 12200.f, 16000.f},
                    {4000.f, 8000.f, 12000.f, 16000.f},
                    {4700.f, 8000.f, 12700.f, 16000.f},
                    {4000.f, 8000.f, 12400.f, 15600.f}
            },

            {
                    {4000.f, 8000.f, 12000.f, 16000.f},
                    {4000.f, 8000.f, 12000.f, 16000.f},
                    {4100.f, 8000.f, 12000.f, 16000.f},
                    {4300.f, 8000.f, 12000.f, 16000.f},
                    {4000.f, 8200.f, 12000.f, 15800.f}
            }

    };

    /**
     * Must be called after ScreenHelper.MULTIPLIER is set; with a multiplier of 1.5 it gives a
     * plank start of 240, a plank step of 24 and a frame width of 1536.
     */
    public static void init() {
        PLANK_LENGTH_START = 160 * ScreenHelper.MULTIPLIER;
        PLANK_LENGTH_ITERATOR = 16 * ScreenHelper.MULTIPLIER;
        FRAME_WIDTH = 1024 * ScreenHelper.MULTIPLIER;
    }

}
