/*
 * Shows topic search results with a "#" prefix. A topic whose isNew equals 1 is drawn in the main
 * color with the create-topic label; any other topic uses dark text and a grey line showing its
 * count through the s_format_count_dynamic format string.
 */
package org.lornelia.MIAN.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Topic;

public class TopicSearchAdapter extends BaseQuickAdapter<Topic, BaseViewHolder> {

    public TopicSearchAdapter() {
        super(R.layout.item_topic_search);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void convert(BaseViewHolder helper, Topic item) {
        helper.setText(R.id.tv_content, "#" + item.getTagName());
        if (item.getIsNew() == 1) {
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.main_color));
            helper.setTextColor(R.id.tv_create_topic, mContext.getResources().getColor(R.color.main_color));
            helper.setText(R.id.tv_create_topic, mContext.getResources().getString(R.string.create_topic));
        } else {
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.black_2));
            helper.setTextColor(R.id.tv_create_topic, Color.parseColor("#bbbbbb"));
            helper.setText(R.id.tv_create_topic, String.format(mContext.getString(R.string.s_format_count_dynamic), item.getCount()));
        }
    }
}
