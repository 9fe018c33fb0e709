package defy.gravity.carriage.maps;

/**
 * The desert roads, in metres, y pointing up (see MapHelper's tables for world 3).
 */
public class Map3 {
    /**
     * Frames per road, at most AssetsHelper.groundTextures.length.
     */
    public static final int[] LevelLength = {18, 18, 18, 18, 18};

    /**
     * A new array on every call, as MapHelper transforms it in place.
     */
    public static float[] getLevelPath(int road) {
        return Ground.path(3, road, LevelLength[road]);
    }
}
