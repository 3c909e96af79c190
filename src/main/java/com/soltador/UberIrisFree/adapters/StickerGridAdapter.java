/*
 * Grid adapter for sticker drawable ids. Each cell is inflated from layoutResId and shows its id
 * in the drop_menu_image view, and recycled cells reuse their ImageView through a holder stored as
 * the tag.
 */
package com.soltador.UberIrisFree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.soltador.UberIrisFree.R;

import java.util.List;

public class StickerGridAdapter extends ArrayAdapter<Integer> {
    LayoutInflater inflater;
    /**
     * The cell layout; it must contain R.id.drop_menu_image, or holder.image is null.
     */
    int layoutResId;

    public StickerGridAdapter(Context context, int layoutResId, List<Integer> objects) {
        super(context, layoutResId, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
    }

    class StickerHolder {
        ImageView image;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        StickerHolder holder;
        // A cell is inflated only when no recycled view is available; the holder saves the
        // ImageView lookup on later reuse.
        if (convertView == null) {
            holder = new StickerHolder();
            view = inflater.inflate(layoutResId, parent, false);

            holder.image = (ImageView) view.findViewById(R.id.drop_menu_image);


            view.setTag(holder);
        } else {
            view = convertView;
            holder = (StickerHolder) view.getTag();
        }
        Integer sticker = getItem(position);
        // The Integer is unboxed into a drawable id, so a null entry would throw here.
        holder.image.setImageResource(sticker);

        return view;
    }

}
