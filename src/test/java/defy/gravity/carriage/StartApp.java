package defy.gravity.carriage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts MainActivity as the phone would, plays frames until the
 * game's main menu shows, then prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Phone phone = Phone.startToMainMenu();
        System.out.println("Screen: " + phone.game.getScreen().getClass().getSimpleName());
        System.out.println("Labels: " + phone.labels());
    }
}
