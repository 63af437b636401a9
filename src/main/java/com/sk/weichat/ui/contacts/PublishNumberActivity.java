/*
 * Shows the signed-in user's friends from the local message database, minus one fixed account, and
 * opens a chat with whichever row is tapped. onCreate sets the layout, wires the title bar, then
 * calls initView. initView loads and filters the list and hands that same list to
 * NoticeAccountAdapter, which draws each row's avatar and display name. The click listener reads
 * from this list by position, so the list and the adapter's rows must stay in step.
 */
package com.sk.weichat.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.adapter.BaseListAdapter;
import com.sk.weichat.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;

public class PublishNumberActivity extends BaseActivity {
    private List<Friend> friends;
    private ListView noticeListView;
    private NoticeAccountAdapter adapter;
    private void initView() {
        // Friends are looked up by the current user's id; a null result becomes an empty list so
        // the adapter and click handler never see null.
        friends = ChatMessageDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());
        if (null == friends) {
            friends = new ArrayList<>();
        }
        // Leave out the account with id 10001
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getUserId().equals("10001")) {
                friends.remove(i);
            }
        }
        noticeListView = findViewById(R.id.notice_account_lv);
        // The adapter is built on the filtered list, so row positions match indexes into friends.
        adapter = new NoticeAccountAdapter(this, friends);
        noticeListView.setAdapter(adapter);
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter draws from, so the tapped row's
                // friend is the one passed to ChatActivity.
                Friend friend = friends.get(position);
                if (null != friend) {
                    Intent mIntent = new Intent(PublishNumberActivity.this, ChatActivity.class);
                    mIntent.putExtra("friend", friend);
                    startActivity(mIntent);
                }
            }
        });
    }

    class NoticeAccountAdapter extends BaseListAdapter<Friend> {

        NoticeAccountAdapter(Context context, List<Friend> dataSource) {
            super(context, dataSource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_notice_account, position);
            ImageView headerIv = (ImageView) holder.getView(R.id.notice_iv);
            TextView nickTv = (TextView) holder.getView(R.id.notice_tv);
            Friend friend = items.get(position);
            if (null != friend) {
                AvatarLoader.getInstance().displayAvatar(context, friend.getUserId(),headerIv,false,true);
                // A remark name wins when set: remark "Mum" with nickname "Anna" shows "Mum"; a
                // null or empty remark falls back to the nickname.
                nickTv.setText(TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName());
            }
            return holder.getConvertView();
        }
    }

    private void setupTitleBar() {
        // The system action bar is hidden because the layout provides its own title views.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new ViewFinishListener(this));
        TextView titleTv = findViewById(R.id.tv_title_center);
        titleTv.setText(R.string.public_number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupTitleBar and initView, since both look up views in
        // it.
        setContentView(R.layout.activity_notice);
        setupTitleBar();
        initView();
    }
}
