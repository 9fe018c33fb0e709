package defy.gravity.carriage.helpers;

import defy.gravity.carriage.maps.Map0;
import defy.gravity.carriage.maps.Map1;
import defy.gravity.carriage.maps.Map2;
import defy.gravity.carriage.maps.Map3;
import defy.gravity.carriage.maps.Map4;

/**
 * Every table is indexed [level][roadId], with levels and roads 0 to 4.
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
	 * A level outside 0 to 4 keeps the empty path but still indexes the tables, which throws.
	 */
	public static float[] getLevelPath(int level, int roadId) {
		float[] path = new float[] {};

		if (level == 0) {
			path = Map0.getLevelPath(roadId);
		}
		if (level == 1) {
			path = Map1.getLevelPath(roadId);
		}
		if (level == 2) {
			path = Map2.getLevelPath(roadId);
		}
		if (level == 3) {
			path = Map3.getLevelPath(roadId);
		}
		if (level == 4) {
			path = Map4.getLevelPath(roadId);
		}

		// The path holds flat x,y pairs, changed in place. In level 2, x 3 becomes mul(300) and y 2
		// becomes mul(2*100-10)=mul(190). An odd trailing value is left untouched.
		for (int i = 0; i < path.length - 1; i += 2) {
			path[i] = ScreenHelper.mul(path[i] * groundBodyTransformX[level][roadId]);
			path[i + 1] = ScreenHelper.mul(path[i + 1] * groundBodyTransformY[level][roadId] + groundBodyPaddingY[level][roadId]);
		}

		if (groundBodyFlipCoordinates[level][roadId]) {
			path = flipHorizontal(path);
		}

		return path;
	}

	public static int getLevelLength(int level, int roadId) {
		if (level == 0) {
			return Map0.LevelLength[roadId];
		}
		if (level == 1) {
			return Map1.LevelLength[roadId];
		}
		if (level == 2) {
			return Map2.LevelLength[roadId];
		}
		if (level == 3) {
			return Map3.LevelLength[roadId];
		}
		if (level == 4) {
			return Map4.LevelLength[roadId];
		}

		// Levels outside 0 to 4 report length 0.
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
