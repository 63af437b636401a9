/*
 * Filters the user's friends as the search text changes. Each text update reloads all friends from
 * ChatMessageDao and keeps those whose show name holds the trimmed text. It fills two parallel
 * lists and refreshes the adapter, which shows the names. A tap sends the friend at that position
 * to ChatActivity under the extra "friend".
 */
package com.sk.weichat.ui.contacts;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.TextWatcherAdapter;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Friend search, opened from the contacts title bar's search icon: the contacts (as the contacts
 * list shows them) whose shown name holds the typed text; a tap opens the chat, as the list does.
 */
public class SearchFriendActivity extends BaseTitleActivity {
    /**
     * Kept in step with names: names.get(i) is the row text for found.get(i).
     */
    private final List<Friend> found = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_friend;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_search_friends);
        ListView listView = findViewById(R.id.lv_search_friend);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ChatActivity.class);
            // The row position indexes found directly, because the adapter's rows come from names,
            // which is filled in step with found.
            intent.putExtra("friend", found.get(position));
            startActivity(intent);
        });
        EditText searchText = findViewById(R.id.et_search_friend);
        searchText.addTextChangedListener(new TextWatcherAdapter(searchText) {
            @Override
            public void onTextUpdated() {
                // Trimmed, so text of only spaces counts as empty and clears the results.
                search(editText.getText().toString().trim());
            }
        });
    }

    @Override
    protected void afterInitView() {
    }

    private void search(String text) {
        // Both lists are cleared first, so results never pile up across keystrokes. With empty
        // text they stay empty.
        found.clear();
        names.clear();
        if (!TextUtils.isEmpty(text)) {
            // Reads every friend again on each change, so results track the stored friends rather
            // than a snapshot.
            for (Friend friend : ChatMessageDao.getInstance().getAllFriends(coreManager.getSelf().getUserId())) {
                // Friends with no show name are skipped. contains is case-sensitive: "an" matches
                // "Dan" but not "Anna".
                if (friend.getShowName() != null && friend.getShowName().contains(text)) {
                    found.add(friend);
                    names.add(friend.getShowName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
