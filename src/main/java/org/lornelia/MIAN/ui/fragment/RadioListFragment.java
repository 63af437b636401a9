/*
 * Shows a paged feed of "radio" posts and handles every action a reader can take on a post:
 * viewing authors, liking, commenting and replying, joining with a photo, translating, and owner
 * actions such as ending, closing comments, blocking or deleting. loadRadios fetches pages into
 * the adapter, using the last item's message id as the cursor held in lastMessageId, and a shared
 * params map that setFilter replaces. Most actions post one request and, only on a result code of
 * 1, patch the Radio object in the adapter and rebind. Joining is a chain: checkPublishPermission,
 * then the photo dialog, the photo picker, onActivityResult, UploadImageTask and finally
 * submitJoinPhoto, which reads clickedPosition and uploadedImage set earlier in the chain.
 * EventBus delivers Radio updates, such as posts that are not yet published, and refresh events
 * between onStart and onDestroy.
 */
package org.lornelia.MIAN.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.net.ResultParser;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.ui.base.BaseLoginActivity;
import com.sk.weichat.ui.map.BaiduMapActivity;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.LocaleHelper;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CommentInputDialog;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.RadioAdapter;
import org.lornelia.MIAN.bean.CommentBean;
import org.lornelia.MIAN.bean.PraiseBean;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.event.RadioRefreshEvent;
import org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MembershipCenterActivity;
import org.lornelia.MIAN.ui.RadioDetailActivity;
import org.lornelia.MIAN.ui.ReportRadioActivity;
import com.sk.weichat.ui.base.BaseFragment;
import org.lornelia.MIAN.util.NavigationBarUtils;
import org.lornelia.MIAN.util.RadioQueue;
import org.lornelia.MIAN.view.CommentOptionPop;
import org.lornelia.MIAN.view.CommonConfirmTipPop;
import org.lornelia.MIAN.view.MenuRadioPop;
import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.callback.StringCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

/**
 * The fragment is its own listener for row child clicks, praise-avatar clicks and comment clicks,
 * so every row interaction is routed back into the methods below.
 */
