/*
 * Builds a bare Robolectric activity, shows the top-up tip popup and taps its close icon twice.
 * The first tap must dismiss the popup. The second tap comes straight after the popup is shown
 * again, so it must be dropped and the popup must stay open.
 */
package org.lornelia.MIAN.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A click on a woven site goes through ClickFilterAspect.aroundClick and the closure to the
 * listener's body; a second click on the same view within the filter interval is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickFilterClosureTest {

    @Test
    public void closeIconDismissesOnceAndRepeatedTapIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopupOrPayTipPopup popup = new TopupOrPayTipPopup(activity, "tip", null, "5", v -> { });
        View close = popup.getContentView().findViewById(R.id.iv_close);

        popup.show();
        assertTrue(popup.isShowing());
        close.performClick();
        assertFalse("the first tap reaches dismissOnClick through the closure", popup.isShowing());

        // No time passes between the two taps, so the second one falls inside the filter interval.
        // Showing the popup again first means a tap that wrongly got through would show up as a
        // dismissal.
        popup.show();
        close.performClick();
        assertTrue("a second tap on the same view within the interval is filtered", popup.isShowing());
    }
}
