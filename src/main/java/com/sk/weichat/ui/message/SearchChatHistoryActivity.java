/*
 * Each edit of the search box reruns a full scan of the chat's stored messages and swaps the
 * matching rows into one adapter. The list's empty view carries the no-results text, so it shows
 * when nothing matches or the box is blank.
 */
package com.sk.weichat.ui.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.util.TextWatcherAdapter;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * Search in a chat's stored history; group info opens it with isSearchSingle=false and userId = the
 * room jid (a single chat would give the user's id). As the user types, it lists the chat's text
 * messages that contain the words, with their senders.
 */
public class SearchChatHistoryActivity extends BaseTitleActivity {
    private ArrayAdapter<String> results;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_text_list;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_search_history);
        ((TextView) findViewById(R.id.tv_empty)).setText(R.string.group_no_results);
    }

    @Override
    protected void afterInitView() {
        // Built before the text watcher is attached, because search writes into it on the first
        // change.
        results = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.lv_rows);
        list.setAdapter(results);
        list.setEmptyView(findViewById(R.id.tv_empty));
        EditText search = findViewById(R.id.et_search);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new TextWatcherAdapter(search) {
            @Override
            public void onTextUpdated() {
                // The text is trimmed first, so a query of spaces only counts as empty: the scan
                // is skipped and the list is cleared.
                search(editText.getText().toString().trim());
            }
        });
    }

    private void search(String words) {
        List<String> rows = new ArrayList<>();
        if (!words.isEmpty()) {
            String ownerId = coreManager.getSelf().getUserId();
            String withUserId = getIntent().getStringExtra("userId");
            // Every keystroke loads this chat's whole history for the logged-in user again;
            // nothing is cached between searches.
            for (ChatMessage message : ChatHistoryManager.getInstance().getMessages(ownerId, withUserId)) {
                String content = message.getContent();
                // Case-insensitive substring test on text messages only, using default-locale
                // lowercasing; for example "Hi" matches "oh hi there", and null content is
                // skipped.
                if (message.getType() == ChatMessage.TYPE_TEXT && content != null
                        && content.toLowerCase().contains(words.toLowerCase())) {
                    String sender = message.getFromUserName();
                    // A sender "A" with content "hi" gives the row "A: hi"; with no sender name
                    // the row is the content alone.
                    rows.add(TextUtils.isEmpty(sender) ? content : sender + ": " + content);
                }
            }
        }
        results.clear();
        results.addAll(rows);
    }
}
