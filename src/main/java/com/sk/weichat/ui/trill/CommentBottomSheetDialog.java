package com.sk.weichat.ui.trill;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;

import java.util.List;

/**
 * The comments of a single video, as a bottom sheet, with a box to add one (see
 * {@link CommentPanel}).
 */
public class CommentBottomSheetDialog extends BottomSheetDialogFragment {

    public interface OnCommentChangedListener {
        void onCommentChanged();
    }

    private CommentPanel panel;

    public static CommentBottomSheetDialog newInstance() {
        return new CommentBottomSheetDialog();
    }

    public void setData(Context context, List<PublicMessage.Comment> comments, String accessToken, User self,
                        String url, String messageId, OnCommentChangedListener listener) {
        panel = new CommentPanel(comments, accessToken, self, url, messageId, listener::onCommentChanged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (panel == null) {
            // recreated by the system (rotation, process restore) without the video's comments:
            // nothing to show, so it goes
            dismissAllowingStateLoss();
            return null;
        }
        return panel.create(inflater, container);
    }
}
