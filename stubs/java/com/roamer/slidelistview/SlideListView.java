// Stand-in for SlideListView's com.roamer.slidelistview.SlideListView: a ListView whose rows come
// from a SlideBaseAdapter (front view with optional back views behind it).
package com.roamer.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * No swipe handling in this stub; the library slides rows to show their back views.
 */
public class SlideListView extends ListView {

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
