/*
 * Drives the app's review prompts on a Robolectric phone: each request asks the game's mobile
 * helper for a review dialog, plays one frame and takes whatever dialog opened, then one of its
 * buttons is clicked. The tests check which answers bring the rating dialog back on the next
 * request and which end the prompts, after which a request opens no dialog.
 */
package defy.gravity.carriage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ixvovo.review.manager.R;
import com.ixvovo.review.manager.presentation.view.like.LikeDialog;
import com.ixvovo.review.manager.presentation.view.rate.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /**
     * ShadowDialog is reset first, so a null result means this request opened no dialog, rather
     * than returning one left over from an earlier call.
     */
    private static Dialog ask(Phone phone) {
        ShadowDialog.reset();
        phone.game.getMobileHelper().showReviewDialog();
        phone.frame();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each answer is expected to close its dialog at once.
     */
    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void satisfiedUserIsAskedToRateLaterAgainAndRatingEndsTheQuestions() {
        Phone phone = Phone.start();
        Dialog like = ask(phone);
        assertTrue(like instanceof LikeDialog);
        assertEquals("Are you satisfied with Carriage?", ((TextView) like.findViewById(R.id.textViewExplanation)).getText().toString());
        press(like, R.id.buttonSatisfied);

        Dialog rate = ask(phone);
        assertTrue(rate instanceof RateDialog);
        press(rate, R.id.buttonLater);
        rate = ask(phone);
        assertTrue(rate instanceof RateDialog);
        press(rate, R.id.buttonRate);
        phone.frame();
        assertEquals(null, ask(phone));
    }

    @Test
    public void neverEndsTheQuestions() {
        Phone phone = Phone.start();
        press(ask(phone), R.id.buttonSatisfied);
        press(ask(phone), R.id.buttonNever);
        assertEquals(null, ask(phone));
    }

    @Test
    public void unsatisfiedUserIsNotAskedAgain() {
        Phone phone = Phone.start();
        press(ask(phone), R.id.buttonNotSatisfied);
        assertEquals(null, ask(phone));
    }
}
