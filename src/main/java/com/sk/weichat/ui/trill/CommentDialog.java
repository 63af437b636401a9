package com.sk.weichat.ui.trill;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;

import java.util.List;

/**
 * The comments of a video in the feed, with a box to add one (see {@link CommentPanel}).
 */
public class CommentDialog extends DialogFragment {

    public interface CommentListener {
        void onCommentsUpdated();
    }

    private CommentPanel panel;

    public static CommentDialog newInstance() {
        return new CommentDialog();
    }

    public void setup(Activity activity, List<PublicMessage.Comment> comments, String accessToken, User self,
                      String url, String messageId, CommentListener listener) {
        panel = new CommentPanel(comments, accessToken, self, url, messageId, listener::onCommentsUpdated);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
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
