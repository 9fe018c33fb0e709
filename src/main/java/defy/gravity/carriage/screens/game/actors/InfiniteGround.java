/*
 * Draws the ground as square tiles, FRAME_WIDTH on a side, laid side by side along the stage
 * camera's x. Which ground texture a tile uses depends on how far the camera has travelled in
 * frame widths. The choice wraps at the level length that MapHelper gives for this level and road.
 */
package defy.gravity.carriage.screens.game.actors;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import defy.gravity.carriage.Configs;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.MapHelper;
import defy.gravity.carriage.helpers.ScreenHelper;

public class InfiniteGround extends Actor {
    
    private final int level;
    private final int roadId;
    private final int levelLength;
    
    public InfiniteGround(int level, int roadId) {
        super();
        this.level = level;
        this.roadId = roadId;
        levelLength = MapHelper.getLevelLength(level, roadId);
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        
        Camera camera = getStage().getCamera();

        // Java's % keeps the sign of the dividend, so a camera at 2.5 frame widths gives -0.5
        // frames here. The first tile then starts half a frame to the left, and the loop adds
        // tiles until the offset reaches one frame width.
        float tempDrawPosition = -camera.position.x % Configs.FRAME_WIDTH;
        float tempCamPosition = camera.position.x;
        
        do {
            // In the same example, 2.5 truncates to texture 2 and the next tile gets 3; each index
            // is taken modulo levelLength, so the textures repeat.
            int texInd = (int) (Math.abs(tempCamPosition / Configs.FRAME_WIDTH) % levelLength);

            batch.draw(AssetsHelper.groundTextures[texInd],
                    -ScreenHelper.MAX_SCREEN_WIDTH / 2 + tempDrawPosition + camera.position.x,
                    -Configs.FRAME_WIDTH / 2.0F - ScreenHelper.mul(493) + ScreenHelper.mul(MapHelper.groundTexturePaddingY[level][roadId]),
                    Configs.FRAME_WIDTH,
                    Configs.FRAME_WIDTH);

            tempDrawPosition += Configs.FRAME_WIDTH;
            tempCamPosition += Configs.FRAME_WIDTH;

        } while (tempDrawPosition < Configs.FRAME_WIDTH);
    }
    
}
