/*
 * A dialog docked at the bottom that lists the filter names from the video_filters string array. A
 * tap passes the row's position to the listener as the filter id and closes the dialog, and every
 * close calls the listener's dismiss.
 */
package com.sk.weichat.video;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.lornelia.MIAN.R;

/**
 * The recorder's filter list, at the bottom: a tap picks the filter (its index) and closes the
 * list; the listener hears the pick and the close.
 */
public class FilterDialog extends Dialog {

    public interface FilterDialogListener {
        void onFilterSelected(int filterid);

        void dismiss();
    }

    public FilterDialog(Context context, final FilterDialogListener listener) {
        super(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.video_filters)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The id is the row position, so filter ids follow the order of the video_filters
            // array.
            listener.onFilterSelected(position);
            // Closing here fires the dismiss listener, so listener.dismiss runs after
            // onFilterSelected.
            dismiss();
        });
        setContentView(list);
        if (getWindow() != null) {
            // The window can be null for a dialog, hence the check before docking it at the
            // bottom.
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // Runs on every close, whether by a pick, the back key or a tap outside.
        setOnDismissListener(d -> listener.dismiss());
    }
}
