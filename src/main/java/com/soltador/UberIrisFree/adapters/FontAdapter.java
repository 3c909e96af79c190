/*
 * List adapter for font entries that renders each entry's name in its own typeface, loaded from
 * the entry's file path.
 */
package com.soltador.UberIrisFree.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.model.vo.FontsVO;

import java.util.ArrayList;

public class FontAdapter extends ArrayAdapter<FontsVO> {

    public Context context;
    ArrayList<FontsVO> fonts;

    public FontAdapter(Context context, ArrayList<FontsVO> fonts) {
        super(context, R.layout.font_view, fonts);
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        @SuppressWarnings("static-access")
        LayoutInflater inflater = ((FragmentActivity) context).getLayoutInflater();
        // A new row is inflated on every call, and convertView is not used.
        View rowView = inflater.inflate(R.layout.font_view, parent, false);

        FontsVO fontItem = fonts.get(position);

        TextView fontTextView = (TextView) rowView.findViewById(R.id.font);

        fontTextView.setText(fontItem.name);
        // The typeface is loaded from the font file each time a row is built.
        fontTextView.setTypeface(Typeface.createFromFile(fontItem.path));
        fontTextView.setTextColor(Color.BLACK);
        // The row's tag holds the font name, so it can be read back from the view.
        rowView.setTag(fontItem.name);
        return rowView;
    }

    @Override
    public int getCount() {
        // A null list is counted as empty.
        return fonts != null ? fonts.size() : 0;
    }

}
