/*
 * Binds each post of a list the caller owns to a row inflated from item_public_message, and reuses
 * the row Android hands back. getCount and getItem read that list live, so the adapter shows
 * whatever the list holds the next time the ListView asks. getView sets every field on each call,
 * including visibility both ways, because a recycled row still shows the previous post's text and
 * picture.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ViewHolderUtil;

import java.util.List;

import org.lornelia.MIAN.R;

/**
 * Public posts as rows: the author's avatar and nickname, the day it was published, its text, its
 * first picture and its like and comment counts. The list is the caller's own, which it fills and
 * then calls notifyDataSetChanged.
 */
public class PublicMessageAdapter extends BaseAdapter {
    private final Context context;
    private final List<PublicMessage> messages;

    public PublicMessageAdapter(Context context, AppContext coreManager, List<PublicMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public PublicMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a post's id changes when posts are inserted or removed ahead
        // of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated against the parent for its layout params but not attached, because the
            // ListView adds the row itself and throws if attachToRoot is true.
            view = LayoutInflater.from(context).inflate(R.layout.item_public_message, parent, false);
        }
        PublicMessage message = messages.get(position);
        AvatarLoader.getInstance().displayAvatar(context, message.getUserId(), ViewHolderUtil.findViewCached(view, R.id.avatar_img), true, true);
        ((TextView) ViewHolderUtil.findViewCached(view, R.id.nick_name_tv)).setText(message.getNickName());
        // The server gives the publish time in seconds.
        ((TextView) ViewHolderUtil.findViewCached(view, R.id.time_tv)).setText(TimeUtils.formatDate(message.getTime() * 1000));
        // The body may be null, and then the text is cleared and hidden without dereferencing it.
        PublicMessage.Body body = message.getBody();
        TextView text = ViewHolderUtil.findViewCached(view, R.id.body_tv);
        text.setText(body == null ? null : body.getText());
        // Hidden when there is no body or its text is null or empty, so a post with only a picture
        // has no blank line. It is set on every call because the row may be recycled.
        text.setVisibility(body == null || TextUtils.isEmpty(body.getText()) ? View.GONE : View.VISIBLE);
        ImageView picture = ViewHolderUtil.findViewCached(view, R.id.image_iv);
        String pictureUrl = message.getFirstImageOriginal();
        // Only null hides the picture; an empty URL still goes to displayImage.
        if (pictureUrl == null) {
            picture.setVisibility(View.GONE);
        } else {
            // Set to VISIBLE again because a recycled row may have been hidden for a post without
            // a picture.
            picture.setVisibility(View.VISIBLE);
            AvatarLoader.getInstance().displayImage(context, pictureUrl, picture);
        }
        ((TextView) ViewHolderUtil.findViewCached(view, R.id.praise_tv)).setText(String.valueOf(message.getPraise()));
        ((TextView) ViewHolderUtil.findViewCached(view, R.id.comment_tv)).setText(String.valueOf(message.getComments().size()));
        return view;
    }
}
