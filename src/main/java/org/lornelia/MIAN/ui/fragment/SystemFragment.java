/*
 * Shows one summary row per system-message category in a pull-to-refresh list, built from a single
 * server response plus per-user unread counts kept in SystemUnreadDao. setupContent wires the
 * views, registers with EventBus and starts the first load; pull-to-refresh repeats that load, and
 * EventBus pushes single-row updates in between. Tapping a row opens that category's message
 * screen, zeroes its unread count in the row and in the DAO, and asks the host MainActivity and a
 * MessageCenterFragment parent to refresh their counts.
 */
package org.lornelia.MIAN.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.db.dao.SystemUnreadDao;
import com.sk.weichat.ui.message.SystemMessageActivity;
import com.sk.weichat.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.SystemMessageAdapter;
import org.lornelia.MIAN.bean.LastSystemItemMsg;
import org.lornelia.MIAN.bean.SystemLastMsg;
import org.lornelia.MIAN.ui.MainActivity;
import com.sk.weichat.ui.base.BaseFragment;

public class SystemFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private SystemMessageAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Must run before the first load and before EventBus registration, because both the response
     * handler and onMessageEvent use the adapter and the refresh layout set here.
     */
    private void initViews(){
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.rv_system);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SystemMessageAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadSystemMessages();
            }

            // The list is a fixed set of rows from one request, so load-more has nothing to fetch
            // and is left empty.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }

    private void loadSystemMessages(){
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token",coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().systemLastMsgUrl).params(params).build().execute(new HttpCallback<SystemLastMsg>(SystemLastMsg.class) {
            @Override
            public void onResponse(HttpResponse<SystemLastMsg> response) {
                // The indicator is stopped first, so it stops on every response, including the
                // logged-out return below and the toast branch.
                refreshLayout.finishRefresh();
                // Only a result code of 1 with non-null data counts as success. Any other code, or
                // code 1 with null data, shows the server's message instead.
                if (response.getResultCode()==1 && response.getData()!=null){
                    // Nobody's unread counts to show once the user has logged out meanwhile.
                    if (coreManager.getSelf() == null) {
                        return;
                    }
                    SystemLastMsg msg = response.getData();
                    List<LastSystemItemMsg> itemMsgs = new ArrayList<>();
                    String userId = coreManager.getSelf().getUserId();
                    // The first argument is the row's type code, and the same code keys the unread
                    // lookup on this line. The rows appear in the list in the order they are added
                    // here.
                    itemMsgs.add(new LastSystemItemMsg(11, msg.getSystemText(), msg.getSystemTime(),R.drawable.ic_mianju,  SystemUnreadDao.getInstance().getUnreadCount(11, userId)));
                    itemMsgs.add(new LastSystemItemMsg(307, msg.getApplyText(), msg.getApplyTime(),R.drawable.ic_shenqing,  SystemUnreadDao.getInstance().getUnreadCount(307, userId)));
                    itemMsgs.add(new LastSystemItemMsg(306, msg.getEvaNotText(), msg.getEvaNotTime(),R.drawable.ic_pingjia,  SystemUnreadDao.getInstance().getUnreadCount(306, userId)));
                    itemMsgs.add(new LastSystemItemMsg(301, msg.getPraiseText(), msg.getPraiseTime(),R.drawable.ic_dianzan,  SystemUnreadDao.getInstance().getUnreadCount(301, userId)));
                    itemMsgs.add(new LastSystemItemMsg(305, msg.getJoinText(), msg.getJoinTime(),R.drawable.ic_baoming,  SystemUnreadDao.getInstance().getUnreadCount(305, userId)));
                    itemMsgs.add(new LastSystemItemMsg(302, msg.getCommentText(), msg.getCommentTime(),R.drawable.ic_reply,  SystemUnreadDao.getInstance().getUnreadCount(302, userId)));
                    itemMsgs.add(new LastSystemItemMsg(10, msg.getMsgText(), msg.getMsgTime(),R.drawable.ic_diantai,  SystemUnreadDao.getInstance().getUnreadCount(10, userId)));
                    itemMsgs.add(new LastSystemItemMsg(12, msg.getMoneyNotText(), msg.getMoneyNotTime(),R.drawable.ic_shouyi,  SystemUnreadDao.getInstance().getUnreadCount(12, userId)));
                    // setNewData replaces every row, so counts pushed earlier through
                    // onMessageEvent are overwritten by this fresh set.
                    adapter.setNewData(itemMsgs);
                }else{
                    ToastUtil.showToast(getContext(), response.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                refreshLayout.finishRefresh();
                ToastUtil.showNetError(getContext());
            }
        });
    }

    /**
     * Assumes the host is a MainActivity. getActivity is null once the fragment is detached, and
     * then nothing is refreshed.
     */
    private void refreshMainActivity(){
        MainActivity activity = (MainActivity)getActivity();
        if (activity!=null){
            activity.refreshUnreadCount();
        }
    }

    /**
     * Only a MessageCenterFragment parent is notified; with any other parent, or none, this does
     * nothing.
     */
    private void notifyParentUnread(){
        Fragment parent = getParentFragment();
        if (parent!=null && parent instanceof MessageCenterFragment){
            MessageCenterFragment centerFragment = (MessageCenterFragment)parent;
            centerFragment.refreshSysUnread();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setupContent; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupContent() {
        initViews();
        // Registered after initViews, so the adapter already exists when onMessageEvent first
        // runs.
        EventBus.getDefault().register(this);
        loadSystemMessages();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState, boolean justCreated) {

    }

    /**
     * Delivered on the main thread whatever thread posted the event, so the adapter can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(LastSystemItemMsg message){
        adapter.updateMessage(message);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the field through this.adapter because the parameter named adapter hides it.
        LastSystemItemMsg item = this.adapter.getItem(position);
        Intent intent = new Intent(getContext(), SystemMessageActivity.class);
        intent.putExtra("页面类型", item.getType());
        startActivity(intent);
        // The row is zeroed and redrawn at once rather than waiting for a reload, and the stored
        // count for this type is cleared for the current user.
        item.setUnReadSize(0L);
        this.adapter.updateMessage(item);
        SystemUnreadDao.getInstance().clearUnread(item.getType(), coreManager.getSelf().getUserId());
        // Runs after clearUnread, so any recount these callers make from SystemUnreadDao sees the
        // cleared value.
        refreshMainActivity();
        notifyParentUnread();
    }
}
