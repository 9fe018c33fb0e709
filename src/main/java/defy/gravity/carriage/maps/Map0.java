package defy.gravity.carriage.maps;

/**
 * The lake roads, in pixels, y pointing down (see MapHelper's tables for world 0).
 */
public class Map0 {
    /**
     * Frames per road, at most AssetsHelper.groundTextures.length.
     */
    public static final int[] LevelLength = {6, 6, 6, 6, 6};

    /**
     * A new array on every call, as MapHelper transforms it in place.
     */
    public static float[] getLevelPath(int road) {
        return Ground.path(0, road, LevelLength[road]);
    }
}
