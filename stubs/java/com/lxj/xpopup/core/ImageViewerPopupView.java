// Stand-in for XPopup's ImageViewerPopupView (com.lxj.xpopup.core): a full-screen popup whose
// content (the app's implementation layout) is inflated when it is constructed.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ImageViewerPopupView extends BasePopupView {
    public ImageViewerPopupView(Context context) {
        super(context);
        // Only the subclass's layout is shown, since the library's own image pager and its setters
        // for image URLs are absent here.
        addInnerContent();
    }

    @Override
    protected void placeContent(FrameLayout.LayoutParams lp) {
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
