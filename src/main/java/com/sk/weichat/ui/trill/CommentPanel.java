/*
 * Builds the comment view the two dialogs share and handles sending. create inflates the layout,
 * binds an adapter over the caller's comment list, and sets the send button. send posts the text
 * and, on a result code of 1, appends the returned comment to that same list. It then refreshes
 * the rows and the count and runs onChanged. create must run before send or showCount, because the
 * views are set there.
 */
package com.sk.weichat.ui.trill;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;
import okhttp3.Call;

import org.lornelia.MIAN.R;

/**
 * The content of the video comment dialogs: the video's comments, a text box and a send button.
 * Sending posts (access_token, messageId, body) to the url the dialog was given; the answered
 * comment is appended to the video's list and the listener told.
 */
class CommentPanel {
    /**
     * This is the caller's list itself, not a copy, so comments added after a send are also in the
     * list the caller holds.
     */
    private final List<PublicMessage.Comment> comments;
    private final String accessToken;
    private final User self;
    private final String url;
    private final String messageId;
    /**
     * Runs only after a successful send, once the list, the rows and the count have been updated.
     */
    private final Runnable onChanged;
    /**
     * Set by create; stays null until the view has been inflated.
     */
    private TextView countView;
    private EditText input;
    private BaseAdapter adapter;

    CommentPanel(List<PublicMessage.Comment> comments, String accessToken, User self, String url,
                 String messageId, Runnable onChanged) {
        this.comments = comments;
        this.accessToken = accessToken;
        this.self = self;
        this.url = url;
        this.messageId = messageId;
        this.onChanged = onChanged;
    }

    View create(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_video_comment, container, false);
        countView = view.findViewById(R.id.tv_comment_count);
        input = view.findViewById(R.id.et_comment);
        ListView list = view.findViewById(R.id.lv_comments);
        // Reads comments on every call rather than from a snapshot, so notifyDataSetChanged after
        // an add is enough to show the new row.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return comments.size();
            }

            @Override
            public Object getItem(int position) {
                return comments.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position doubles as the id; the ids are not stable if the list is
                // reordered.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one; otherwise it inflates a new row.
                // A reused row has both of its text fields overwritten below.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment, parent, false);
                PublicMessage.Comment comment = comments.get(position);
                ((TextView) row.findViewById(R.id.tv_nick_name)).setText(comment.getNickName());
                ((TextView) row.findViewById(R.id.tv_content)).setText(comment.getBody());
                return row;
            }
        };
        list.setAdapter(adapter);
        // The button's own context is passed on, so the toasts and the count string use the
        // dialog's context.
        view.findViewById(R.id.tv_send).setOnClickListener(v -> send(v.getContext()));
        // Shows the count of the comments passed in, before any send.
        showCount(view.getContext());
        return view;
    }

    private void showCount(Context context) {
        countView.setText(context.getString(R.string.video_comment_count, comments.size()));
    }

    private void send(final Context context) {
        // Trimmed, so text made only of whitespace counts as empty and is not sent; the trimmed
        // text is what gets posted.
        final String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(context, context.getString(R.string.video_comment_empty));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("messageId", messageId);
        params.put("body", text);
        // The request carries the token, the video's message id and the text; the reply is parsed
        // as a single Comment.
        HttpClientManager.newRequestBuilder()
                .url(url)
                .params(params)
                .build()
                .execute(new HttpCallback<PublicMessage.Comment>(PublicMessage.Comment.class) {
                    @Override
                    public void onResponse(HttpResponse<PublicMessage.Comment> response) {
                        // Any result code other than 1 shows the server's message and leaves the
                        // list and the input unchanged.
                        if (response.getResultCode() != 1) {
                            ToastUtil.showToast(context, response.getResultMsg());
                            return;
                        }
                        PublicMessage.Comment comment = response.getData();
                        // When the reply has no data, a local comment is made from the current
                        // user's id and nick name and the sent text, so the row still appears.
                        if (comment == null) {
                            comment = new PublicMessage.Comment();
                            comment.setUserId(self.getUserId());
                            comment.setNickName(self.getNickName());
                            comment.setBody(text);
                        }
                        // The order matters: the comment is added before notify so the adapter
                        // sees it, and the count is recomputed from the list size before the
                        // listener runs.
                        comments.add(comment);
                        input.setText("");
                        adapter.notifyDataSetChanged();
                        showCount(context);
                        onChanged.run();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure the typed text stays in the box, so the user can
                        // tap send again.
                        ToastUtil.showNetError(context);
                    }
                });
    }
}
