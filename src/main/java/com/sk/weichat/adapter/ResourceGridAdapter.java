/*
 * Grid adapter that shows a public message's image resources, capped at nine cells. Each cell is
 * loaded through ImageLoader2 with a 150 by 150 request, a placeholder and an error drawable. Rows
 * keep a ResourceViewHolder in the view's tag for reuse.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.request.RequestOptions;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.view.SquareCenterImageView;

import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

public class ResourceGridAdapter extends BaseAdapter {
    private Context context;

    private List<PublicMessage.Resource> resources;

    ResourceGridAdapter(Context context, List<PublicMessage.Resource> resources) {
        this.context = context;
        this.resources = resources;
    }

    @Override
    public int getCount() {
        // Only the first nine resources are shown: 12 resources give 9 cells, and 4 give 4.
        if (resources.size() >= 9) {
            return 9;
        } else {
            return resources.size();
        }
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
        ResourceViewHolder resourceViewHolder;
        View view;
        if (convertView == null) {
            resourceViewHolder = new ResourceViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.row_mu_normal, parent, false);

            resourceViewHolder.image = view.findViewById(R.id.muc_normal);

            view.setTag(resourceViewHolder);
        } else {
            // A recycled view carries the holder tagged when it was inflated, so this cast holds.
            resourceViewHolder = (ResourceViewHolder) convertView.getTag();
            view = convertView;
        }

        // Options are rebuilt on each bind; override fixes the decode size at 150 by 150 pixels
        // whatever the cell size.
        RequestOptions options = new RequestOptions()
                .override(150, 150)
                .placeholder(R.drawable.defaultpic)
                .error(R.drawable.image_download_fail_icon);
        ImageLoader2.load(context, resources.get(position).getOriginalUrl(), options, resourceViewHolder.image);
        return view;
    }

    static class ResourceViewHolder {
        SquareCenterImageView image;
    }
}
