/*
 * Handles the confirm dialog's answer. On the positive choice it saves every selected message
 * whose type is 2, then posts a "MoreSelectedEmail" MoreSelectedEvent. It reaches the chat view
 * through the SaveImageOptionsListener that created it.
 */
package com.sk.weichat.view;

import de.greenrobot.event.EventBus;

import com.sk.weichat.ui.message.MoreSelectedEvent;
import com.sk.weichat.util.ImageSaveUtil;

class SaveImageCallback implements ConfirmDialog.SaveOptionsCallback {
    final SaveImageOptionsListener listener;

    SaveImageCallback(SaveImageOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPositive() {
        // Scans the whole chatMessages list in order, skipping messages that are not
        // isMoreSelected or are of any other type. The message content is passed to ImageSaveUtil
        // as the thing to save.
        for (int i = 0; i < listener.chatContentView.chatMessages.size(); i++) {
            if (listener.chatContentView.chatMessages.get(i).isMoreSelected && listener.chatContentView.chatMessages.get(i).getType() == 2) {
                ImageSaveUtil.saveImage(listener.chatContentView.context, listener.chatContentView.chatMessages.get(i).getContent());
            }
        }
        // The event is posted after the loop, even if no message matched.
        MoreSelectedEvent event = new MoreSelectedEvent("MoreSelectedEmail", false, listener.chatContentView.isGroupChat);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onNegative() {
    }
}
