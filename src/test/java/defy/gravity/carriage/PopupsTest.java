/*
 * Builds each popup directly on the main menu's stage and drives it by frames and taps. The about
 * popup scrolls its credits and closes on a tap, and the ad-free popup's yes hands over to the
 * store popup. The message and image popups remove themselves after their time and then run their
 * callback. The game's particle loader is also checked on a separate AssetManager.
 */
package defy.gravity.carriage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import defy.gravity.carriage.actors.popups.AboutUsPopup;
import defy.gravity.carriage.actors.popups.AdFreePopup;
import defy.gravity.carriage.actors.popups.GetCoinsPopup;
import defy.gravity.carriage.actors.popups.ImagePopup;
import defy.gravity.carriage.actors.popups.MessagePopup;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.ParticleEffectLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    @Test
    public void aboutUsScrollsItsCreditsAndATapCloses() {
        Phone phone = Phone.startToMainMenu();
        AboutUsPopup about = new AboutUsPopup(phone.game, 480);
        phone.stage().addActor(about);
        // The credits are the popup's last child, and a rising Y over 60 frames shows they scroll.
        Actor credits = about.getChildren().peek();
        float start = credits.getY();
        phone.frames(60);
        assertTrue(credits.getY() > start);
        phone.tap(Phone.field(about, "bgImage"));
        phone.frames(30);
        assertTrue(phone.find(AboutUsPopup.class).isEmpty());
    }

    @Test
    public void adFreeYesOpensTheStore() {
        Phone phone = Phone.startToMainMenu();
        // The ad-free popup is given a parent group; after yes, the store popup is on the stage
        // and the ad-free popup is gone.
        Group ui = new Group();
        phone.stage().addActor(ui);
        AdFreePopup popup = new AdFreePopup(phone.game, ui);
        ui.addActor(popup);
        phone.frames(30);
        phone.tap(Phone.field(popup, "yesButton"));
        phone.frames(30);
        assertEquals(1, phone.find(GetCoinsPopup.class).size());
        assertTrue(phone.find(AdFreePopup.class).isEmpty());
    }

    @Test
    public void messageAndImagePopupsCloseThemselvesThenCallBack() {
        Phone phone = Phone.startToMainMenu();
        AtomicBoolean called = new AtomicBoolean();
        // The popup is shown for 0.5 s. Frames are 1/60 s apart, so 60 frames give one second,
        // enough for the display and the close.
        phone.stage().addActor(new MessagePopup(phone.game, false, "hello", 0.5f, () -> called.set(true)));
        phone.frame();
        assertTrue(phone.labels().contains("hello"));
        phone.frames(60);
        assertTrue(called.get());
        assertTrue(phone.find(MessagePopup.class).isEmpty());

        called.set(false);
        phone.stage().addActor(new ImagePopup(phone.game, AssetsHelper.failedTexture, 0.5f, () -> called.set(true)));
        phone.frames(60);
        assertTrue(called.get());
        assertTrue(phone.find(ImagePopup.class).isEmpty());
    }

    @Test
    public void particleEffectLoaderLoadsAnEffectWithItsImages() {
        // Only start and the surface callbacks run, and no frames are played; the separate manager
        // loads synchronously through finishLoading.
        Phone.start().surface();
        AssetManager manager = new AssetManager();
        manager.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));
        manager.load("particles/1x/fruit.p", ParticleEffect.class);
        manager.finishLoading();
        ParticleEffect effect = manager.get("particles/1x/fruit.p", ParticleEffect.class);
        // A single emitter whose first sprite has a texture of non-zero width shows the images
        // loaded with the effect.
        assertEquals(1, effect.getEmitters().size);
        assertNotEquals(0, effect.getEmitters().get(0).getSprites().get(0).getTexture().getWidth());
    }
}
