/*
 * Shared helpers for the Robolectric circle and topic tests. host starts a FragmentHostActivity
 * that shows one tab fragment. layout gives a list a fixed size so its rows get bound. findText
 * and tapInDialog find and tap a text entry inside the latest dialog. rowView combines layout with
 * the adapter's header count to reach a child view in a given data row.
 */
package org.lornelia.MIAN.ui.circle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.UiWait;

/** Test helpers of the circle tests: hosting a tab, laying out lists, finding views by text. */
final class CircleUi {
    private CircleUi() {
    }

    /**
     * The fragment is passed as its class name in the "fragment" extra, and setup() runs the
     * activity through create, start and resume. The caller owns the returned controller and must
     * destroy it.
     */
    static ActivityController<FragmentHostActivity> host(Class<? extends Fragment> tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class);
        intent.putExtra("fragment", tab.getName());
        return Robolectric.buildActivity(FragmentHostActivity.class, intent).setup();
    }

    /** Measures and lays out a list so its rows are bound. */
    static void layout(View list) {
        // EXACTLY specs of 1080 by 4000 make the RecyclerView bind every row that fits, so view
        // holders exist for later lookups. Idling the main looper then runs any work posted during
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing exactly this text under root, or null. */
    static TextView findText(View root, String text) {
        // contentEquals compares the String against any CharSequence, including spanned text. The
        // search is depth-first in child order, so the first match wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the entry with this text in the latest dialog (XPopup menus show in one). */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Entries are searched under the dialog window's decor view, so the whole dialog tree is
        // covered.
        TextView entry = findText(dialog.getWindow().getDecorView(), text);
        // The text doubles as the failure message, so a missing entry is named in the assertion
        // error.
        assertNotNull(text, entry);
        UiWait.tap(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A child view of the row of the item at this data position (after any header) of a laid-out list. */
    static View rowView(RecyclerView list, int position, int id) {
        layout(list);
        // Adapter positions count header rows first, so a data position is shifted by the header
        // count: with one header, data row 0 is adapter position 1.
        int header = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(header + position);
        assertNotNull("row " + position, holder);
        return holder.itemView.findViewById(id);
    }
}
