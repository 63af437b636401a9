/*
 * Loads one circle post by msgId and hands it to the embedded CircleDynamicFragment, and its
 * comments to CircleDynamicCommentAdapter. It then keeps the two in step: adding or deleting a
 * comment updates the adapter, changes the post's comment count and redraws the fragment's list.
 * The dynamic field, set only by a successful load, is the state every comment action reads, so
 * nothing can be commented before the load finishes.
 */
package org.lornelia.MIAN.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CommentInputDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CircleDynamicCommentAdapter;
import org.lornelia.MIAN.bean.CircleDynamic;
import org.lornelia.MIAN.bean.CommentBean;
import org.lornelia.MIAN.bean.CountBean;
import org.lornelia.MIAN.ui.fragment.CircleDynamicFragment;

/**
 * One circle post (extra "msg_id") and its comments: the post is shown by CircleDynamicFragment,
 * whose comment button opens the comment input here; tapping a comment's name replies to it, a
 * long press on one's own comment deletes it. Closed comments (isAllowComment 1) take none.
 */
public class CircleDynamicDetailActivity extends BaseTitleActivity implements
        CircleDynamicCommentAdapter.OnReplyClickListener, BaseQuickAdapter.OnItemLongClickListener {
    private String msgId;
    /**
     * Null until loadDetail succeeds; showCommentDialog returns early while it is null.
     */
    private CircleDynamic dynamic;
    private CircleDynamicFragment fragment;
    private CircleDynamicCommentAdapter commentAdapter;

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.dynamic_detail));
        msgId = getIntent().getStringExtra("msg_id");

        fragment = new CircleDynamicFragment();
        // Set before the fragment sets up its list, so its comment button comes here.
        fragment.setCommentListener(d -> showCommentDialog(null));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitAllowingStateLoss();

        RecyclerView commentList = findViewById(R.id.rv_comment);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CircleDynamicCommentAdapter();
        commentAdapter.setOnReplyClickListener(this);
        commentAdapter.setOnItemLongClickListener((BaseQuickAdapter.OnItemLongClickListener) this);
        commentList.setAdapter(commentAdapter);
    }

    @Override
    protected void afterInitView() {
        // Runs after initView, so the fragment and the adapter already exist when the response
        // arrives.
        loadDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_dynamic_detail;
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", msgId);
        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().msgDetailUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<CircleDynamic>(CircleDynamic.class) {
                    @Override
                    public void onResponse(HttpResponse<CircleDynamic> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            dynamic = response.getData();
                            // Missing comments or count are replaced with empty ones, so the later
                            // addData and count updates can work on them without null checks.
                            if (dynamic.getComments() == null) {
                                dynamic.setComments(new ArrayList<>());
                            }
                            if (dynamic.getCount() == null) {
                                dynamic.setCount(new CountBean());
                            }
                            fragment.addDynamic(dynamic);
                            commentAdapter.setNewData(dynamic.getComments());
                        } else {
                            ToastUtil.showToast(CircleDynamicDetailActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(CircleDynamicDetailActivity.this);
                    }
                });
    }

    /** reply null comments on the post; otherwise answers that comment's writer. */
    private void showCommentDialog(final CommentBean reply) {
        if (dynamic == null) {
            return;
        }
        // 1 means comments are closed for this post, so the dialog is not shown.
        if (dynamic.getIsAllowComment() == 1) {
            ToastUtil.showToast(this, getString(R.string.comment_closed));
            return;
        }
        // For a reply, the hint is the replay string, a space and the nickname of the comment's
        // writer.
        String hint = reply == null ? getString(R.string.civilized_speech)
                : getString(R.string.replay) + " " + reply.getNickname();
        // For a top-level comment the dialog sends an empty toUserId and toNickname, which
        // sendComment then leaves out of the request.
        Dialog dialog = new CommentInputDialog(this, hint, text -> sendComment(text,
                reply == null ? "" : String.valueOf(reply.getUserId()), reply == null ? "" : reply.getNickname()));
        Window window = dialog.getWindow();
        // The dialog is shown only when it has a window, after asking for the keyboard to open
        // with it.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    private void sendComment(String text, String toUserId, String toNickname) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", dynamic.getMsgId());
        // Reply fields are sent only when both are non-empty, so a reply with no nickname goes out
        // as a plain comment.
        if (!TextUtils.isEmpty(toUserId) && !TextUtils.isEmpty(toNickname)) {
            params.put("toUserId", toUserId);
            params.put("toNickname", toNickname);
        }
        params.put("body", text);
        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().commentUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<CommentBean>(CommentBean.class) {
                    @Override
                    public void onResponse(HttpResponse<CommentBean> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            // The new comment is appended at the end of the list and the count
                            // goes up by one; the fragment's list is redrawn so the post row shows
                            // the new count.
                            commentAdapter.addData(response.getData());
                            dynamic.getCount().setComment(dynamic.getCount().getComment() + 1);
                            fragment.getAdapter().notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(CircleDynamicDetailActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(CircleDynamicDetailActivity.this);
                    }
                });
    }

    @Override
    public void onReply(int position) {
        // The position comes from the adapter's reply click, and the comment at it becomes the
        // reply target.
        showCommentDialog(commentAdapter.getItem(position));
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        final CommentBean comment = commentAdapter.getItem(position);
        // userId is an int while the logged-in id is a String, so it is converted before
        // comparing; other people's comments return false, leaving the long press unhandled.
        if (!String.valueOf(comment.getUserId()).equals(coreManager.getSelf().getUserId())) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", dynamic.getMsgId());
        params.put("commentId", comment.getCommentId());
        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().deleteCommentUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {
                            // Removes the captured comment object rather than a position, since
                            // the list may have changed while the request ran.
                            commentAdapter.getData().remove(comment);
                            commentAdapter.notifyDataSetChanged();
                            // Math.max keeps the count from going below 0, so a count of 0 stays 0
                            // rather than becoming -1.
                            dynamic.getCount().setComment(Math.max(0, dynamic.getCount().getComment() - 1));
                            fragment.getAdapter().notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(CircleDynamicDetailActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(CircleDynamicDetailActivity.this);
                    }
                });
        // Returns true as soon as the request is sent, marking the long press as handled whatever
        // the server answers.
        return true;
    }
}
