/*
 * Shows one page of notifications, chosen by an integer page type in the launching intent, and
 * loads it page by page from the server into a pull-to-refresh slide list. onCreate reads the
 * type, initView picks the title, and initList wires the adapter and click listeners and then
 * calls refreshList, which dispatches to one loader per type. Each loader fills its own list field
 * and passes that same list to the adapter. The adapter reads rows back from whichever field
 * matches pageType, so the two must stay in step. The handler classes in this package call back
 * into auditApply and appeal, and photo-view events update rows on the apply page.
 */
package com.sk.weichat.ui.message;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.makeramen.roundedimageview.RoundedImageView;
import com.roamer.slidelistview.SlideListView;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.sk.weichat.bean.message.EvaluationNot;
import org.lornelia.MIAN.bean.Join;
import com.sk.weichat.bean.message.Praise;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.RequestParamUtil;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.PullToRefreshSlideListView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import com.sk.weichat.AppConfig;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Apply;
import org.lornelia.MIAN.bean.CommentBean;
import org.lornelia.MIAN.bean.InviteCode;
import org.lornelia.MIAN.bean.SystemMsg;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.lornelia.MIAN.ui.RadioDetailActivity;
import org.lornelia.MIAN.ui.TikTokDetailActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.view.MyCommentsPopupWindow;

/**
 * 系统消息界面
 */
