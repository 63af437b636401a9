/*
 * Handles a topic tag's delete icon by asking the activity to remove the topic at the position
 * captured when that tag was drawn.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

class RemoveTopicClickListener implements View.OnClickListener {

    final TopicTagAdapter adapter;
    final int position;


    RemoveTopicClickListener(TopicTagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        this.adapter.activity.removeTopic(this.position);
    }
}
