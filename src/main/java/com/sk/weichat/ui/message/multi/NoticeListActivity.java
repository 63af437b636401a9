/*
 * Parses three parallel JSON arrays from the extras and joins them by index into one text row per
 * notice, listed with an adapter built once. The empty view covers a group with no notices.
 */
package com.sk.weichat.ui.message.multi;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * A group's notices, in the group's order; group info opens it with the notice lists (JSON, one entry
 * per notice in each), mRole and mRoomId, for result 5. Each row shows who posted the notice, when
 * (seconds) and its text.
 */
public class NoticeListActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_text_list;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.chat_group_notices);
    }

    @Override
    protected void afterInitView() {
        // The three lists line up by index, and texts sets the count, so nicknames and times need
        // at least as many entries as texts.
        List<String> nicknames = JSON.parseArray(getIntent().getStringExtra("mNoticeNickNameIdList"), String.class);
        List<Long> times = JSON.parseArray(getIntent().getStringExtra("mNoticeTimeList"), Long.class);
        List<String> texts = JSON.parseArray(getIntent().getStringExtra("mNoticeTextList"), String.class);
        List<String> rows = new ArrayList<>();
        // A missing text extra parses to null, which skips the loop and leaves the empty view
        // showing.
        for (int i = 0; texts != null && i < texts.size(); i++) {
            // Seconds are multiplied by 1000 in long arithmetic, since the element is a Long: 60
            // becomes 60000 ms, one minute past the epoch.
            String when = TimeUtils.minuteFormat.format(new Date(times.get(i) * 1000));
            // Each row is the nickname, two spaces, the formatted time, a newline, then the text.
            rows.add(nicknames.get(i) + "  " + when + "\n" + texts.get(i));
        }
        ListView list = findViewById(R.id.lv_rows);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setEmptyView(findViewById(R.id.tv_empty));
    }
}