public class RadioListFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, RadioAdapter.ItemClickListener,
        RadioAdapter.CommentListener {
    /**
     * Request code used to start the photo picker and to recognise its result in onActivityResult.
     */
    private static final int REQUEST_ALBUM = 1001;
    /**
     * Action codes passed to checkPublishPermission; ACTION_COMMENT leads to the comment dialog
     * and any other value leads to the join photo flow.
     */
    private static final int ACTION_COMMENT = 87;
    private static final int ACTION_JOIN = 777;
    /**
     * Sent as the appid parameter of the translation request and used as the first part of its
     * signature.
     */
    private static final String BAIDU_TRANS_APP_ID = "YOUR_BAIDU_APP_ID";
    /**
     * Only used inside the signature string, never sent as its own parameter.
     */
    private static final String BAIDU_TRANS_SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
    /**
     * Author filter from the "userId" argument; when empty, loadRadios sends no userId.
     */
    private String userId;
    /**
     * Selects the list endpoint (1 is the main list, anything else the general list) and, together
     * with category and isActivity, whether locally queued posts are merged in and whether
     * EventBus updates are accepted.
     */
    private int openType;
    private boolean refreshEnable;
    /**
     * Query parameters shared by every page request. setFilter replaces its contents, and
     * loadRadios adds its fixed keys and the paging cursor on each call, so filter entries stay in
     * place across refreshes and load-more calls.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * -1 (the default) means no isActivity parameter is sent; any value of 0 or more is sent and
     * is also matched against updated posts.
     */
    private int isActivity;
    /**
     * -1 means no category parameter is sent; a negative category on the main list also turns on
     * the merge of locally queued posts.
     */
    private int category;
    /**
     * Adapter index of the post being joined. It is written before the permission check and read
     * later by submitJoinPhoto, after the picker and the upload have finished.
     */
    private int clickedPosition;
    /**
     * Paging cursor: the message id of the last loaded post, sent as messageId on load-more. Null
     * or empty means the first page.
     */
    private String lastMessageId;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView radioList;
    private RadioAdapter adapter;
    /**
     * The three dialogs are created on first use and reused afterwards, so the texts given on the
     * first call stay for the fragment's lifetime.
     */
    private CommonConfirmTipPop photoDialog;
    private CommonConfirmTipPop vipDialog;
    private CommonConfirmTipPop authDialog;
    private PageStateListener pageListener;
    /**
     * URL of the join photo, set by UploadImageTask in the background and sent by submitJoinPhoto.
     */
    private String uploadedImage;

    /**
     * The bundle keys read in setupContent are "is_Activity", "is_RreshEnable", "open_type",
     * "category" and "userId"; missing keys fall back to -1, false, 0, -1 and "".
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new RadioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_radio;
    }

    /**
     * Must run after setupContent has read the arguments, because it uses refreshEnable and the
     * current user's id. It ends with autoRefresh, which starts the first page load through the
     * refresh listener.
     */
    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        radioList = (RecyclerView) findViewById(R.id.rv_radio);

        // Overrides the layout manager so it always reports that it can scroll vertically.
        radioList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        radioList.addItemDecoration(new DividerDecoration(getContext()));
        List<Radio> data = new ArrayList<>();
        // The adapter starts empty and receives the current user's id, so rows can tell the user's
        // own posts apart; the empty view shows until a load puts data in.
        adapter = new RadioAdapter(data, coreManager.getSelf().getUserId(), true);
        View emptyView = View.inflate(getContext(), R.layout.empty_radio, null);
        adapter.setEmptyView(emptyView);
        adapter.setItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setCommentListener(this);
        radioList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh drops the cursor so the first page is fetched again and
                // replaces the list.
                lastMessageId = null;
                loadRadios(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps lastMessageId, so the server returns the posts after the last
                // loaded one.
                loadRadios(true);
            }
        });
        // Pull-to-refresh can be turned off by the argument, but load-more is always on and the
        // first load still runs through autoRefresh.
        refreshLayout.setEnableRefresh(refreshEnable);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean fragmentFirstVisible) {

    }

    @Override
    protected void setupContent() {
        Log.e("BaseLazyFragment", "DynamicFragment is call lazyLoad");
        if (getArguments() != null) {
            isActivity = getArguments().getInt("is_Activity", -1);
            refreshEnable = getArguments().getBoolean("is_RreshEnable", false);
            openType = getArguments().getInt("open_type", 0);
            category = getArguments().getInt("category", -1);
            userId = getArguments().getString("userId", "");
            coreManager = ((BaseLoginActivity) getActivity()).coreManager;
        }
        initView();
    }

    public BaseQuickAdapter getAdapter() {
        return this.adapter;
    }

    public RecyclerView getRecyclerView() {
        return this.radioList;
    }


    /**
     * Same effect as a pull-to-refresh but without the refresh animation: the cursor is cleared
     * and the first page replaces the list.
     */
    public void refresh() {
        lastMessageId = null;
        loadRadios(false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        Radio radio = (Radio) this.adapter.getItem(position);
        if (TextUtils.isEmpty(radio.getMsgId())) {
            ToastUtils.showShort(R.string.not_publish_finished);
            return;
        }
        String myUserId = coreManager.getSelf().getUserId();
        int mySex = coreManager.getSelf().getSex();
        if (id == R.id.iv_avatar || id == R.id.tv_nick_name || id == R.id.tv_private_chat) {
            // These two ids are checked before the sex rule, so their profiles stay closed even to
            // users of the opposite sex.
            if (String.valueOf(radio.getUserId()).equals("10000002") || String.valueOf(radio.getUserId()).equals("10000004"))// 客服账号
            {
                ToastUtil.showToast(getContext(), getString(R.string.cannot_see_customer_service_details));
            } else if (!String.valueOf(radio.getUserId()).equals(myUserId) && radio.getSex() == mySex)//一个用户无法看同性，自己除外
            {
                if (mySex == 0) {
                    ToastUtil.showToast(getContext(), getString(R.string.lady_cannot_see_other_lady));
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.men_cannot_see_other_men));
                }
            } else {
                Intent intent = new Intent();
                // The profile screen is started by explicit package and class name, not by a class
                // reference, and gets the author id as a string.
                intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                intent.putExtra("userId", String.valueOf(radio.getUserId()));
                startActivity(intent);
            }
        } else if (id == R.id.ll_praises) {// 点赞
            // isPraise 1 marks a post the user has already liked, so a second like request is
            // never sent from here.
            if (radio.getIsPraise() == 1) {
                ToastUtil.showToast(getContext(), getString(R.string.already_thumb_up));
            } else {
                praiseRadio(radio);
            }
        } else if (id == R.id.ll_comment) {// 评论
            // The ended check and the comments-closed check (isAllowComment 1) both run before the
            // author and sex checks, so these toasts win even on the user's own post.
            if (radio.getEnd() == 1) {
                ToastUtil.showToast(getContext(), getString(R.string.program_is_over));
                return;
            }
            // 评论关闭了
            if (radio.getIsAllowComment() == 1) {
                ToastUtil.showToast(getContext(), getString(R.string.comment_closed));
                return;
            }

            // 是自己
            if (String.valueOf(radio.getUserId()).equals(myUserId)) {
                ToastUtil.showToast(getContext(), getString(R.string.cannot_comment_yourself_broadcasts));
            } else if (radio.getSex() == mySex) { // 同性别
                if (mySex == 0) {
                    ToastUtil.showToast(getContext(), getString(R.string.lady_cannot_comment_other_lady));
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.men_cannot_comment_other_men));
                }
            } else {
                // The radio is passed on so the comment dialog shown after the permission check
                // knows which post to comment on.
                checkPublishPermission(ACTION_COMMENT, radio);
            }
        } else if (id == R.id.iv_menu) {// 更多
            showMenu(view, position);
        } else if (id == R.id.ll_location) {// 地址
            Intent intent = new Intent(getContext(), BaiduMapActivity.class);
            intent.putExtra("latitude", radio.getLatitude());
            intent.putExtra("longitude", radio.getLongitude());
            intent.putExtra("address", radio.getLocation());
            startActivity(intent);
        } else if (id == R.id.ll_look_join) {// 查看报名 / 报名
            // On their own post the user sees the sign-ups in the detail screen instead of
            // joining.
            if (myUserId.equals(String.valueOf(radio.getUserId()))) {
                openRadioDetail(radio);
            } else if (radio.getSex() == mySex) { // 同性别
                if (mySex == 0) {
                    ToastUtil.showToast(getContext(), getString(R.string.lady_cannot_join_other_lady));
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.men_cannot_join_other_men));
                }
            } else {
                if (radio.getEnd() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.program_is_over));
                    return;
                }

                if (radio.getIsJoin() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.you_have_signed_up));
                } else {
                    // The position is stored here because the join flow continues across the
                    // picker activity and an async upload; the radio argument is null since
                    // submitJoinPhoto looks the post up again by clickedPosition.
                    clickedPosition = position;
                    checkPublishPermission(ACTION_JOIN, null);
                }
            }
        } else if (id == R.id.ll_finish_join) {// 结束报名
            if (radio.getEnd() == 1) {
                ToastUtil.showToast(getContext(), getString(R.string.program_is_over));
                return;
            }
            // Sends end=1. The finish button is not limited to the owner here, so the server's
            // result code decides whether the end is applied.
            setRadioEnd(position, 1);
        } else if (id == R.id.ll_container) {
            openRadioDetail(radio);
        } else if (id == R.id.tv_translate) {
            translateRadio(position);
        }
    }

    @Override
    public void onItemClick(View view, int position, int clickPosition) {
        position -= adapter.getHeaderLayoutCount();
        int id = view.getId();
        int mySex = coreManager.getSelf().getSex();
        String mUserId = coreManager.getSelf().getUserId();

        if (id == R.id.fl_album) {
            PraiseBean praiseBean = ((Radio) adapter.getItem(position)).getPraises().get(clickPosition);
            // The same-sex check comes first, and the two customer-service ids are checked only
            // inside it. A customer-service liker of the opposite sex therefore opens the profile.
            if ((!String.valueOf(praiseBean.getUserId()).equals(mUserId) && praiseBean.getSex() == mySex))//一个用户无法看同性，自己除外
            {
                if (!String.valueOf(praiseBean.getUserId()).equals("10000002") && !String.valueOf(praiseBean.getUserId()).equals("10000004"))// 客服账号
                {
                    if (mySex == 0) {
                        ToastUtil.showToast(getContext(), getString(R.string.lady_cannot_see_other_lady));
                    } else {
                        ToastUtil.showToast(getContext(), getString(R.string.men_cannot_see_other_men));
                    }
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.cannot_see_customer_service_details));
                }
            } else {
                Intent intent = new Intent();
                intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                intent.putExtra("userId", String.valueOf(praiseBean.getUserId()));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCommentItemClick(int position, int clickPosition) {
        CommentBean comment = ((Radio) adapter.getItem(position)).getComments().get(clickPosition);
        Intent intent = new Intent();
        intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
        intent.putExtra("userId", String.valueOf(comment.getUserId()));
        startActivity(intent);
    }

    @Override
    public void onCommentReplyClick(int position, int clickPosition) {
        CommentBean comment = ((Radio) adapter.getItem(position)).getComments().get(clickPosition);
        Intent intent = new Intent();
        intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
        intent.putExtra("userId", String.valueOf(comment.getToUserId()));
        startActivity(intent);
    }

    @Override
    public void onCommentLongClick(int position, int clickPosition) {
        showCommentMenu(position, clickPosition);
    }

    /**
     * The picker runs in multi mode but with a limit of one, without the camera entry; the result
     * comes back to onActivityResult under REQUEST_ALBUM.
     */
    private void openPhotoPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCamera(false);
        intent.setMaxTotal(1);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only the first selected path is uploaded, which matches the
        // picker's limit of one. A cancelled picker has a different result code and is ignored.
        if (requestCode == REQUEST_ALBUM && resultCode == -1) {
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                // 上传选中的第一张图片
                new UploadImageTask().execute(new String[]{images.get(0)});
            } else {
                ToastUtil.showToast(getContext(), R.string.c_photo_album_failed);
            }
        }
    }

    /**
     * The author of the comment gets owner mode in the menu; delete, reply and report each take
     * the indices and objects captured here.
     */
    private void showCommentMenu(int position, int clickPosition) {
        String myUserId = coreManager.getSelf().getUserId();
        Radio radio = (Radio) adapter.getItem(position);
        CommentBean comment = radio.getComments().get(clickPosition);
        CommentOptionPop pop = new CommentOptionPop(getContext());
        pop.setListener(new CommentOptionPop.CommentOptionListener() {
            @Override
            public void onReport() {
                reportComment(comment);
            }

            @Override
            public void onReply() {
                showReplyDialog(radio, comment);
            }

            @Override
            public void onDelete() {
                deleteComment(position, clickPosition);
            }
        });
        pop.setOwnerMode(String.valueOf(comment.getUserId()).equals(myUserId));
        pop.setWindowAlpha(getActivity(), 0.5f);
        // The menu is anchored to the bottom of the window and lifted by the navigation bar height
        // plus 10 dp so it sits above the system bar.
        pop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0,
                NavigationBarUtils.getNavigationBarHeight(getActivity()) + DensityUtil.dp2px(getContext(), 10.0F));
    }

    /**
     * On success the comment is removed from the post's local list by the indices captured when
     * the request was sent, and the list is rebound. The comment count in the post's counters is
     * not changed here.
     */
    private void deleteComment(int position, int clickPosition) {
        Radio radio = (Radio) adapter.getItem(position);
        CommentBean comment = radio.getComments().get(clickPosition);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", radio.getMsgId());
        params.put("commentId", comment.getCommentId());

        String url = AppContext.getConfig(MyApplication.getInstance()).deleteCommentUrl;

        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ((Radio) adapter.getItem(position)).getComments().remove(clickPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(getContext());
            }
        });
    }

    private void reportComment(CommentBean comment) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", String.valueOf(comment.getUserId()));
        // Reports go to the shared report endpoint; this call sends type "3" with the comment id
        // as objectId and the comment's author as toUserId.
        params.put("type", "3");
        params.put("objectId", comment.getCommentId());

        String url = coreManager.getConfig().reportUrl;

        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.submit_succ));
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(getContext());
            }
        });
    }

    /**
     * Opens or closes comments on a post: 1 closes (from onProhibitComments) and 0 opens (from
     * onOpenComments). The request goes to the same endpoint as setRadioEnd but sends
     * isAllowComment instead of end, and the local flag changes only after a result code of 1.
     */
    private void setAllowComment(int position, int allowComment) {
        Radio radio = (Radio) adapter.getItem(position);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", radio.getMsgId());
        params.put("isAllowComment", String.valueOf(allowComment));

        String url = coreManager.getConfig().endRadioUrl;

        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.update_sccuess));
                    radio.setIsAllowComment(allowComment);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(getContext());
            }
        });
    }

    /**
     * Marks a post as ended on the server, then copies the end value into the local Radio so
     * comment and join taps are refused from then on.
     */
    private void setRadioEnd(int position, int end) {
        Radio radio = (Radio) adapter.getItem(position);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", radio.getMsgId());
        params.put("end", String.valueOf(end));

        String url = coreManager.getConfig().endRadioUrl;

        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    radio.setEnd(end);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(getContext());
            }
        });
    }

    /**
     * Removes the row at the position captured when the menu opened, and only after the server
     * confirms.
     */
    private void deleteRadio(final int position) {
        Radio radio = (Radio) adapter.getItem(position);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", radio.getMsgId());

        String url = coreManager.getConfig().deleteRadioUrl;

        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    adapter.remove(position);
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(getContext());
            }
        });
    }

    /**
     * Chooses add or remove from the post's current isAddBlacklist flag: 1 becomes 0 through the
     * remove URL, and any other value becomes 1 through the add URL. The new flag is stored on
     * this Radio object only, and the list is not rebound.
     */
    private void toggleBlacklist(Radio radio) {
        LoadingDialog.show(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", String.valueOf(radio.getUserId()));
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        int flag = radio.getIsAddBlacklist() == 1 ? 0 : 1;
        String url = flag == 1 ? coreManager.getConfig().addBlacklistUrl : coreManager.getConfig().removeBlacklistUrl;

        HttpClientManager.newRequestHelper().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {

            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(getContext(), flag == 1 ? getString(R.string.join_blacklist_successfully) : getString(R.string.remove_from_blacklist));
                    radio.setIsAddBlacklist(flag);
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(getContext());
            }
        });
    }

    private void openRadioDetail(Radio radio) {
        Intent intent = new Intent(getContext(), RadioDetailActivity.class);
        intent.putExtra("radio_id", radio.getMsgId());
        startActivity(intent);
    }

    /**
     * Last step of the join flow, called from UploadImageTask once the upload succeeds. It shows
     * no loading dialog of its own, because the task's dialog is still open and is closed in these
     * callbacks. On success the post is marked joined and its join count goes up by one locally.
     */
    private void submitJoinPhoto() {
        Radio radio = (Radio) adapter.getItem(clickedPosition);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", radio.getMsgId());
        params.put("image", uploadedImage);

        String url = coreManager.getConfig().joinRadioUrl;

        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.join_succ));
                    radio.setIsJoin(1);
                    radio.getCount().setJoin(radio.getCount().getJoin() + 1);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showNetError(getContext());
            }
        });
    }

    /**
     * Builds the per-post menu as a popup anchored to the tapped view and destroyed when
     * dismissed. MenuRadioPop receives the post and the current user's id, and each entry calls
     * one of the request methods with the position captured here.
     */
    private void showMenu(View anchor, final int position) {
        Radio radio = (Radio) adapter.getItem(position);
        MenuRadioPop pop = (MenuRadioPop) new com.lxj.xpopup.XPopup.Builder(getContext()).hasShadowBg(Boolean.valueOf(false)).isDestroyOnDismiss(true).atView(anchor).asCustom(new MenuRadioPop(getContext(), radio, coreManager.getSelf().getUserId()));

        final Radio finalRadio = radio;
        pop.setMenuRadioClickListener(new MenuRadioPop.RadioMenuListener() {

            @Override
            public void onReport() {// 举报
                Intent intent = new Intent(getContext(), ReportRadioActivity.class);
                intent.putExtra("toUserId", String.valueOf(finalRadio.getUserId()));
                intent.putExtra("radio_id", finalRadio.getMsgId());
                startActivity(intent);
            }

            @Override
            public void onProhibitComments() {// 禁止评论
                setAllowComment(position, 1);
            }

            @Override
            public void onBlock() {// 拉黑 加入黑名单
                toggleBlacklist(finalRadio);
            }

            @Override
            public void onOpenComments() {// 允许评论
                setAllowComment(position, 0);
            }

            @Override
            public void onDelete() {// 删除
                deleteRadio(position);
            }

        });
        pop.show();
    }

    /**
     * On success a PraiseBean holding only the current user's id is added, creating the list if
     * the post had none; isPraise becomes 1 and the praise count goes up by one. Integer.parseInt
     * on the user id throws if the id is not numeric.
     */
    private void praiseRadio(Radio radio) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", radio.getMsgId());

        String url = AppContext.getConfig(MyApplication.getInstance()).praiseUrl;
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<Void>(Void.class) {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    PraiseBean praiseBean = new PraiseBean();
                    praiseBean.setUserId(Integer.parseInt(coreManager.getSelf().getUserId()));
                    if (radio.getPraises() == null) {
                        List<PraiseBean> data = new ArrayList<>();
                        data.add(praiseBean);
                        radio.setPraises(data);
                    } else {
                        radio.getPraises().add(praiseBean);
                    }
                    radio.setIsPraise(1);
                    radio.getCount().setPraise(radio.getCount().getPraise() + 1);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(getContext());
            }
        });
    }

    /**
     * toUserId and toNickname are sent only when both are non-empty, so the empty strings passed
     * by showSpeechDialog make a top-level comment and showReplyDialog makes a reply. The server
     * returns the new comment, which is appended to the post, and the comment count goes up by
     * one.
     */
    private void sendComment(Radio radio, String body, String toUserId, String toNickname) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", radio.getMsgId());

        if (!TextUtils.isEmpty(toUserId) && !TextUtils.isEmpty(toNickname)) {
            params.put("toUserId", toUserId);
            params.put("toNickname", toNickname);
        }
        params.put("body", body);

        String url = coreManager.getConfig().commentUrl;
        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<CommentBean>(CommentBean.class) {
            @Override
            public void onResponse(HttpResponse<CommentBean> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    if (radio.getComments() == null) {
                        List<CommentBean> data = new ArrayList<>();
                        data.add(response.getData());
                        radio.setComments(data);
                    } else {
                        radio.getComments().add(response.getData());
                    }

                    radio.getCount().setComment(radio.getCount().getComment() + 1);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(getActivity());
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * The request uses a random salt from 0 to 9,999,999 and a signature computed by SignUtils
     * over appid, text, salt and secret, in that order. The target language is the app's current
     * locale, and the source is detected ("auto"). The translate button is hidden and a progress
     * bar shown before the request, and every failing path below restores both.
     */
    private void translateRadio(int position) {
        Radio radio = (Radio) adapter.getItem(position);
        String salt = String.valueOf(new Random().nextInt(10000000));
        HashMap<String, String> params = new HashMap<>();
        params.put("q", radio.getBody().getText());
        params.put("from", "auto");
        params.put("to", LocaleHelper.getLanguage(getContext()));
        params.put("appid", BAIDU_TRANS_APP_ID);
        params.put("salt", salt);
        // 签名：appid + 原文 + salt + 密钥
        params.put("sign", SignUtils.sign(BAIDU_TRANS_APP_ID + radio.getBody().getText() + salt + BAIDU_TRANS_SECRET_KEY));

        String url = coreManager.getConfig().translateUrl;
        adapter.getViewByPosition(radioList, position, R.id.tv_translate).setVisibility(View.GONE);
        adapter.getViewByPosition(radioList, position, R.id.pb_progress).setVisibility(View.VISIBLE);
        HttpClientManager.newRequestHelper().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // An error reply is detected by searching the raw text for "error_code", and
                    // its error_msg is shown.
                    if (result.contains("error_code")) {
                        ToastUtils.showShort(json.getString("error_msg"));
                        setRowViewVisibility(position, R.id.tv_translate, View.VISIBLE);
                        setRowViewVisibility(position, R.id.pb_progress, View.GONE);
                    } else {
                        JSONArray jsonArray = json.getJSONArray("trans_result");
                        if (jsonArray.length() > 0) {
                            // Each trans_result entry's dst is added after a newline, and
                            // replaceFirst then removes the leading one. For entries "a" and "b",
                            // the buffer "\na\nb" becomes "a\nb".
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String dst = jsonArray.getJSONObject(i).getString("dst");
                                sb.append("\n").append(dst);
                            }
                            setRowViewVisibility(position, R.id.tv_translate, View.GONE);
                            setRowViewVisibility(position, R.id.pb_progress, View.GONE);
                            setRowViewVisibility(position, R.id.tv_translate_result, View.VISIBLE);
                            String trans = sb.toString().replaceFirst("\n", "");
                            TextView resultView = (TextView) adapter.getViewByPosition(radioList, position, R.id.tv_translate_result);
                            if (resultView != null) {
                                resultView.setText(trans);
                            }
                            // The translation is also stored on the post body, so it stays on the
                            // model after the row is rebound.
                            radio.getBody().setTranslation(trans);
                        } else {
                            ToastUtils.showShort(R.string.no_translation_result);
                            setRowViewVisibility(position, R.id.tv_translate, View.VISIBLE);
                            setRowViewVisibility(position, R.id.pb_progress, View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    setRowViewVisibility(position, R.id.tv_translate, View.VISIBLE);
                    setRowViewVisibility(position, R.id.pb_progress, View.GONE);
                    ToastUtils.showShort(e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(getContext());
                setRowViewVisibility(position, R.id.tv_translate, View.VISIBLE);
                setRowViewVisibility(position, R.id.pb_progress, View.GONE);
            }
        });
    }

    /**
     * getViewByPosition can return null, for example when the row is off screen, so this updates
     * only a view that is found.
     */
    private void setRowViewVisibility(int position, int viewId, int visibility) {
        View view = adapter.getViewByPosition(radioList, position, viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Fetches the user's current profile before every comment or join, so VIP and verification
     * status come from the server, while sex comes from the cached self. Female: verified may
     * comment or join; otherwise the VIP dialog (comment) or auth dialog (join) is shown with
     * verification text. Male: VIP may do both; a non-VIP commenter gets the VIP offer; a non-VIP
     * joiner may join if verified and otherwise gets the auth dialog. For example, a male non-VIP,
     * verified user tapping join reaches showPhotoChoiceDialog.
     */
    private void checkPublishPermission(int action, Radio radio) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        String url = coreManager.getConfig().userInfoUrl;

        LoadingDialog.show(getActivity());
        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new HttpCallback<User>(User.class) {
            @Override
            public void onResponse(HttpResponse<User> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1) {
                    User user = response.getData();
                    if (coreManager.getSelf().getSex() == 0) {// 女性
                        if (user.getIsPeople() == 1) {// 已认证
                            if (action == ACTION_COMMENT) {
                                showSpeechDialog(radio);
                            } else {
                                showPhotoChoiceDialog();
                            }
                        } else {
                            if (action == ACTION_COMMENT) {
                                showVipDialog(getString(R.string.one_condition_comment), null, getString(R.string.authentication_now));
                            } else {
                                showAuthDialog(getString(R.string.one_condition_comment), null, getString(R.string.authentication_now));
                            }
                        }
                    } else {// 男性
                        if (user.getVip() == 1) {// VIP
                            if (action == ACTION_COMMENT) {
                                showSpeechDialog(radio);
                            } else {
                                showPhotoChoiceDialog();
                            }
                        } else {
                            if (action == ACTION_COMMENT) {
                                showVipDialog(getString(R.string.two_condition_comment), null, getString(R.string.tobe_vip_comment));
                            } else {
                                if (user.getIsPeople() == 1) {// 已认证
                                    showPhotoChoiceDialog();
                                } else {
                                    showAuthDialog(getString(R.string.one_condition_join), null, getString(R.string.authentication_now));
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showRequestError(getContext());
            }
        });
    }

    /**
     * On confirm, sex 1 opens the membership center; on the other branch sex is not 1, so the
     * female authentication screen opens. Since the dialog is built only once, later calls show
     * the texts from the first call.
     */
    private void showVipDialog(String title, String content, String confirm) {
        if (vipDialog == null) {
            vipDialog = new CommonConfirmTipPop(getActivity(), title, content, confirm);
            vipDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {

                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    if (coreManager.getSelf().getSex() == 1)// 男性 进入VIP界面
                    {
                        intent.setClass(getContext(), MembershipCenterActivity.class);
                    } else {
                        intent.setClass(getContext(), coreManager.getSelf().getSex() == 1 ? MaleAuthenticationIndexActivity.class :
                                FemaleAuthenticationIndexActivity.class);
                    }
                    startActivity(intent);
                }

                @Override
                public void onClose() {

                }

            });
        }
        vipDialog.show();
    }

    /**
     * Confirm opens the authentication screen for the user's sex: 1 opens the male screen and
     * anything else the female one.
     */
    private void showAuthDialog(String title, String content, String confirm) {
        if (authDialog == null) {
            authDialog = new CommonConfirmTipPop(getActivity(), title, content, confirm);
            authDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {

                @Override
                public void onConfirm() {
                    Intent intent = new Intent();

                    intent.setClass(getContext(), coreManager.getSelf().getSex() == 1 ? MaleAuthenticationIndexActivity.class :
                            FemaleAuthenticationIndexActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onClose() {
                }

            });
        }
        authDialog.show();
    }

    /**
     * The prompt names "her" for sex 1 and "him" otherwise. Confirm opens the picker, which
     * continues the join in onActivityResult.
     */
    private void showPhotoChoiceDialog() {
        if (photoDialog == null) {

            photoDialog = new CommonConfirmTipPop(getContext(), null,
                    String.format(getString(R.string.join_upload_your_photo),
                            getString(coreManager.getSelf().getSex() == 1 ? R.string.her : R.string.him)),
                    getString(R.string.choose_photo));
            photoDialog.setListener(new CommonConfirmTipPop.CommonConfirmListener() {
                @Override
                public void onConfirm() {
                    openPhotoPicker();
                }

                @Override
                public void onClose() {

                }
            });
        }
        photoDialog.show();
    }

    /**
     * A new input dialog is made for each comment; it is shown with the keyboard open only when it
     * has a window. The entered text is sent as a top-level comment.
     */
    private void showSpeechDialog(Radio radio) {
        Dialog dialog = new CommentInputDialog(getActivity(), getString(R.string.civilized_speech), speech -> {
            sendComment(radio, speech, "", "");
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    /**
     * The title names the comment's author, and the text is sent as a reply to that author's id
     * and nickname.
     */
    private void showReplyDialog(Radio radio, CommentBean comment) {
        Dialog dialog = new CommentInputDialog(getActivity(), getString(R.string.replay) + " " + comment.getNickname(), speech -> {
            sendComment(radio, speech, String.valueOf(comment.getUserId()), comment.getNickname());
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    /**
     * Replaces all query parameters with the given filter (null clears them), drops the cursor and
     * loads the first page again. The fixed keys are added back by loadRadios.
     */
    public void setFilter(Map<String, String> filter) {
        lastMessageId = null;
        params.clear();
        if (filter != null) {
            for (Map.Entry<String, String> entry : filter.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.put(key, value);
            }
        }
        loadRadios(false);
    }

    /**
     * Fills the shared params with the author, isActivity and category filters (only when set),
     * the access token and the cursor, then fetches one page. openType 1 uses the main list
     * endpoint and every other value the general list.
     */
    private void loadRadios(final boolean loadMore) {
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        if (isActivity >= 0) {
            params.put("isActivity", String.valueOf(isActivity));
        }
        if (category >= 0) {
            params.put("category", String.valueOf(category));
        }
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        if (!TextUtils.isEmpty(lastMessageId)) {
            params.put("messageId", lastMessageId);
        } else {
            // The cursor key is removed when empty, so a stale cursor from an earlier load-more
            // never reaches a first-page request.
            params.remove("messageId");
        }
        String url;
        if (openType == 1) {
            url = coreManager.getConfig().RADIO_MAIN_LIST;
        } else if (openType == 2) {

            url = coreManager.getConfig().RADIO_LIST;
        } else {
            url = coreManager.getConfig().RADIO_LIST;
        }
        HttpClientManager.newRequestBuilder().url(url).params(params).build().execute(new ListCallback<Radio>(Radio.class) {
            @Override
            public void onResponse(ListResponse<Radio> response) {
                if (response.getResultCode() == 1) {
                    if (response.getData() == null || response.getData().isEmpty()) {
                        // An empty load-more page stops further load-more; an empty first page
                        // replaces the list with the merged local posts only, which may be none.
                        if (loadMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            if (pageListener != null) {
                                pageListener.onRefreshEmpty();
                            }
                        } else {
                            refreshLayout.finishRefresh(true);
                            if (pageListener != null) {
                                pageListener.onLoadMoreResult(true);
                            }
                            adapter.setNewData(mergeLocalRadios(response.getData()));
                        }
                    } else {
                        // Load-more appends the page as it comes; a refresh replaces the list with
                        // the page plus any locally queued posts on top.
                        if (loadMore) {
                            refreshLayout.finishLoadMore(true);
                            if (pageListener != null) {
                                pageListener.onRefreshResult(true);
                            }
                            adapter.addData(response.getData());
                        } else {
                            refreshLayout.finishRefresh(true);
                            if (pageListener != null) {
                                pageListener.onLoadMoreResult(true);
                            }
                            adapter.setNewData(mergeLocalRadios(response.getData()));
                        }
                        // The cursor is the message id of the adapter's last item after the
                        // update; since local posts are put at the top, the last item comes from
                        // the server page.
                        lastMessageId = adapter.getItem(adapter.getData().size() - 1).getMsgId();
                    }
                } else {
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                    if (loadMore) {
                        refreshLayout.finishLoadMore(false);
                        if (pageListener != null) {
                            pageListener.onRefreshResult(false);
                        }
                    } else {
                        refreshLayout.finishRefresh(false);
                        if (pageListener != null) {
                            pageListener.onLoadMoreResult(false);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(getContext());
                if (loadMore) {
                    refreshLayout.finishLoadMore(false);
                    if (pageListener != null) {
                        pageListener.onRefreshResult(false);
                    }
                } else {
                    refreshLayout.finishRefresh(false);
                    if (pageListener != null) {
                        pageListener.onLoadMoreResult(false);
                    }
                }
            }
        });
    }

    /**
     * For the main list without a category, and for every openType 2 list, each post from
     * RadioQueue is inserted at index 0. This reverses the queue order: a queue of A, B gives B,
     * A, then the server posts. A null page becomes an empty list first, so the result is never
     * null.
     */
    private List<Radio> mergeLocalRadios(List<Radio> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if ((openType == 1 && category < 0) || openType == 2) {
            List<Radio> sticky = RadioQueue.getInstance().getRadios();
            for (Radio radio : sticky) {
                if (openType == 2 && isActivity == radio.getIsActivity()) {
                    data.add(0, radio);
                } else {
                    data.add(0, radio);
                }
            }
        }
        return data;
    }

    /**
     * Finds the first row whose preReleaseId matches the update and swaps it in place; if none
     * matches, nothing changes.
     */
    private void replaceRadio(Radio updateRadio) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            Radio radio = (Radio) adapter.getData().get(i);
            if (updateRadio.getPreReleaseId() == radio.getPreReleaseId()) {
                adapter.setData(i, updateRadio);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRadioUpdate(Radio updateRadio) {
        if (((openType == 1 && category < 0) || (openType == 2 && isActivity == updateRadio.getIsActivity())) && adapter != null) {
            if (TextUtils.isEmpty(updateRadio.getMsgId())) {
                adapter.addData(0, updateRadio);
            } else {
                replaceRadio(updateRadio);
            }
        }
    }

    /**
     * Only rebinds the rows. The data is not reloaded. Before the list is first shown there is
     * nothing to rebind.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRefreshEvent(RadioRefreshEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws a 5 dp Grey_300 line under every row; the item position is not used, so all rows look
     * the same.
     */
    class DividerDecoration extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration {

        public DividerDecoration(Context context) {
            super(context);
        }

        @Override
        public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
            com.yanyusong.y_divideritemdecoration.Y_DividerBuilder builder = new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder();
            int dividerColor = RadioListFragment.this.getContext().getResources().getColor(R.color.Grey_300);
            builder.setBottomSideLine(true, dividerColor, DensityUtil.dp2px(RadioListFragment.this.getContext(), 5.0F), 0.0F, 0.0F);
            return builder.create();
        }
    }

    /**
     * Lets a host follow the results of page loads; every call is skipped when no listener is set.
     */
    public interface PageStateListener {
        void onRefreshEmpty();

        void onRefreshResult(boolean successful);

        void onLoadMoreResult(boolean successful);
    }

    public void setPageListener(PageStateListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Uploads the join photo off the main thread and reports one of three codes: 1 not logged in,
     * 2 upload failed, 3 uploaded. The loading dialog opened in onPreExecute stays open on success
     * until submitJoinPhoto's request finishes.
     */
    private class UploadImageTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(getActivity());
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (!NetworkHelper.isLoggedIn()) {
                return 1;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", "" + coreManager.getSelf().getUserId());
            params.put("validTime", "-1");

            List<String> files = new ArrayList<>();
            String compressedPath = null;
            try {
                // Luban compresses the picture and leaves files under 100 KB as they are; if it
                // throws, a null path is added and passed to the uploader.
                compressedPath = top.zibin.luban.Luban.with(getActivity()).ignoreBy(100).get(strings[0]).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            files.add(compressedPath);

            String response = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, files);
            if (TextUtils.isEmpty(response)) {
                return 2;// 图片上传失败
            } else {
                final UploadFileResult result = JSON.parseObject(response, UploadFileResult.class);
                if (ResultParser.defaultParser(getActivity(), result, true)) {
                    // The upload counts as successful only when every file sent succeeded; with a
                    // single file, success and total must both be 1.
                    if (result.getSuccess() == result.getTotal()) {

                        if (result.getData() != null) {
                            UploadFileResult.Data data = result.getData();
                            if (data.getImages() != null && data.getImages().size() > 0 &&
                                    !data.getImages().isEmpty()) {
                                Log.e("mImageData", (data.getImages().get(0).getOriginalUrl()));
                                uploadedImage = data.getImages().get(0).getOriginalUrl();
                            }
                            // Code 3 is returned even when the reply has no images, in which case
                            // uploadedImage keeps whatever value it held before.
                            return 3;
                        } else {
                            return 2;
                        }
                    } else {
                        return 2;// 图片上传失败
                    }
                } else {
                    return 2;// 图片上传失败
                }
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Code 1 sends the user to the login history screen, code 2 shows an upload failure,
            // and code 3 continues the join with submitJoinPhoto.
            if (integer == 1) {
                LoadingDialog.dismiss();
                startActivity(new Intent(getActivity(), LoginHistoryActivity.class));
            } else if (integer == 2) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(getActivity(), getString(R.string.upload_failed));
            } else {
                submitJoinPhoto();
            }
        }
    }
}