public class SystemMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable status line shown while a request runs; after a failure it stays visible with a
     * message, and a click on it reloads the current page through handleClick.
     */
    private TextView loadingView;
    //列表
    private PullToRefreshSlideListView listView;

    /**
     * Shown in place of the list by updateEmptyState whenever the current page's list has no rows.
     */
    private RelativeLayout emptyView;
    /**
     * Single adapter for every page type, created once in initList; each loader re-points it at
     * the loaded list through setData.
     */
    private SystemMessageAdapter adapter;

    private MyCommentsPopupWindow progressView;

    /**
     * One backing list per page type. Only the list matching pageType is filled, since refreshList
     * dispatches on it, and systemMsgList serves types 10, 11 and 12. Most loaders replace the
     * field with the response list on page 0 and append to it on later pages.
     */
    List<Praise> praiseList = new ArrayList<>();
    private List<EvaluationNot> evaluationNotList = new ArrayList<>();
    private List<Join> joinList = new ArrayList<>();
    private List<InviteCode> inviteCodeList = new ArrayList<>();
    private List<Apply> applyList = new ArrayList<>();
    private List<CommentBean> commentList = new ArrayList<>();
    private List<SystemMsg> systemMsgList = new ArrayList<>();

    /**
     * Index of the next page to request. Pull-down resets it to 0, and each successful non-empty
     * response advances it by one. With pageSize 20, the first load fills 20 rows and the next
     * pull-up asks for pageIndex 1.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Cleared only by the invite-code loader, when a page comes back shorter than pageSize.
     */
    private boolean hasMore = true;
    /**
     * Intent extra key under which callers pass the page type. A missing extra gives 0, which
     * matches no branch: the title stays as the layout has it and refreshList requests nothing.
     */
    public static final String PAGE_TYPE_KEY = "页面类型";
    /**
     * Page type fixed for the life of the screen; every switch in the activity, the adapter and
     * the avatar handler branches on it.
     */
    int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_system_message);
        // Read before initView and initList, because both switch on it.
        pageType = getIntent().getIntExtra(PAGE_TYPE_KEY, 0);
        // The action bar is hidden; the layout supplies its own title bar and back button.
        getSupportActionBar().hide();
        // Registration lets onUpdatePhotoEvent receive photo-view events. onDestroy unregisters,
        // so the bus stops delivering to this activity once it is gone.
        EventBus.getDefault().register(this);
        initView();
        // initList ends by calling refreshList, so the first page is requested as soon as the
        // screen is created.
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_message);
        // Chooses the header title for the page type; unknown types keep whatever text the layout
        // already shows.
        switch (pageType) {
            case 10:
                tvTitle.setText(R.string.radio_msg);
                break;
            case 11:
                tvTitle.setText(R.string.app_name);
                break;
            case 12:
                tvTitle.setText(R.string.earnings_reminder);
                break;
            case 301:
                tvTitle.setText(R.string.dianzan);
                break;
            case 302:
                tvTitle.setText(R.string.comment);
                break;
            case 306:
                tvTitle.setText(R.string.evaluation_not);
                break;
            case 305:
                tvTitle.setText(R.string.sign_up);
                break;
            case 307:
                tvTitle.setText(R.string.look_apply);
                break;
            case 308:
                tvTitle.setText(R.string.invite_code);
                break;
            default:
                break;
        }

        ImageView ivBack = (ImageView) findViewById(R.id.iv_back_message);
        loadingView = (TextView) findViewById(R.id.tv_load_message);
        // The loading line doubles as a retry button, handled in handleClick.
        loadingView.setOnClickListener(this);
        listView = (PullToRefreshSlideListView) findViewById(R.id.lv_content_message);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view_park);

        ivBack.setOnClickListener(this);
    }

    @Override
    protected void setupImmersionBar() {
        // Makes the status bar white with dark icons, and fits the layout to system windows so the
        // content starts below the status bar.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    private void initList() {
        // Uses the context-only constructor, so the adapter holds an empty list until the first
        // loader calls setData.
        adapter = new SystemMessageAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SlideListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SlideListView> refreshView) {
                // Pull-down starts over from page 0, which makes the loader replace its list
                // instead of appending to it.
                pageIndex = 0;
                refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SlideListView> refreshView) {
                // Pull-up keeps the current pageIndex, which already points at the next unseen
                // page. If the last response was empty, pageIndex was not advanced, so the same
                // page is requested again.
                refreshList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are treated as one past the data index, so position 1 opens row
                // 0. Types 306, 308 and 11 have no branch here, so tapping their rows does
                // nothing.
                switch (pageType) {

                    case 301:
                        // Entries of type 1 open TikTokDetailActivity; any other type opens
                        // RadioDetailActivity. Both are keyed by the entry's message id.
                        if (praiseList.get(position - 1).getType() == 1) {
                            openTikTokDetail(praiseList.get(position - 1).getMsgId());
                        } else {
                            openRadioDetail(praiseList.get(position - 1).getMsgId());
                        }
                        break;
                    case 302:
                        if (commentList.get(position - 1).getType() == 1) {
                            openTikTokDetail(commentList.get(position - 1).getMsgId());
                        } else {
                            openRadioDetail(commentList.get(position - 1).getMsgId());
                        }
                        break;
                    case 305:
                        // Join entries always open the radio detail screen for their message id.
                        openRadioDetail(joinList.get(position - 1).getMsgId());
                        break;
                    case 307:
                        Apply apply = applyList.get(position - 1);
                        // Opens the profile of the other party. If the signed-in user made the
                        // request, the target is toUserId; otherwise it is the requester. For
                        // example, login id 5 with userId 5 and toUserId 9 opens user 9.
                        int userId = getLoginUser().getUserId().equals(String.valueOf(apply.getUserId())) ? apply.getToUserId() : apply.getUserId();
                        Intent intent = new Intent();
                        // The profile screen is started by explicit package and class name rather
                        // than by a class reference.
                        intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                        intent.putExtra("userId", String.valueOf(userId));
                        startActivity(intent);
                        break;
                    case 10:
                        // On page 10 a row opens the radio detail for its messageId.
                        openRadioDetail(systemMsgList.get(position - 1).getMessageId());
                        break;
                    case 12:
                        // On page 12 a row opens the profile of the user named in the system
                        // message.
                        intent = new Intent();
                        intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
                        intent.putExtra("userId", String.valueOf(systemMsgList.get(position - 1).getUserId()));
                        startActivity(intent);
                        break;

                }
            }
        });

        refreshList();
    }

    private void refreshList() {
        // Dispatches to the loader for the current page type. The three system-message types share
        // one loader and differ only in the type value 1, 2 or 3 sent to the server.
        switch (pageType) {
            case 301:
                loadPraiseList();
                break;
            case 302:
                loadCommentList();
                break;
            case 306:
                loadEvaluationNotList();
                break;
            case 305:
                loadJoinList();
                break;
            case 307:
                loadApplyList();
                break;
            case 10:
                loadSystemMessages(1);
                break;
            case 11:
                loadSystemMessages(2);
                break;
            case 12:
                loadSystemMessages(3);
                break;
            case 308:
                loadInviteCodeList();
                break;
        }
    }

    /**
     * Loads one page of Praise rows; the other list loaders follow the same flow. The loading line
     * is shown, a signed request carries pageSize and pageIndex, and on response the refresh
     * indicator is stopped before the list and the empty view are updated.
     */
    private void loadPraiseList() {

        loadingView.setVisibility(View.VISIBLE);
        // Parameters start from the signed set built from the access token and login user; the
        // paging fields are added after that.
        Map<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().PRAISE_LIST).params(params).build()
                .execute(new ListCallback<Praise>(Praise.class) {
                    @Override
                    public void onResponse(ListResponse result) {
                        loadingView.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                        // Only a result code of 1 with a non-empty list changes anything. Any
                        // other outcome leaves the current rows and pageIndex as they were.
                        if (result.getResultCode() == 1) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                if (pageIndex == 0) {
                                    // Page 0 adopts the response list itself as praiseList. From
                                    // then on the field and the adapter share one list object,
                                    // which later pages extend with addAll.
                                    praiseList = result.getData();
                                } else {
                                    praiseList.addAll(result.getData());
                                }
                                // setData is repeated after appending so the adapter redraws with
                                // the longer list.
                                adapter.setData(praiseList);
                                // Advanced only after data arrives, so an empty or failed page is
                                // requested again on the next pull-up.
                                pageIndex++;
                            }
                        }
                        // Runs for every response, including failures reported by result code, and
                        // shows either the list or the empty view according to what praiseList now
                        // holds.
                        updateEmptyState(praiseList);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        listView.onRefreshComplete();
                        // On network failure the loading line stays visible with a no_data message
                        // and, being clickable, acts as a retry.
                        loadingView.setText(R.string.no_data);
                        loadingView.setVisibility(View.VISIBLE);
                        ToastUtil.showNetError(SystemMessageActivity.this);
                    }
                });
    }

    /**
     * Same paging flow as loadPraiseList against EVALUATION_NOT_LIST, filling evaluationNotList.
     * On network failure the loading line shows a retry prompt.
     */
    private void loadEvaluationNotList() {
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().EVALUATION_NOT_LIST).params(params).build()
                .execute(new ListCallback<EvaluationNot>(EvaluationNot.class) {
                    @Override
                    public void onResponse(ListResponse result) {
                        loadingView.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                        if (result.getResultCode() == 1) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                if (pageIndex == 0) {
                                    evaluationNotList = result.getData();
                                } else {
                                    evaluationNotList.addAll(result.getData());
                                }
                                adapter.setData(evaluationNotList);
                                pageIndex++;
                            }
                        }
                        updateEmptyState(evaluationNotList);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        listView.onRefreshComplete();
                        loadingView.setText(R.string.load_fail_and_retry);
                        loadingView.setVisibility(View.VISIBLE);
                        ToastUtil.showNetError(SystemMessageActivity.this);
                    }
                });
    }

    /**
     * Same paging flow as loadPraiseList against joinListUrl, filling joinList; on failure the
     * loading line offers a retry.
     */
    private void loadJoinList() {
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().joinListUrl).params(params).build()
                .execute(new ListCallback<Join>(Join.class) {
                    @Override
                    public void onResponse(ListResponse result) {
                        loadingView.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                        if (result.getResultCode() == 1) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                if (pageIndex == 0) {
                                    joinList = result.getData();
                                } else {
                                    joinList.addAll(result.getData());
                                }
                                adapter.setData(joinList);
                                pageIndex++;
                            }
                        }
                        updateEmptyState(joinList);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        listView.onRefreshComplete();
                        loadingView.setText(R.string.load_fail_and_retry);
                        loadingView.setVisibility(View.VISIBLE);
                        ToastUtil.showNetError(SystemMessageActivity.this);
                    }
                });
    }

    /**
     * Same paging flow as loadPraiseList against APPLY_LIST, filling applyList. auditApply and
     * onUpdatePhotoEvent later edit rows of that list in place.
     */
    private void loadApplyList() {
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().APPLY_LIST).params(params).build()
                .execute(new ListCallback<Apply>(Apply.class) {
                    @Override
                    public void onResponse(ListResponse result) {
                        loadingView.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                        if (result.getResultCode() == 1) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                if (pageIndex == 0) {
                                    applyList = result.getData();
                                } else {
                                    applyList.addAll(result.getData());
                                }
                                adapter.setData(applyList);
                                pageIndex++;
                            }
                        }
                        updateEmptyState(applyList);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        listView.onRefreshComplete();
                        loadingView.setText(R.string.load_fail_and_retry);
                        loadingView.setVisibility(View.VISIBLE);
                        ToastUtil.showNetError(SystemMessageActivity.this);
                    }
                });
    }

    /**
     * Loads invite codes with a different request shape. The token and user come straight from
     * coreManager, and paging is sent as page and limit rather than pageIndex and pageSize. The
     * loading line is not shown.
     */
    private void loadInviteCodeList() {

        String count = "" + pageSize;
        String access_token = coreManager.getSelfStatus().accessToken;

        Map<String, String> params = RequestParamUtil.buildSignedParams(access_token, coreManager.getSelf());
        params.put("page", "" + pageIndex);
        params.put("limit", count);

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().INVITE_CODE_LIST).params(params).build()
                .execute(new ListCallback<InviteCode>(InviteCode.class) {
                    @Override
                    public void onResponse(ListResponse<InviteCode> result) {
                        // Unlike the other loaders, page 0 clears the existing list and then
                        // appends. The field therefore keeps the same list object across reloads.
                        if (result.getResultCode() == 1) {
                            if (pageIndex == 0) {
                                inviteCodeList.clear();
                            }
                            List<InviteCode> beans = result.getData();
                            // A short page, for example 7 codes when pageSize is 20, sets hasMore
                            // to false.
                            if (beans.size() < pageSize) {
                                hasMore = false;
                            }
                            inviteCodeList.addAll(beans);
                            // The refresh indicator is stopped only on a result code of 1 or on a
                            // network error; the error-toast branch leaves it running.
                            listView.onRefreshComplete();
                            // When no codes exist at all, a no-data toast is shown and the method
                            // returns before updateEmptyState runs.
                            if (inviteCodeList.size() == 0) {
                                ToastUtil.showToast(SystemMessageActivity.this, R.string.no_data);
                                return;
                            } else {
                                adapter.setData(inviteCodeList);
                                pageIndex++;
                            }
                        } else {
                            // A result code other than 1 shows an error toast and leaves the list
                            // and pageIndex unchanged.
                            ToastUtil.showErrorData(SystemMessageActivity.this);
                        }
                        updateEmptyState(inviteCodeList);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The refresh indicator is completed on error, as in the other loaders.
                        listView.onRefreshComplete();
                        ToastUtil.showNetError(SystemMessageActivity.this);
                    }
                });
    }

    /**
     * Same paging flow as loadPraiseList against COMMENT_LIST, filling commentList; the row text
     * later appends each comment's body.
     */
    private void loadCommentList() {

        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().COMMENT_LIST).params(params).build()
                .execute(new ListCallback<CommentBean>(CommentBean.class) {
                    @Override
                    public void onResponse(ListResponse result) {
                        loadingView.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                        if (result.getResultCode() == 1) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                if (pageIndex == 0) {
                                    commentList = result.getData();
                                } else {
                                    commentList.addAll(result.getData());
                                }
                                adapter.setData(commentList);
                                pageIndex++;
                            }
                        }
                        updateEmptyState(commentList);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        listView.onRefreshComplete();
                        loadingView.setText(R.string.load_fail_and_retry);
                        loadingView.setVisibility(View.VISIBLE);
                        ToastUtil.showNetError(SystemMessageActivity.this);
                    }
                });
    }

    /**
     * Loads system messages for pages 10, 11 and 12, passing 1, 2 or 3 as the type parameter. All
     * three fill systemMsgList with the same paging rules as loadPraiseList.
     */
    private void loadSystemMessages(int type) {

        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        params.put("type", "" + type);

        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().SYSTEM_MSG_LIST).params(params).build()
                .execute(new ListCallback<SystemMsg>(SystemMsg.class) {
                    @Override
                    public void onResponse(ListResponse result) {
                        loadingView.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                        if (result.getResultCode() == 1) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                if (pageIndex == 0) {
                                    systemMsgList = result.getData();
                                } else {
                                    systemMsgList.addAll(result.getData());
                                }
                                adapter.setData(systemMsgList);
                                pageIndex++;
                            }
                        }
                        updateEmptyState(systemMsgList);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        listView.onRefreshComplete();
                        loadingView.setText(R.string.load_fail_and_retry);
                        loadingView.setVisibility(View.VISIBLE);
                        ToastUtil.showNetError(SystemMessageActivity.this);
                    }
                });
    }

    /**
     * Opens TikTokDetailActivity for a message id passed under the msg_id extra.
     */
    private void openTikTokDetail(String msgId) {
        Intent intent = new Intent(mContext, TikTokDetailActivity.class);
        intent.putExtra("msg_id", msgId);
        startActivity(intent);
    }

    /**
     * Opens RadioDetailActivity for the given id passed under the radio_id extra.
     */
    private void openRadioDetail(String radioId) {
        Intent intent = new Intent(mContext, RadioDetailActivity.class);
        intent.putExtra("radio_id", radioId);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread, so the adapter can be refreshed directly. Only the apply page
     * reacts. The photo click handler sends each apply's id as the photo id, so the first apply
     * whose id matches is marked as looked. Its row is then redrawn with the destroyed badge, and
     * the search stops.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdatePhotoEvent(UpdatePhotoEvent event) {
        if (pageType == 307) {
            for (int i = 0; i < applyList.size(); i++) {
                if (applyList.get(i).getId().equals(event.getMyPhoto().getPhotoId())) {
                    applyList.get(i).setImageIsLooked(1);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Adapter whose count comes from dataList but whose rows are read from the activity's list for
     * the current pageType. Each loader passes that same list to setData, which keeps the count
     * and the indices in step; an unrelated list would let bindItem index past the end.
     */
    class SystemMessageAdapter extends SlideBaseAdapter {
        private List dataList = new ArrayList<>();

        public SystemMessageAdapter(Context context, List dataList) {
            super(context);
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row uses the same front layout; the per-type differences are made by showing,
         * hiding and filling views in bindItem.
         */
        @Override
        public int getFrontViewResourceId(int position) {
            return R.layout.item_system_message;
        }

        @Override
        public int getLeftBackViewResourceId(int position) {
            return 0;
        }

        @Override
        public int getRightBackViewResourceId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are looked up once per new row and cached in a ViewHolder stored as the view's
            // tag, and recycled rows reuse them.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The row view comes from the base class, using the layout returned by getFrontViewResourceId.
                convertView = createConvertView(position);
                viewHolder.avatarView = (RoundedImageView) convertView.findViewById(R.id.riv_head_item);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_content_item);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title_item);
                viewHolder.moreView = (TextView) convertView.findViewById(R.id.tv_more_item);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
                viewHolder.allowView = (TextView) convertView.findViewById(R.id.tv_allow);
                viewHolder.refuseView = (TextView) convertView.findViewById(R.id.tv_refuse);
                viewHolder.refusedView = (TextView) convertView.findViewById(R.id.tv_refused);
                viewHolder.imageLayout = (FrameLayout) convertView.findViewById(R.id.fl_image);
                viewHolder.photoTypeLayout = (FrameLayout) convertView.findViewById(R.id.fl_photo_type);
                viewHolder.photoTypeIcon = (ImageView) convertView.findViewById(R.id.iv_photo_type);
                viewHolder.photoTypeText = (TextView) convertView.findViewById(R.id.tv_photo_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Binding runs for new and recycled rows alike, so bindItem must set every view state
            // that the current page type relies on.
            bindItem(position, viewHolder);
            return convertView;
        }

        private void setTextOrHide(TextView textView, String string) {
            if (TextUtils.isEmpty(string)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(string);
            }
        }

        private void bindItem(int position, ViewHolder holder) {
            // Cleared first because a recycled row may still carry a copy listener. Type 11 sets
            // one only when the content holds the approval marker, so without this reset a plain
            // row could copy another row's code.
            holder.titleView.setOnClickListener(null);
            // Filled with the row's user id, and later used by the avatar click handler for types
            // 10, 301, 302 and 305 to open that user's profile.
            Intent intent = new Intent();
            intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
            // pageType never changes while the activity lives, so all rows take the same branch.
            switch (pageType) {
                case 301:
                    Praise praise = praiseList.get(position);
                    loadImage(holder.avatarView, praise.getUserId());
                    setItemDescription(holder.titleView, position);
                    String time = TimeUtils.getFriendlyTime(SystemMessageActivity.this, praise.getTime());
                    holder.timeView.setText(time);
                    // The more link reads go_see_s here; the row click itself opens the detail
                    // screen.
                    holder.moreView.setText(R.string.go_see_s);
                    intent.putExtra("userId", String.valueOf(praise.getUserId()));
                    break;
                case 302:
                    CommentBean comment = commentList.get(position);
                    loadImage(holder.avatarView, String.valueOf(comment.getUserId()));
                    setItemDescription(holder.titleView, position);
                    time = TimeUtils.getFriendlyTime(SystemMessageActivity.this, comment.getTime());
                    holder.timeView.setText(time);
                    holder.moreView.setText(R.string.go_see_s);
                    intent.putExtra("userId", String.valueOf(comment.getUserId()));
                    break;
                case 306:
                    EvaluationNot evaluationNot = evaluationNotList.get(position);
                    // Types 0 and 1 get a fixed star icon and no more link. A type 0 entry offers
                    // an appeal button while its status is 0, and a selected appealed label once
                    // its status is 1; other low types show neither. Types 2 and above show an
                    // avatar and the evaluate_now link.
                    if (evaluationNot.getType() < 2) {
                        holder.avatarView.setImageResource(R.drawable.abc_ic_star_black_36dp);
                        holder.moreView.setVisibility(View.GONE);
                        if (evaluationNot.getType() == 0 && evaluationNot.getStatus() == 1) {
                            holder.allowView.setVisibility(View.GONE);
                            holder.refusedView.setVisibility(View.VISIBLE);
                            holder.refusedView.setText(R.string.appealed);
                            holder.refusedView.setSelected(true);
                        } else if (evaluationNot.getType() == 0 && evaluationNot.getStatus() == 0) {
                            holder.allowView.setVisibility(View.VISIBLE);
                            holder.refusedView.setVisibility(View.GONE);
                            holder.allowView.setText(R.string.to_appeal);
                        } else {
                            holder.allowView.setVisibility(View.GONE);
                            holder.refusedView.setVisibility(View.GONE);
                        }
                    } else {
                        loadImage(holder.avatarView, evaluationNot.getId());
                        holder.moreView.setVisibility(View.VISIBLE);
                        holder.moreView.setText(R.string.evaluate_now);
                        holder.allowView.setVisibility(View.GONE);
                    }
                    setItemDescription(holder.titleView, position);
                    time = TimeUtils.getFriendlyTime(SystemMessageActivity.this, evaluationNot.getTime());
                    holder.timeView.setText(time);
                    intent.putExtra("userId", String.valueOf(evaluationNot.getUserId()));
                    // The appeal handler is attached on every 306 row; it sends the entry's id to
                    // appeal.
                    holder.allowView.setOnClickListener(new SystemMessageAppealClickHandler(SystemMessageActivity.this, evaluationNot));
                    break;
                case 305:
                    Join join = joinList.get(position);
                    loadImage(holder.avatarView, String.valueOf(join.getUserId()));
                    setItemDescription(holder.titleView, position);
                    time = TimeUtils.getFriendlyTime(SystemMessageActivity.this, join.getTime());
                    holder.timeView.setText(time);
                    holder.moreView.setText(R.string.go_see_s);
                    intent.putExtra("userId", String.valueOf(join.getUserId()));
                    break;
                case 307:
                    Apply apply = applyList.get(position);
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    holder.imageLayout.setOnClickListener(new SystemMessagePhotoClickHandler(SystemMessageActivity.this, apply));
                    // With burn-after-reading on, the preview is blurred (radius 50, sampling 3)
                    // and covered with half-transparent white before display; otherwise it loads
                    // as is.
                    if (AppConfig.BURN_AFTER_READING_ENABLED) {
                        RequestOptions options = new RequestOptions()
                                .transform(
                                        new jp.wasabeef.glide.transformations.BlurTransformation(50, 3),
                                        new ColorFilterTransformation(0x80FFFFFF)
                                );
                        ImageLoader2.load(mContext, apply.getImage(), options, holder.imageView);
                    } else {
                        ImageLoader2.load(mContext, apply.getImage(), null, holder.imageView);
                    }
                    // The signed-in user's own requests show the target's avatar with no preview
                    // and no buttons. Requests from others show the requester's avatar and the
                    // preview. They also show allow and refuse while the status is 0; otherwise a
                    // label reads approved and is selected for status 1, and reads denied for any
                    // other status.
                    if (getLoginUser().getUserId().equals(String.valueOf(apply.getUserId()))) {
                        loadImage(holder.avatarView, apply.getToUserId() + "");
                        holder.imageLayout.setVisibility(View.GONE);
                        holder.refusedView.setVisibility(View.GONE);
                        holder.allowView.setVisibility(View.GONE);
                        holder.refuseView.setVisibility(View.GONE);
                    } else {
                        loadImage(holder.avatarView, apply.getUserId() + "");
                        holder.imageLayout.setVisibility(View.VISIBLE);
                        holder.allowView.setVisibility(apply.getStatus() == 0 ? View.VISIBLE : View.GONE);
                        holder.refuseView.setVisibility(apply.getStatus() == 0 ? View.VISIBLE : View.GONE);
                        holder.refusedView.setVisibility(apply.getStatus() == 0 ? View.GONE : View.VISIBLE);
                        holder.refusedView.setText(apply.getStatus() == 1 ? getString(R.string.approved_request) : getString(R.string.request_denied));
                        holder.refusedView.setSelected(apply.getStatus() == 1);
                    }
                    // The burn-after-reading badge takes its selected look and the destroyed text
                    // once imageIsLooked is 1, which onUpdatePhotoEvent sets after the photo has
                    // been viewed.
                    holder.photoTypeLayout.setSelected(apply.getImageIsLooked() == 1);
                    holder.photoTypeLayout.setVisibility(AppConfig.BURN_AFTER_READING_ENABLED ? View.VISIBLE : View.GONE);
                    holder.photoTypeIcon.setSelected(apply.getImageIsLooked() == 1);
                    holder.photoTypeText.setSelected(apply.getImageIsLooked() == 1);
                    holder.photoTypeText.setText(apply.getImageIsLooked() == 1 ? R.string.destroyed : R.string.burn_after_reading);
                    setItemDescription(holder.titleView, position);
                    time = TimeUtils.getFriendlyTime(SystemMessageActivity.this, apply.getTime());
                    holder.timeView.setText(time);
                    holder.moreView.setText(R.string.ta_s_homepage);
                    // Both decision handlers capture the row position, which auditApply later uses
                    // to index applyList.
                    holder.allowView.setOnClickListener(new SystemMessageAllowClickHandler(SystemMessageActivity.this, position));
                    holder.refuseView.setOnClickListener(new SystemMessageRefuseClickHandler(SystemMessageActivity.this, position));
                    break;
                case 308:
                    InviteCode inviteCode = inviteCodeList.get(position);
                    holder.avatarView.setImageResource(R.drawable.ic_mianju);
                    setItemDescription(holder.titleView, position);
                    holder.timeView.setVisibility(View.VISIBLE);
                    // createTime is divided by 1000 before formatting, while the other types pass
                    // their time unchanged; for example, 90000 becomes 90.
                    time = TimeUtils.getFriendlyTime(SystemMessageActivity.this, inviteCode.getCreateTime() / 1000L);
                    holder.timeView.setText(time);
                    // INVISIBLE rather than GONE keeps the more link's space in the row layout.
                    holder.moreView.setVisibility(View.INVISIBLE);
                    // Tapping the title copies this row's invite code and confirms with a toast.
                    holder.titleView.setOnClickListener(v -> {
                        copyToClipboard(inviteCode.getInviteCode());
                        ToastUtil.showToast(SystemMessageActivity.this, R.string.copied);
                    });
                    break;
                case 10:
                    SystemMsg radio = systemMsgList.get(position);
                    loadImage(holder.avatarView, String.valueOf(radio.getUserId()));
                    setItemDescription(holder.titleView, position);
                    time = TimeUtils.getFriendlyTime(SystemMessageActivity.this, radio.getTime());
                    holder.timeView.setText(time);
                    holder.moreView.setText(R.string.go_see_s);
                    intent.putExtra("userId", String.valueOf(radio.getUserId()));
                    break;
                case 11:
                    radio = systemMsgList.get(position);
                    holder.avatarView.setImageResource(R.drawable.ic_mianju);
                    // Content holding the approval marker is split on it, and the part after the
                    // marker, for example ABC in marker followed by ABC, is highlighted and made
                    // tappable to copy. Other content is shown as plain text.
                    if (radio.getContent().contains("邀请码申请已通过：")) {
                        String[] array = radio.getContent().split("邀请码申请已通过：");
                        SpanUtils.with(holder.titleView)
                                .append("邀请码申请已通过：")
                                .append(array[1])
                                .setForegroundColor(getResources().getColor(R.color.gay_purple))
                                .append(getString(R.string.click_copy_invitation_code))
                                .setForegroundColor(getResources().getColor(R.color.black))
                                .create();
                        holder.titleView.setOnClickListener(v -> {
                            copyToClipboard(array[1]);
                            ToastUtil.showToast(SystemMessageActivity.this, R.string.copied);
                        });
                    } else {
                        holder.titleView.setText(radio.getContent());
                    }
                    holder.timeView.setVisibility(View.VISIBLE);
                    time = TimeUtils.getFriendlyTime(SystemMessageActivity.this, radio.getTime());
                    holder.timeView.setText(time);
                    holder.moreView.setVisibility(View.INVISIBLE);
                    break;
                case 12:
                    radio = systemMsgList.get(position);
                    loadImage(holder.avatarView, String.valueOf(radio.getUserId()));
                    // Page 12 shows the raw message content as the title, without
                    // setItemDescription.
                    holder.titleView.setText(radio.getContent());
                    time = TimeUtils.getFriendlyTime(SystemMessageActivity.this, radio.getTime());
                    holder.timeView.setText(time);
                    holder.moreView.setText(R.string.ta_s_homepage);
                    break;
            }
            // Avatar taps open a profile only on pages 10, 301, 302 and 305; the other pages get
            // no avatar listener here.
            if (pageType != 306 && pageType != 11
                    && pageType != 308
                    && pageType != 307
                    && pageType != 12) {
                holder.avatarView.setOnClickListener(new SystemMessageAvatarClickHandler(SystemMessageActivity.this, position, intent));
            }
        }

        /**
         * Builds the row's main text as spans: names and the key detail in gay_purple, and the
         * surrounding wording in black.
         */
        private void setItemDescription(TextView textView, int position) {
            switch (pageType) {
                case 10:
                    SystemMsg systemMsg = systemMsgList.get(position);
                    // A leading string, the poster's nickname and a posted-broadcast string, each
                    // separated by a space.
                    SpanUtils.with(textView)
                            .append(getString(R.string.users_you_like))
                            .setForegroundColor(getResources().getColor(R.color.black))
                            .append(" " + systemMsg.getNickname())
                            .setForegroundColor(getResources().getColor(R.color.gay_purple))
                            .append(" " + getString(R.string.posted_a_broadcast))
                            .setForegroundColor(getResources().getColor(R.color.black))
                            .create();
                    break;
                case 301:
                    Praise praise = praiseList.get(position);
                    // The item word depends on two flags: type 1 gives video2; otherwise
                    // isActivity 1 gives park_favorite_item; otherwise it is dynamic.
                    String item = praise.getType() == 1 ? getString(R.string.video2) : praise.getIsActivity() == 1 ? getString(R.string.park_favorite_item) : getString(R.string.dynamic);
                    SpanUtils.with(textView)
                            .append(praise.getNickname())
                            .setForegroundColor(getResources().getColor(R.color.gay_purple))
                            .append(" " + String.format(getString(R.string.like_your), item))
                            .setForegroundColor(getResources().getColor(R.color.black))
                            .create();
                    break;
                case 302:
                    CommentBean comment = commentList.get(position);
                    // Same item choice as for praises. Replies use the reply_your_comment wording,
                    // others the comment_your_s template, and the comment body is appended in both
                    // cases.
                    item = comment.getType() == 1 ? getString(R.string.video2) : comment.getIsActivity() == 1 ? getString(R.string.park_favorite_item) : getString(R.string.dynamic);
                    SpanUtils.with(textView)
                            .append(comment.getNickname())
                            .setForegroundColor(getResources().getColor(R.color.gay_purple))
                            .append(" " + (comment.isReplaySomeBody() ? getString(R.string.reply_your_comment) : String.format(getString(R.string.comment_your_s), item))
                                    + comment.getBody())
                            .setForegroundColor(getResources().getColor(R.color.black))
                            .create();
                    break;
                case 306:
                    EvaluationNot evaluationNot = evaluationNotList.get(position);
                    // Type 0 reads as an anonymous rating that names the rater's sex, with 1 for
                    // male and anything else for female. Type 1 reports the appeal result: success
                    // equal to 1 means it succeeded, anything else that it failed. Types 2 and
                    // above invite the user to rate the named partner.
                    if (evaluationNot.getType() < 2) {
                        if (evaluationNot.getType() == 0) {
                            SpanUtils.with(textView)
                                    .append(String.format(getString(R.string.anonymous_comment_title), evaluationNot.getSex() == 1 ? getString(R.string.male) : getString(R.string.female)))
                                    .setForegroundColor(getResources().getColor(R.color.black))
                                    .append("\n" + evaluationNot.getMessage())
                                    .setForegroundColor(getResources().getColor(R.color.gay_purple))
                                    .append(getString(R.string.anonymous_comment_tip))
                                    .setForegroundColor(getResources().getColor(R.color.black))
                                    .create();
                        } else {
                            if (evaluationNot.getSuccess() == 1) {
                                SpanUtils.with(textView)
                                        .append(getString(R.string.your_evaluation_appeal))
                                        .setForegroundColor(getResources().getColor(R.color.black))
                                        .append(evaluationNot.getMessage())
                                        .setForegroundColor(getResources().getColor(R.color.gay_purple))
                                        .append(getString(R.string.successful_appeal))
                                        .setForegroundColor(getResources().getColor(R.color.black))
                                        .create();
                            } else {
                                SpanUtils.with(textView)
                                        .append(getString(R.string.your_evaluation_appeal))
                                        .setForegroundColor(getResources().getColor(R.color.black))
                                        .append(evaluationNot.getMessage())
                                        .setForegroundColor(getResources().getColor(R.color.gay_purple))
                                        .append(getString(R.string.fail_appeal))
                                        .setForegroundColor(getResources().getColor(R.color.black))
                                        .create();
                            }
                        }
                    } else {
                        SpanUtils.with(textView)
                                .append(getString(R.string.with))
                                .setForegroundColor(getResources().getColor(R.color.black))
                                .append(evaluationNot.getNickname())
                                .setForegroundColor(getResources().getColor(R.color.gay_purple))
                                .append(getString(R.string.s_her_communication_pleasant))
                                .setForegroundColor(getResources().getColor(R.color.black))
                                .create();
                    }
                    break;
                case 305:
                    Join join = joinList.get(position);
                    SpanUtils.with(textView)
                            .append(join.getNickname())
                            .setForegroundColor(getResources().getColor(R.color.gay_purple))
                            .append(" " + getString(R.string.sign_up_for_your_show))
                            .setForegroundColor(getResources().getColor(R.color.black))
                            .create();
                    break;
                case 307:
                    Apply apply = applyList.get(position);
                    String name;
                    String content;
                    // The wording depends on who made the request. The requester sees the target's
                    // name with a passed text for status 1 or a rejected text otherwise; the
                    // target sees the requester's name and the request text.
                    if (getLoginUser().getUserId().equals(String.valueOf(apply.getUserId()))) {
                        name = apply.getToNickname();
                        content = apply.getStatus() == 1 ? getString(R.string.application_passed_valid_for_15_days) : getString(R.string.review_request_rejected);
                    } else {
                        name = apply.getNickname();
                        content = getString(R.string.request_view_details_page);
                    }
                    SpanUtils.with(textView)
                            .append(name)
                            .setForegroundColor(getResources().getColor(R.color.gay_purple))
                            .append(" " + content)
                            .setForegroundColor(getResources().getColor(R.color.black))
                            .create();
                    break;
                case 308:
                    InviteCode inviteCode = inviteCodeList.get(position);

                    // The invite code sits between the black lead-in and the copy hint, and the
                    // title click set in bindItem copies it.
                    SpanUtils.with(textView)
                            .append(getString(R.string.invitation_code_application_successfully))
                            .setForegroundColor(getResources().getColor(R.color.black))
                            .append(inviteCode.getInviteCode())
                            .setForegroundColor(getResources().getColor(R.color.gay_purple))
                            .append(getString(R.string.click_copy_invitation_code))
                            .setForegroundColor(getResources().getColor(R.color.black))
                            .create();
                    break;
            }
        }

        private void copyToClipboard(String content) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Puts the text on the system clipboard as a plain-text clip; the label is metadata
            // only.
            ClipData clip = ClipData.newPlainText("HSFAppDemoClip", content);
            clipboard.setPrimaryClip(clip);
        }

        /**
         * Constructor used by initList; rows stay empty until setData is called.
         */
        public SystemMessageAdapter(Context context) {
            super(context);
        }

        /**
         * Replaces the list reference, not its contents, and redraws. Loaders pass their own
         * field, so changes made later to that field show at the next notify.
         */
        public void setData(List dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public List getData() {
            return dataList;
        }

        class ViewHolder {
            RoundedImageView avatarView;
            TextView timeView;
            TextView titleView;
            TextView moreView;
            ImageView imageView;
            TextView allowView;
            TextView refuseView;
            TextView refusedView;
            FrameLayout imageLayout;
            FrameLayout photoTypeLayout;
            ImageView photoTypeIcon;
            TextView photoTypeText;
        }
    }

    /**
     * Shared avatar helper used by bindItem; the string is the user id whose avatar is displayed
     * in the given view.
     */
    public void loadImage(ImageView imageView, String string) {
        AvatarLoader.getInstance().displayAvatar(this, string, imageView, false, true);
    }

    /**
     * Sends a decision for the apply at position: status 1 from the allow handler, -1 from the
     * refuse handler. On success the row is replaced with the Apply the server returns, so the
     * shown status comes from the server. Any other result code shows a network-error toast. The
     * loading dialog is shown before the request and dismissed on every outcome.
     */
    final void auditApply(int position, int status) {
        Map<String, String> params = RequestParamUtil.buildSignedParams(getAccessToken(), getLoginUser());
        params.put("applyId", applyList.get(position).getId());
        params.put("status", status + "");
        LoadingDialog.show((Activity) this.mContext);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().APPLY_AUDIT).params(params).build()
                .execute(new HttpCallback<Apply>(Apply.class) {
                    @Override
                    public void onResponse(HttpResponse<Apply> result) {
                        LoadingDialog.dismiss();
                        if (result.getResultCode() == 1) {
                            applyList.set(position, result.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showNetError(SystemMessageActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(SystemMessageActivity.this);
                    }
                });
    }

    /**
     * Appeals the evaluation with the given id. The parameters are only access_token and id, not
     * the signed set the other requests use. Success shows a toast and reloads from page 0 so the
     * entry appears with its new status; a failure shows the server's message or the exception's
     * message.
     */
    final void appeal(String id) {
        Map<String, String> params = new HashMap<>();
        String access_token = coreManager.getSelfStatus().accessToken;
        params.put("access_token", access_token);
        params.put("id", id);

        LoadingDialog.show((Activity) this.mContext);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().EVALUATION_APPEAL).params(params).build()
                .execute(new HttpCallback<Apply>(Apply.class) {
                    @Override
                    public void onResponse(HttpResponse<Apply> result) {
                        LoadingDialog.dismiss();
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, getString(R.string.submit_succ));
                            pageIndex = 0;
                            refreshList();
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(mContext, e.getMessage());
                    }
                });
    }

    /**
     * Shows the list and hides the empty view when dataList has rows, and does the reverse for
     * null or empty. Returns true when the empty view is shown.
     */
    private boolean updateEmptyState(List dataList) {
        if (dataList != null && dataList.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            return false;
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /**
     * Static description of the onClick call, built once in the static block and turned into a
     * fresh join point on each click.
     */
    private static final JoinPoint.StaticPart onClickJoinPoint;

    static {
        Factory factory = new Factory("SystemMessageActivity.java", SystemMessageActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.SystemMessageActivity", "android.view.View", "view", "", "void"), 420);
    }

    @Override
    public void onClick(View v) {
        // The click is not handled here directly. A join point for this call is wrapped, together
        // with this activity and the view, in an invoker that is passed to
        // ClickFilterAspect.aroundClick. handleClick below holds the back and reload actions.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickFilterAspect clickFilter = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        clickFilter.aroundClick(new SystemMessageActivityInvoker(args)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * The back icon finishes the activity. The loading line reloads with the current pageIndex,
     * which is 0 if the first page never arrived. Other view ids are ignored.
     */
    static final void handleClick(SystemMessageActivity thisObject, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.iv_back_message:
                thisObject.finish();
                break;
            case R.id.tv_load_message:
                thisObject.refreshList();
                break;
        }
    }
}
