package defy.gravity.carriage.maps;

import com.badlogic.gdx.math.MathUtils;

import defy.gravity.carriage.Configs;
import defy.gravity.carriage.helpers.MapHelper;

/**
 * The ground of every road, shared by Map0 to Map4: level under the cart's start, then one valley
 * a frame that gets deeper from road 0 to road 4 and from world to world, level again before the
 * finish line, and a dip under each span of Configs.bridges with level ground at the deck's height
 * on both sides. The lake roads fall toward the lake all the way, so that even the default cart,
 * one wheel with its body dragging behind, rolls to the finish of the first road. The ground is
 * laid out in MapHelper's units (X, Y: pixels, y up) with a point every STEP, then handed back in
 * the world's own units, which MapHelper turns into X and Y again.
 */
final class Ground {
    private static final float STEP = 32;
    private static final float START_Y = 400;
    private static final float FRAME = 1024;
    private static final float BRIDGE_GAP = 200;
    private static final float BRIDGE_DIP = 200;
    private static final float LAKE_START_Y = 520;
    private static final float LAKE_DROP = 900;

    private Ground() {
    }

    static float[] path(int world, int road, int frames) {
        float[] bridge = Configs.bridges[world][road];
        // The deck lies on the same line as the ground body: Y = bridge y - 493 (see GameScreen).
        float deckY = bridge.length == 0 ? 0 : bridge[1] - 493;
        float finishX = (frames - 1) * FRAME - 200;
        float startY = world == 0 ? LAKE_START_Y : START_Y;
        float drop = world == 0 ? LAKE_DROP : 0;
        // A valley's steepest slope, from 0.1 on road 0 of world 0 up to 0.54 on road 4 of world 4.
        float depth = FRAME * (0.1f + 0.08f * road + 0.03f * world) / MathUtils.PI;

        int points = (int) (frames * FRAME / STEP) + 1;
        float[] path = new float[points * 2];
        for (int i = 0; i < points; i++) {
            float x = i * STEP;
            float y = startY - drop * MathUtils.clamp(x / (finishX - 300), 0, 1);
            if (bridge.length != 0) {
                // Slopes from the start down (or up) to the deck, level from BRIDGE_GAP before it.
                float t = MathUtils.clamp((x - FRAME) / (bridge[0] - BRIDGE_GAP - FRAME), 0, 1);
                y = startY + (deckY - startY) * t;
                if (x > bridge[0] && x < bridge[2]) {
                    y -= BRIDGE_DIP * MathUtils.sin(MathUtils.PI * (x - bridge[0]) / (bridge[2] - bridge[0]));
                }
            }
            float valleyStart = (int) (x / FRAME) * FRAME;
            boolean nearBridge = bridge.length != 0
                    && valleyStart + FRAME > bridge[0] - BRIDGE_GAP && valleyStart < bridge[2] + BRIDGE_GAP;
            if (valleyStart >= FRAME && valleyStart + FRAME <= finishX - 300 && !nearBridge) {
                y -= depth * (1 - MathUtils.cos(MathUtils.PI2 * (x - valleyStart) / FRAME)) / 2;
            }
            path[i * 2] = x / MapHelper.groundBodyTransformX[world][road];
            path[i * 2 + 1] = (y - MapHelper.groundBodyPaddingY[world][road]) / MapHelper.groundBodyTransformY[world][road];
        }
        // MapHelper reverses the roads that it flips, so those are stored from the far end.
        if (MapHelper.groundBodyFlipCoordinates[world][road]) {
            float[] reversed = new float[path.length];
            for (int i = 0; i < path.length; i += 2) {
                reversed[i] = path[path.length - 2 - i];
                reversed[i + 1] = path[path.length - 1 - i];
            }
            path = reversed;
        }
        return path;
    }
}
