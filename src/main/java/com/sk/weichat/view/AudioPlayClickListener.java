/*
 * Plays a voice message when its row is clicked. For a received message not yet reported as read,
 * it also sends a read receipt and hides the unread indicator, and it may mark the message for
 * read-delete. Adapter, row position, view holder and message are all captured when the listener
 * is built. onClick sends the click through ClickFilterAspect.aroundClick, and handlePlayAudio
 * does the work.
 */
package com.sk.weichat.view;

import android.view.View;

import com.sk.weichat.audio_x.AudioPlayerManager;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class AudioPlayClickListener implements View.OnClickListener {
    final ChatContentView.ChatContentAdapter messageAdapter;
    final int position;
    final ChatContentView.MessageViewHolder holder;
    final ChatMessage message;

    AudioPlayClickListener(ChatContentView.ChatContentAdapter messageAdapter, int position, ChatContentView.MessageViewHolder holder, ChatMessage message) {
        this.messageAdapter = messageAdapter;
        this.position = position;
        this.holder = holder;
        this.message = message;
    }

    static final void handlePlayAudio(AudioPlayClickListener self, View v, JoinPoint jp) {
        // The position is recorded before play() is called, so it is already current when playback
        // starts. It is a static field, so one value is shared by every ChatContentView.
        ChatContentView.playingVoicePosition = self.position;

        AudioPlayerManager.getInstance().play(self.holder.voiceView);
        // Only messages from others that are not yet sent-read get a receipt. Your own messages
        // and ones already reported skip this whole block, including the read-delete marking.
        if (!self.message.isMySend() && !self.message.isSendRead()) {
            self.messageAdapter.chatContentView.sendReadReceipt(self.message);
            // unreadView can be null on a holder, so it is hidden only when it is present.
            if (self.holder.unreadView != null) {
                self.holder.unreadView.setVisibility(View.GONE);
            }

            // Only when getIsReadDel() returns 1 is the message marked in ChatHistoryManager. The
            // mark is keyed by the logged-in user's id, the sender's id and the packet id.
            if (self.message.getIsReadDel() == 1) {
                ChatHistoryManager.getInstance().markReadDelete(self.messageAdapter.chatContentView.loginUser.getUserId(),
                        self.message.getFromUserId(), self.message.getPacketId());
            }
        }
    }

    private static JoinPoint.StaticPart joinPoint = null;
    static { initJoinPoints(); }
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatContentView.java", AudioPlayClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$ChatContentAdapter$11", "android.view.View", "v", "", "void"), 2877);
    }

    @Override
    public void onClick(View view) {
        // The click is passed through the click filter aspect, which runs handlePlayAudio
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        aspect.aroundClick(new AudioPlayClickAdvice(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
}
