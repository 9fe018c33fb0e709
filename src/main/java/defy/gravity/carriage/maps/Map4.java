package defy.gravity.carriage.maps;

/**
 * The arctic roads, in metres, y pointing up (see MapHelper's tables for world 4).
 */
public class Map4 {
    /**
     * Frames per road, at most AssetsHelper.groundTextures.length.
     */
    public static final int[] LevelLength = {18, 18, 18, 18, 18};

    /**
     * A new array on every call, as MapHelper transforms it in place.
     */
    public static float[] getLevelPath(int road) {
        return Ground.path(4, road, LevelLength[road]);
    }
}
