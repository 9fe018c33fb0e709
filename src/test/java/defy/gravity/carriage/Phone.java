package defy.gravity.carriage;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector2;

import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.screens.menu.MainScreen;
import defy.gravity.utils.BillingManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the phone for the start command and the tests: starts MainActivity under Robolectric, then
 * runs the GL view's renderer (surface callbacks, then one frame at a time, 60 a second, with the
 * main looper idled between frames so that the work AndroidHelper posts runs).
 */
public final class Phone {
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

    public final MainActivity activity;
    public final CarriageOffRoadGame game;
    private final AndroidGraphics graphics;

    private Phone(MainActivity activity) {
        this.activity = activity;
        this.game = CarriageOffRoadGame.getInstance();
        this.graphics = (AndroidGraphics) activity.getGraphics();
    }

    /** Starts the app as a fresh install would find it; setUp may write the stored state first. */
    public static Phone start(Runnable setUp) {
        // Static state of an earlier run in this sandbox is dropped first.
        CarriageOffRoadGame.pendingMessage = "";
        SessionEvents.DOUBLED_COINS_REWARD = false;
        AssetsHelper.isLoaded = false;
        BillingClient.PRODUCTS.clear();
        BillingClient.OWNED.clear();
        setStatic(BillingManager.class, "billingManager", null);
        // The game's store opens on this run's own preferences file, through a stand-in app until
        // MainActivity sets up its own, so that setUp can write what a device would have stored.
        Preferences preferences = new AndroidPreferences(RuntimeEnvironment.getApplication()
                .getSharedPreferences("cothgamev0", Context.MODE_PRIVATE));
        Gdx.app = (Application) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences") ? preferences
                        : method.getName().equals("getType") ? Application.ApplicationType.Android : null);
        PreferencesHelper.game = preferences;
        setUp.run();
        return new Phone(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    public static Phone start() {
        return start(() -> { });
    }

    /**
     * Starts the app and plays frames until the splash has loaded everything and the main menu has
     * faded in.
     */
    public static Phone startToMainMenu(Runnable setUp) {
        Phone phone = start(setUp);
        phone.surface();
        phone.until(() -> phone.game.getScreen() instanceof MainScreen, 3000);
        phone.frames(40);
        return phone;
    }

    public static Phone startToMainMenu() {
        return startToMainMenu(() -> { });
    }

    /** The surface callbacks: onSurfaceChanged runs the game's create. */
    public Phone surface() {
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, 854, 480);
        return this;
    }

    public void frame() {
        setField(graphics, "lastFrameTime", System.nanoTime() - 16_666_667L);
        graphics.onDrawFrame(GL);
        shadowOf(getMainLooper()).idle();
        // While assets load, the loader's thread needs the time (and the AssetManager's lock) that a
        // phone leaves it between frames.
        if (!game.assetManager.isFinished()) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    /** Plays frames until the condition holds; fails after max frames. */
    public void until(BooleanSupplier condition, int max) {
        for (int i = 0; i < max; i++) {
            if (condition.getAsBoolean()) return;
            frame();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("not reached in " + max + " frames, screen " + game.getScreen());
    }

    public Stage stage() {
        return game.getStageScreen().getStage();
    }

    /** Taps an actor at its centre, through the stage's input as libGDX's Android input would. */
    public void tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        touch(point.x, point.y);
    }

    /** Touches the stage at a stage point: down, then dragged to each further point, then up. */
    public void touch(float x, float y, float... dragTo) {
        Vector2 screen = stage().stageToScreenCoordinates(new Vector2(x, y));
        stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
        for (int i = 0; i + 1 < dragTo.length; i += 2) {
            screen = stage().stageToScreenCoordinates(new Vector2(dragTo[i], dragTo[i + 1]));
            stage().touchDragged((int) screen.x, (int) screen.y, 0);
        }
        stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
        frame();
    }

    /** Every label's text on the stage, in drawing order. */
    public List<String> labels() {
        List<String> texts = new ArrayList<>();
        collect(stage().getRoot(), Label.class, texts, actor -> ((Label) actor).getText().toString());
        return texts;
    }

    /** Every actor of the type on the stage, in drawing order. */
    public <T extends Actor> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(stage().getRoot(), type, found, type::cast);
        return found;
    }

    private static <T> void collect(Group group, Class<?> type, List<T> into, Function<Actor, T> map) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) into.add(map.apply(actor));
            if (actor instanceof Group) collect((Group) actor, type, into, map);
        }
    }

    /** A private field of the game's own objects, read as the screen holds it. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        try {
            return (T) declared(target.getClass(), name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setField(Object target, String name, Object value) {
        try {
            declared(target.getClass(), name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            declared(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field declared(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Presses a key on the GL view, as Android hands it to libGDX's input. */
    public void press(int keyCode) {
        key(KeyEvent.ACTION_DOWN, keyCode);
    }

    public void release(int keyCode) {
        key(KeyEvent.ACTION_UP, keyCode);
    }

    private void key(int action, int keyCode) {
        View view = graphics.getView();
        ((AndroidInput) Gdx.input).onKey(view, keyCode, new KeyEvent(action, keyCode));
    }
}
