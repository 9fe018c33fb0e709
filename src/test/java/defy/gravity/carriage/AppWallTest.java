/*
 * Checks, in landscape, that the main menu's more-apps button opens the offer dialog as a
 * five-column grid of two apps, that tapping an app starts an activity for its store page, and
 * that the close button dismisses the dialog.
 */
package defy.gravity.carriage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvovo.appwall.offer.R;
import com.ixvovo.appwall.offer.presentation.view.offer.OfferDialog;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AppWallTest {

    @Test
    public void moreAppsShowsTheOtherChildFriendlyAppsAndATapOpensTheirStorePage() {
        Phone phone = Phone.startToMainMenu();
        phone.tap(Phone.field(phone.game.getScreen(), "moreAppsButton"));
        phone.frame();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OfferDialog);
        RecyclerView grid = dialog.findViewById(R.id.recyclerViewOffer);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // A RecyclerView creates its item views only during layout, so the grid is measured and
        // laid out at exactly 800 by 480 before its children are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 480);
        // The adapter's order decides which name and icon sit at child 0 and child 1.
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = grid.getChildAt(0);
        assertEquals("Block Stacker", ((TextView) first.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("Sketch Pad", ((TextView) grid.getChildAt(1).findViewById(R.id.textViewName)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.imageViewIcon)).getDrawable());

        // The click starts an activity rather than showing anything in the dialog, so the next
        // started intent's data string is where the store address is read.
        first.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.blockstacker",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.imageViewClose).performClick();
        assertFalse(dialog.isShowing());
    }
}
