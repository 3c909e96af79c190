/*
 * Shows a drop-down list of menu entries for the chosen tool and reports the picked entry to a
 * registered listener. A tool can be assigned before the view exists. It is kept in mTools and
 * applied when onCreateView builds the list, which forces a reload. Later assignments refill the
 * shared downMenus list only when the tool changes; otherwise they just reshow the list at the
 * last selection. selectedIndex is shared by the click handler and the adapter, which highlights
 * that row, and a tap on the root view reports a null tool and null entry.
 */
package com.soltador.UberIrisFree.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Adjustments;
import com.soltador.UberIrisFree.enums.Crop;
import com.soltador.UberIrisFree.enums.DropDownMenu;
import com.soltador.UberIrisFree.enums.Effects;
import com.soltador.UberIrisFree.enums.Frames;
import com.soltador.UberIrisFree.enums.Stickers;
import com.soltador.UberIrisFree.enums.Tools;

import java.util.ArrayList;
import java.util.Arrays;

public class DropMenuFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public Tools mTools;
    private OnDropMenuListener mListener;
    private ListView mListView;
    private int selectedIndex;
    /**
     * The adapter is built on this list, so clear and addAll there change it, which lets
     * onItemClick read entries by position.
     */
    private final ArrayList<DropDownMenu> downMenus = new ArrayList<>();
    /**
     * Pixel height of one row, converted from 48dp in onCreateView; the list height is set as a
     * multiple of it.
     */
    private int listItemHeight;

    public void setOnDropMenuCallbackListener(OnDropMenuListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drop_menu, container, false);
        view.setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.drop_menu_list);
        mListView.setAdapter(new DropMenuAdapter(getActivity(), downMenus));
        mListView.setOnItemClickListener(this);
        // For example, at a display density of 2.0, 48dp gives 96 px, so the four-row default
        // makes the list 384 px tall.
        listItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, this.getActivity().getResources().getDisplayMetrics());
        // Forced because mTools may already hold the tool set before the view existed; without
        // forcing, the same-tool check would skip filling the new adapter.
        assignData(mTools, true);
        return view;
    }

    /**
     * Not forced, so assigning the current tool again only reshows the list at its previous
     * selection.
     */
    public void assignData(Tools tools) {
        assignData(tools, false);
    }

    /**
     * With mTools null, the next onCreateView stores null and leaves the list empty.
     */
    public void clearDefault() {
        mTools = null;
    }

    /**
     * Without a list view or with a null tool, it only records the tool; the view work waits until
     * onCreateView calls it again with force.
     */
    private void assignData(Tools tools, boolean force) {
        if (mListView == null || tools == null) {
            mTools = tools;
            return;
        }

        if (!force && mTools == tools) {
            mListView.setVisibility(View.VISIBLE);
            mListView.setSelection(selectedIndex);
            return;
        }

        mTools = tools;

        // The cast relies on the list's parent in drop_menu being a FrameLayout; the height is
        // changed on this params object.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mListView.getLayoutParams();
        // Default height fits four rows; EFFECTS below shrinks it to two rows and preselects index
        // 1.
        layoutParams.height = listItemHeight * 4;
        DropDownMenu[] items = null;
        // Every tool switch resets the selection to the first row, except for EFFECTS.
        selectedIndex = 0;

        if (mTools == Tools.CROP) {
            items = Crop.values();

        } else if (mTools == Tools.EFFECTS) {
            items = Effects.values();

            layoutParams.height = listItemHeight * 2;
            selectedIndex = 1;

        } else if (mTools == Tools.ADJUSTMENTS) {
            items = Adjustments.values();

        } else if (mTools == Tools.FRAMES) {
            items = Frames.values();

        } else if (mTools == Tools.STICKERS) {
            items = Stickers.values();
        }

        DropMenuAdapter adapter = (DropMenuAdapter) mListView.getAdapter();
        adapter.clear();
        // If mTools matched none of the branches, items stays null and Arrays.asList throws here.
        adapter.addAll(Arrays.asList(items));
        adapter.notifyDataSetChanged();
        // setSelection scrolls to the row; the highlight itself comes from selectedIndex in
        // getView.
        mListView.setSelection(selectedIndex);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before notifyDataSetChanged so the redraw highlights the tapped row.
        selectedIndex = position;
        ((DropMenuAdapter) mListView.getAdapter()).notifyDataSetChanged();
        if (mListener != null) {
            // downMenus.get(position) is the same entry the adapter shows at that position.
            mListener.onDropMenuSelected(mTools, downMenus.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onDropMenuSelected(null, null);
        }

    }

    private class DropMenuAdapter extends ArrayAdapter<DropDownMenu> {
        private LayoutInflater lInflater;

        public DropMenuAdapter(Context context, ArrayList<DropDownMenu> list) {
            super(context, R.layout.item_drop_menu, list);
            lInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up only for newly inflated rows; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = lInflater.inflate(R.layout.item_drop_menu, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.drop_menu_image);
                holder.title = (TextView) convertView.findViewById(R.id.drop_menu_title);
                holder.value = (TextView) convertView.findViewById(R.id.drop_menu_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DropDownMenu downMenu = getItem(position);
            holder.title.setText(downMenu.getTitle());
            // A value of 0 shows empty text, so zero is never printed; a value of 25 shows "25".
            holder.value.setText(downMenu.getValue() == 0 ? "" : downMenu.getValue() + "");

            // Icon id 0 hides the icon as GONE, so it takes no space in the row.
            if (downMenu.getIconResId() == 0) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(downMenu.getIconResId());
            }

            // Every call resets the selected state and background of all three children, so
            // recycled rows lose an old highlight.
            holder.icon.setSelected(selectedIndex == position);
            holder.title.setSelected(selectedIndex == position);
            holder.value.setSelected(selectedIndex == position);
            convertView.setBackgroundColor(selectedIndex == position ? 0xFF0090FF : Color.TRANSPARENT);
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView value;
    }

    /**
     * tools is the tool whose list was shown, and downMenu is the tapped entry; both are null for
     * taps on the root view.
     */
    public interface OnDropMenuListener {
        public void onDropMenuSelected(Tools tools, DropDownMenu downMenu);
    }
}
