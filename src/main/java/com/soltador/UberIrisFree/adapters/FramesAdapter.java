/*
 * Adapter for frame drawable ids that shows each one as a thumbnail. Each thumbnail is decoded
 * once per id at a width of 88 dp and kept in a map for the life of the adapter. Rows reuse
 * recycled views through a holder stored as the view tag.
 */
package com.soltador.UberIrisFree.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.utils.BitmapUtil;

import java.util.HashMap;
import java.util.List;

public class FramesAdapter extends ArrayAdapter<Integer> {

    private LayoutInflater lInflater;
    /**
     * Keyed by drawable id. Entries are never removed, so the map keeps every thumbnail that has
     * been shown.
     */
    private final HashMap<Integer, Bitmap> thumbnailCache = new HashMap<>();
    private int width;

    public FramesAdapter(Context context, List<Integer> objects) {
        super(context, R.layout.item_frames, objects);
        lInflater = LayoutInflater.from(context);
        // Converts 88 dp to pixels for the display density; for example, at density 3.0 this gives
        // 264 px.
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, (context.getResources().getDisplayMetrics()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameHolder holder;
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.item_frames, parent, false);
            holder = new FrameHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.img_frames);
            convertView.setTag(holder);
        } else {
            holder = (FrameHolder) convertView.getTag();
        }

      // The bitmap is decoded only the first time an id is requested. A null result from getBitmap
      // is not cached, so it is retried on the next call.
      if (thumbnailCache.get(getItem(position)) == null) {
            thumbnailCache.put(getItem(position), BitmapUtil.getBitmap(getContext(),getItem(position), width));
        }

        holder.image.setImageBitmap(thumbnailCache.get(getItem(position)));

        return convertView;
    }

    // Holder to avoid looking up UI Views
    class FrameHolder {
        ImageView image;
    }
}
