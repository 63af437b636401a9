/*
 * Draws each selected topic as a "#"-prefixed tag with a delete icon in the flow layout. The
 * adapter wraps the activity's own selectedTopics list and keeps the activity, so each icon's
 * listener can call removeTopic with that tag's position.
 */
package org.lornelia.MIAN.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Topic;

class TopicTagAdapter extends TagAdapter<Topic> {

    final PublishCirclesActivity activity;


    TopicTagAdapter(PublishCirclesActivity activity, List<Topic> data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public View getView(FlowLayout parent, int position, Topic topic) {

        View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
        TextView tvContent = (TextView) tagView.findViewById(R.id.tv_content);
        tvContent.setText("#" + topic.getTagName());
        View ivDelTopic = tagView.findViewById(R.id.iv_del_topic);
        // The position is fixed per drawn view; notifyDataChanged after a removal redraws the tags
        // and captures fresh positions.
        ivDelTopic.setOnClickListener(new RemoveTopicClickListener(this, position));
        return tagView;
    }

}
