/*
 * Backs an alphabetically grouped contact list. Each row shows a letter header when it is the
 * first row with its initial, an avatar, and the remark name or else the nickname. Person entries
 * use the square ImageView and room entries use the CircularImageVIew, with the other one hidden,
 * so one recycled row layout serves both. Section lookups scan sortedFriends linearly, and each
 * bind installs fresh click listeners that route through the click-filter aspect.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.RoomMember;
import com.sk.weichat.db.dao.RoomMemberManager;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.sortlist.SortEntry;
import com.sk.weichat.util.ViewHolderUtil;
import com.sk.weichat.view.circularImageView.CircularImageVIew;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;

public class FriendSortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Used as given, not copied. Only the first row with a given first letter gets a header, so
     * entries sharing a letter should sit together.
     */
    private List<SortEntry<Friend>> sortedFriends;

    Context context;
    
    /**
     * Scratch lists rewritten on every room row bound, so their contents reflect only the latest
     * such row.
     */
    private List<RoomMember> rooms;
    private List<String> AvatarUrl;

    public FriendSortAdapter(Context context, List<SortEntry<Friend>> friends) {
        this.context = context;
        this.sortedFriends = friends;
        rooms = new ArrayList<>();
        AvatarUrl = new ArrayList<>();
    }

    public void setFriends(List<SortEntry<Friend>> friends) {
        sortedFriends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first index whose upper-cased first letter equals the
        // section char, or -1 when none does. For example, section 66 ('B') over rows A, B, B
        // returns 1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = sortedFriends.get(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The char code of the first letter is used directly as the section number, so 'B' gives
        // 66. An empty first-letter string throws StringIndexOutOfBoundsException.
        return sortedFriends.get(position).getFirstLetter().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getCount() {
        return sortedFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. Every visibility and image
            // below is set on each call, because a convertView carries the previous row's state.
            view = LayoutInflater.from(context).inflate(R.layout.row_sort_friend, parent, false);
        } else {
            view = convertView;
        }

        TextView categoryTitleTextView = (TextView) ViewHolderUtil.findViewCached(view, R.id.catagory_title);
        ImageView avatar_imgs = (ImageView) ViewHolderUtil.findViewCached(view, R.id.avatar_img);
        CircularImageVIew avatar_img = (CircularImageVIew) ViewHolderUtil.findViewCached(view, R.id.avatar_imgS);
        TextView nickNameTv = (TextView) ViewHolderUtil.findViewCached(view, R.id.nick_name_tv);

        int section = getSectionForPosition(position);
        // The header shows only on the row that getPositionForSection finds first for its letter.
        // For rows A, B, B, headers show at 0 and 1 and are hidden at 2.
        if (position == getPositionForSection(section)) {
            categoryTitleTextView.setVisibility(View.VISIBLE);
            categoryTitleTextView.setText(sortedFriends.get(position).getFirstLetter());
        } else {
            categoryTitleTextView.setVisibility(View.GONE);
        }

        final Friend friend = sortedFriends.get(position).getBean();
        // Room flag 0 marks a person entry; any other value takes the room branch below.
        if(friend.getRoomFlag() == 0) {
            avatar_imgs.setVisibility(View.VISIBLE);
            avatar_img.setVisibility(View.GONE);
            // These fixed IDs load their avatar with the fourth displayAvatar argument false,
            // while ordinary friends pass true.
            if (friend.getUserId().equals("10000002")
                    || friend.getUserId().equals("10000004")) {
                AvatarLoader.getInstance().displayAvatar(context, friend.getUserId(), avatar_imgs, false, true);
            } else if(friend.getUserId().equals("10001")) {
                avatar_imgs.setImageResource(R.drawable.im_new_friends);
                
            }else if (friend.getIsDevice() == 1) {
                if ("android".equals(friend.getUserId()) || "ios".equals(friend.getUserId())) {
                    avatar_imgs.setImageResource(R.drawable.fdy);
                } else if ("pc".equals(friend.getUserId()) || "mac".equals(friend.getUserId()) || "web".equals(friend.getUserId())) {
                    avatar_imgs.setImageResource(R.drawable.feb);
                }
            } else {
                AvatarLoader.getInstance().displayAvatar(context, friend.getUserId(), avatar_imgs, true, true);
            }
        }else {
            // Group avatar is composed from up to five member avatars
            avatar_imgs.setVisibility(View.GONE);
            avatar_img.setVisibility(View.VISIBLE);
            rooms.clear();
            AvatarUrl.clear();
            // Members are fetched through RoomMemberManager on every bind of a room row, and the
            // result replaces the list cleared above.
            rooms = RoomMemberManager.getInstance().getRoomMembers(friend.getRoomId());
            if (rooms.size() > 0) {
                // Only the first five members' avatar URLs are collected: 8 members give 5 URLs,
                // and 3 members give 3.
                if (rooms.size() > 5) {
                    for (int j = 0; j < 5; j++) {
                        String url = AvatarLoader.getAvatarUrl(rooms.get(j).getUserId(), true);
                        AvatarUrl.add(url);
                    }
                    avatar_img.setImageUrls(AvatarUrl);
                } else {
                    for (int j = 0; j < rooms.size(); j++) {
                        String url = AvatarLoader.getAvatarUrl(rooms.get(j).getUserId(), true);
                        AvatarUrl.add(url);
                    }
                    avatar_img.setImageUrls(AvatarUrl);
                }
            }else {
                // A room with no members falls back to the default group drawable.
                avatar_img.setImageResource(R.drawable.groupdefault);
            }
        }

        // A null or empty remark name falls back to the nickname.
        nickNameTv.setText(TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName());
        // Both avatar views get new listeners on every bind, so a recycled row never keeps the
        // previous entry's friend. Only the visible view of the two can receive taps.
        avatar_imgs.setOnClickListener(new FriendAvatarClickListener(this,friend));
        avatar_img.setOnClickListener(new RoomAvatarClickListener(this,friend));
        return view;
    }

}
