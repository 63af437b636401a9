/*
 * Reacts to a choice in a friend's option popup. The first entry sets the friend's stored chat
 * time to now when muteDuration is 0, or clears it otherwise, then refreshes the fragment. Any
 * other entry asks the fragment to delete the item at the stored position.
 */
package org.lornelia.MIAN.ui.fragment;

import com.lxj.xpopup.interfaces.OnSelectListener;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.ChatMessageDao;

class FriendOptionCallback implements OnSelectListener {
    final FriendSettingsFragment fragment;
    /**
     * Zero picks the update-to-now path; any other value picks the clear path.
     */
    final long muteDuration;
    final Friend friend;
    final int position;

    FriendOptionCallback(FriendSettingsFragment fragment, long muteDuration, Friend friend, int position) {
        this.fragment = fragment;
        this.muteDuration = muteDuration;
        this.friend = friend;
        this.position = position;
    }

    @Override
    public void onSelect(int index, String text) {
        // first option toggles the stored timestamp, any other option goes back to the fragment
        if (index == 0) {
            if (muteDuration == 0) {
                ChatMessageDao.getInstance().updateTime(friend.getUserId(), System.currentTimeMillis());
            } else {
                ChatMessageDao.getInstance().clearTime(friend.getUserId());
            }
            fragment.refresh();
            return;
        }
        fragment.deleteItem(position);
    }
}
