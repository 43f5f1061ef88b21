/*
 * Turns a list of AdItems into ListView rows, each showing the app name and, loaded later by
 * Glide, its icon and rating image.
 */
package com.allebex.cameramovie3deffect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * This lists AdItems in the exit and top-trending dialogs, each row laid out like an enter-ads
 * strip item: name, icon and rating image.
 */
public class AdItemAdapter extends ArrayAdapter<AdItem> {

    public AdItemAdapter(Context context, ArrayList<AdItem> items) {
        // Resource 0 is never used, because getView inflates enter_ads_list_item itself.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every view in it is set again below, so nothing of its
        // earlier item stays shown.
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.enter_ads_list_item, parent, false);
        }
        AdItem item = getItem(position);
        ((TextView) itemView.findViewById(R.id.tvAppName)).setText(item.getAppName().trim());
        // The addresses are trimmed so that spaces or line breaks around them don't spoil the
        // request; temp_ad_icon shows while the icon loads and when it fails.
        Glide.with(getContext()).load(item.getIconUrl().trim())
                .placeholder(R.drawable.temp_ad_icon)
                .error(R.drawable.temp_ad_icon)
                .into((ImageView) itemView.findViewById(R.id.ivIcon));
        Glide.with(getContext()).load(item.getRatingUrl().trim())
                .placeholder(R.drawable.s1)
                .error(R.drawable.s1)
                .into((ImageView) itemView.findViewById(R.id.ivAppRating));
        return itemView;
    }
}
