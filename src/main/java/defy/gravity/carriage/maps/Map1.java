package defy.gravity.carriage.maps;

/**
 * The forest roads, in pixels, y pointing down (see MapHelper's tables for world 1).
 */
public class Map1 {
    /**
     * Frames per road, at most AssetsHelper.groundTextures.length.
     */
    public static final int[] LevelLength = {10, 10, 10, 10, 10};

    /**
     * A new array on every call, as MapHelper transforms it in place.
     */
    public static float[] getLevelPath(int road) {
        return Ground.path(1, road, LevelLength[road]);
    }
}
