/*
 * Fills grid cells from a list of AppData, reusing inflated rows through a ViewHolder kept in each
 * view's tag. When CrossPromoDialog's shared imageLoader is set, it loads the icon, plus the
 * thumbnail on devices that are not smart phones. Each cell gets a palette colour shifted by a
 * random offset chosen once per adapter, and a tag image unless the app's status is NORMAL.
 */
package com.soltador.promo.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.analytics.BaseGAlog;
import com.soltador.crosspromo.R;

import java.util.ArrayList;
import java.util.Random;

class AppGridAdapter extends ArrayAdapter<AppData> {

    /**
     * The same list passed to the superclass; getView reads items from it by position.
     */
    private ArrayList<AppData> list;
    private LayoutInflater inflater;

    private final int[] arrayColors = {0xFF04C5B0, 0xFFE97C5D, 0xFF2BB5DA, 0xFFF3CF47, 0xFFC08BD3};
    private final int colorArrLen;
    private final int colorOffset;

    public AppGridAdapter(Context context, ArrayList<AppData> list) {
        super(context, R.layout.cs_single_app_item, list);
        inflater = LayoutInflater.from(context);
        colorArrLen = arrayColors.length;
        // Fixed for the adapter's lifetime, so a cell keeps its colour while scrolling, but a new
        // adapter may start the palette elsewhere.
        colorOffset = new Random().nextInt(colorArrLen);
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Recycled views still show the previous item, so every field set below must be
        // overwritten on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cs_single_app_item, parent, false);

            holder = new ViewHolder();
            holder.bgColor = (ViewGroup) convertView.findViewById(R.id.setbgColor);
            holder.tagImage = (ImageView) convertView.findViewById(R.id.cs_tag_image);
            // application's asset image matters only when the device is a tablet so no need to get reference for mobile phone they will not use it
            if (!BaseGAlog.IS_SMART_PHONE) {
                // Stays null on phones; the later thumbnail load is guarded by the same flag, so
                // both checks must change together.
                holder.thumbnailImage = (ImageView) convertView.findViewById(R.id.cs_thumbnail_image);
            }
            holder.appName = (TextView) convertView.findViewById(R.id.cs_app_name);
            holder.description = (TextView) convertView.findViewById(R.id.cs_description);
            holder.appIcon = (ImageView) convertView.findViewById(R.id.cs_app_icon_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppData data = list.get(position);
        if (CrossPromoDialog.imageLoader != null) {
            //lets load the image for the icon and device
            holder.appIcon.setTag(data.getIconUrl());
            CrossPromoDialog.imageLoader.displayImage(data.getIconUrl(), holder.appIcon);

            if (!BaseGAlog.IS_SMART_PHONE) {
                holder.thumbnailImage.setTag(data.getThumbnailURL());
                CrossPromoDialog.imageLoader.displayImage(data.getThumbnailURL(), holder.thumbnailImage);
            }
        }


        // Cycles through the palette, for example colorOffset 3 with position 4 gives (4+3)%5 = 2.
        holder.bgColor.setBackgroundColor(arrayColors[(position + colorOffset) % colorArrLen]);

        holder.appName.setText(data.appName);
        holder.description.setText(data.caption);

        if (data.status == CrossPromoDialog.Type.NORMAL) {
            // Clears any tag left on a recycled view.
            holder.tagImage.setImageBitmap(null);
        } else {
            // Reached for any non-NORMAL status, so status must not be null here.
            holder.tagImage.setImageResource(data.status.getTagResId());
        }
        return convertView;
    }

    // View holder here
    static class ViewHolder {
        public ViewGroup bgColor;
        public ImageView thumbnailImage;
        public ImageView tagImage;
        public ImageView appIcon;
        public TextView appName;
        public TextView description;
    }
}
