package defy.gravity.carriage.maps;

/**
 * The countryside roads, in metres, y pointing up (see MapHelper's tables for world 2).
 */
public class Map2 {
    /**
     * Frames per road, at most AssetsHelper.groundTextures.length.
     */
    public static final int[] LevelLength = {18, 18, 18, 18, 18};

    /**
     * A new array on every call, as MapHelper transforms it in place.
     */
    public static float[] getLevelPath(int road) {
        return Ground.path(2, road, LevelLength[road]);
    }
}
