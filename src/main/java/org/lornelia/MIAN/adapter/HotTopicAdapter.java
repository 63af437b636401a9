/*
 * Lists hot topics as numbered rows, where the rank is the adapter position plus one, so the first
 * row shows "1", and each tag name is prefixed with "#".
 */
package org.lornelia.MIAN.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Topic;

public class HotTopicAdapter extends BaseQuickAdapter<Topic, BaseViewHolder> {

    public HotTopicAdapter() {
        super(R.layout.item_hot_topic);
    }

    @Override
    protected void convert(BaseViewHolder helper, Topic item) {
        helper.setText(R.id.tv_order, "" + (helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_topic_name, "#" + item.getTagName());
    }
}
