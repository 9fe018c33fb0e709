package defy.gravity.carriage.helpers;

import defy.gravity.carriage.maps.Map0;
import defy.gravity.carriage.maps.Map1;
import defy.gravity.carriage.maps.Map2;
import defy.gravity.carriage.maps.Map3;
import defy.gravity.carriage.maps.Map4;

/**
 * Every table is indexed [pack][level], with packs and levels 0 to 4.
 */
public class MapHelper {

	// Data
	public static float[][] groundTexturePaddingY = {
			{ 32, 32, 32, 32, 32 }, // 0
			{ 32, 32, 32, 32, 32 }, // 1
			{ -10, -10, -10, -10, -10 }, // 2
			{ 170, 280, 220, 190, 701 }, // 3
			{ 85, 380, 130, 110, 80 } }; // 4

	/**
	 * Added to each scaled y before ScreenHelper.mul, so it is in unscaled units.
	 */
	public static float[][] groundBodyPaddingY = { { 560, 560, 560, 560, 560 }, // 0
			{ 560, 560, 560, 560, 560 }, // 1
			{ -10, -10, -10, -10, -10 }, // 2
			{ 170, 280, 220, 190, 541 }, // 3
			{ 85, 380, 130, 110, 80 } }; // 4

	public static float[][] groundBodyTransformX = {
			// X = x * multiplyX
			{ 1, 1, 1, 1, 1 }, // 0
			{ 1, 1, 1, 1, 1 }, // 1
			{ 100, 100, 100, 100, 100 }, // 2
			{ 100, 100, 100, 100, 100 }, // 3
			{ 100, 100, 100, 100, 100 } }; // 4

	public static float[][] groundBodyTransformY = {
			// Y = y * multiplyY + offsetY
			{ -1, -1, -1, -1, -1 }, // 0
			{ -1, -1, -1, -1, -1 }, // 1
			{ 100, 100, 100, 100, 100 }, // 2
			{ 100, 100, 100, 100, 100 }, // 3
			{ 100, 100, 100, 100, 100 } }; // 4

	public static boolean[][] groundBodyFlipCoordinates = { { false, false, false, false, false }, // 0
			{ false, true, true, false, true }, // 1
			{ false, false, false, false, false }, // 2
			{ false, false, false, false, false }, // 3
			{ false, false, false, false, false } }; // 4

	/**
	 * A pack outside 0 to 4 keeps the empty path but still indexes the tables, which throws.
	 */
	public static float[] getLevelPath(int pack, int level) {
		float[] path = new float[] {};

		if (pack == 0) {
			path = Map0.getLevelPath(level);
		}
		if (pack == 1) {
			path = Map1.getLevelPath(level);
		}
		if (pack == 2) {
			path = Map2.getLevelPath(level);
		}
		if (pack == 3) {
			path = Map3.getLevelPath(level);
		}
		if (pack == 4) {
			path = Map4.getLevelPath(level);
		}

		// The path holds flat x,y pairs, changed in place. In pack 2, x 3 becomes mul(300) and y 2
		// becomes mul(2*100-10)=mul(190). An odd trailing value is left untouched.
		for (int i = 0; i < path.length - 1; i += 2) {
			path[i] = ScreenHelper.mul(path[i] * groundBodyTransformX[pack][level]);
			path[i + 1] = ScreenHelper.mul(path[i + 1] * groundBodyTransformY[pack][level] + groundBodyPaddingY[pack][level]);
		}

		if (groundBodyFlipCoordinates[pack][level]) {
			path = flipHorizontal(path);
		}

		return path;
	}

	public static int getLevelLength(int pack, int level) {
		if (pack == 0) {
			return Map0.LevelLength[level];
		}
		if (pack == 1) {
			return Map1.LevelLength[level];
		}
		if (pack == 2) {
			return Map2.LevelLength[level];
		}
		if (pack == 3) {
			return Map3.LevelLength[level];
		}
		if (pack == 4) {
			return Map4.LevelLength[level];
		}

		// Packs outside 0 to 4 report length 0.
		return 0;
	}

	/**
	 * Reverses the point order but keeps each pair intact: [a,b,c,d] becomes [c,d,a,b]. Coordinate
	 * values are not mirrored.
	 */
	private static float[] flipHorizontal(float[] pathA) {
		float[] pathB = new float[pathA.length];

		for (int i = 0; i < pathA.length - 1; i += 2) {
			pathB[i] = pathA[pathA.length - 2 - i];
			pathB[i + 1] = pathA[pathA.length - 1 - i];
		}

		return pathB;
	}
}
