/*
 * Binds Topic entries into rows: the tag name is prefixed with '#', and the count is followed by a
 * fixed suffix, so a count of 12 reads '12条动态'. A null name or count prints as 'null'.
 */
package org.lornelia.MIAN.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Topic;

public class TopicAdapter extends BaseQuickAdapter<Topic, BaseViewHolder> {
    public TopicAdapter() {
        super(R.layout.item_more_topic);
    }

    @Override
    protected void convert(BaseViewHolder helper, Topic item) {
        helper.setText(R.id.tv_content, String.format("#%s", item.getTagName()));
        helper.setText(R.id.tv_dynamic_count, String.format("%s条动态", item.getCount()));
    }
}
