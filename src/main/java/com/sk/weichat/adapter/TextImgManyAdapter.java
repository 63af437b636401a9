/*
 * Lists link items as rows with a title and an image, and opens the item's url in WebViewActivity
 * when a row is tapped. Rows are recycled through a ViewHolder kept in the view tag, and each bind
 * attaches a fresh listener holding the adapter and that row's item. A tap goes through
 * ClickFilterAspect's around advice, with WebViewClickClosure carrying the listener, view and join
 * point on to openWebView.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.view.ChatContentView;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class TextImgManyAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<ChatContentView.LinkItem> items;

    /**
     * Caches the three child views looked up once per inflated row, so rebinding a recycled row
     * needs no further findViewById calls.
     */
    class ViewHolder {
        TextView titleView;
        ImageView imageView;
        LinearLayout rootView;

        ViewHolder() {
        }
    }

    public TextImgManyAdapter(Context context2, List<ChatContentView.LinkItem> items2) {
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
        this.items = items2;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the adapter can be built before any items
        // exist.
        if (this.items == null || this.items.size() <= 0) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be in range or
        // List.get throws.
        if (this.items == null || this.items.size() <= 0) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so layout parameters declared on the row layout's root
            // element are not applied.
            view = this.inflater.inflate(R.layout.item_text_img_many, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.textimg_title_tv);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.textimg_img_iv);
            viewHolder.rootView = (LinearLayout) view.findViewById(R.id.textimg_rootview);
            // The else branch casts the tag back, which relies on every recycled row having been
            // inflated and tagged here.
            view.setTag(viewHolder);
        } else {
            ViewHolder viewHolder2 = (ViewHolder) convertView.getTag();
            view = convertView;
            viewHolder = viewHolder2;
        }
        ChatContentView.LinkItem fileMessage = this.items.get(position);
        viewHolder.titleView.setText(fileMessage.title);
        AvatarLoader.getInstance().displayImage(this.context, fileMessage.imageUrl, viewHolder.imageView);
        // A new listener is set on every bind, replacing the one for the row's previous item, so a
        // recycled row opens the url of the item it now shows.
        viewHolder.rootView.setOnClickListener(new WebViewOnClickListener(this, fileMessage));
        return view;
    }

    static class WebViewOnClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPoints = null;
        final TextImgManyAdapter adapter;
        final ChatContentView.LinkItem item;

        static {
            // Builds the static join point once, when the class loads, so it is ready before any
            // onClick uses it.
            initJoinPoints();
        }

        WebViewOnClickListener(TextImgManyAdapter adapter, ChatContentView.LinkItem linkItem) {
            this.adapter = adapter;
            this.item = linkItem;
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("TextImgManyAdapter.java", WebViewOnClickListener.class);
            joinPoints = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.adapter.TextImgManyAdapter$1", "android.view.View", "v", "", "void"), 82);
        }

        // The click is passed through the click filter aspect, which runs openWebView via the closure.
        @Override
        public void onClick(View v) {
            JoinPoint linkClosureAndJoinPoint = Factory.makeJP(joinPoints, this, this, v);
            // The state order (listener, view, join point) must match the slots
            // WebViewClickClosure.run reads; openWebView runs only if the aspect proceeds through
            // this closure.
            ClickFilterAspect.aspectOf().aroundClick(new WebViewClickClosure(new Object[]{this, v, linkClosureAndJoinPoint}).linkClosureAndJoinPoint(69648));
        }

        static final void openWebView(WebViewOnClickListener owner, View v, JoinPoint linkClosureAndJoinPoint) {
            // Starts WebViewActivity from the adapter's context, passing the item's url under the
            // "url" extra key.
            Intent intent = new Intent(owner.adapter.context, WebViewActivity.class);
            intent.putExtra("url", owner.item.url);
            owner.adapter.context.startActivity(intent);
        }
    }
}
