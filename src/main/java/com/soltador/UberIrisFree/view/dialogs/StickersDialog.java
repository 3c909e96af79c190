package com.soltador.UberIrisFree.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.adapters.StickersPagerAdapter;
import com.soltador.UberIrisFree.enums.Stickers;
import com.soltador.UberIrisFree.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a sticker: one page of sticker grids per Stickers category, with the category's title
 * above and a page indicator below. Picking a sticker closes the dialog and hands its drawable to
 * the listener.
 */
public class StickersDialog extends Dialog {

    public interface OnStickerDialogListener {
        void onStickerSelected(int resId);
    }

    public StickersDialog(Context context, final OnStickerDialogListener listener) {
        super(context);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stickers_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<List<Integer>> pages = new ArrayList<List<Integer>>();
        for (Stickers category : Stickers.values()) {
            pages.add(getStickers(context, category));
        }
        final StickersPagerAdapter adapter = new StickersPagerAdapter(context, new OnStickerDialogListener() {
            @Override
            public void onStickerSelected(int resId) {
                // The dialog closes before the listener runs.
                dismiss();
                listener.onStickerSelected(resId);
            }
        }, pages);
        ViewPager pager = (ViewPager) findViewById(R.id.stickers_pager);
        pager.setAdapter(adapter);

        final TextView title = (TextView) findViewById(R.id.stickers_title);
        // The first page's title is set here because onPageSelected is not called for the page
        // shown at the start.
        title.setText(adapter.getPageTitle(0));
        PageIndicator indicator = (PageIndicator) findViewById(R.id.stickers_indicator);
        indicator.setViewPager(pager);
        // Page changes are listened for through the indicator, which may take the pager's own
        // listener in setViewPager.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(adapter.getPageTitle(position));
            }
        });
    }

    /**
     * The category's stickers: its icon, then the drawables named like the icon with the numbers
     * 1 to the category's count (s_party_1 … s_party_10; s_e_1 … for the icon s_e_blessed).
     * Missing names are skipped.
     */
    private static List<Integer> getStickers(Context context, Stickers category) {
        Resources res = context.getResources();
        String iconName = res.getResourceEntryName(category.getIconResId());
        // The base keeps everything up to the last underscore, e.g. s_e_blessed gives s_e_. With
        // no underscore the base is empty.
        String baseName = iconName.substring(0, iconName.lastIndexOf('_') + 1);
        List<Integer> list = new ArrayList<Integer>();
        list.add(category.getIconResId());
        for (int i = 1; i <= category.getValue(); i++) {
            // getIdentifier gives 0 for a name with no drawable. The contains test keeps the icon
            // from appearing twice when it is also one of the numbered names.
            int resId = res.getIdentifier(baseName + i, "drawable", context.getPackageName());
            if (resId != 0 && !list.contains(resId)) {
                list.add(resId);
            }
        }
        return list;
    }
}
