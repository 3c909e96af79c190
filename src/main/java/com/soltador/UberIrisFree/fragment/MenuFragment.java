/*
 * Shows the tool menu panel and turns each tool button click into a Tools value passed to the
 * listener set through setListener. Any click on a wired view then hides the panel with an
 * animation, and the main edit button also asks the listener to remove the fragment.
 */
package com.soltador.UberIrisFree.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Tools;

public class MenuFragment extends Fragment implements View.OnClickListener {
    private OnToolSelectListener mToolSelectListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu_panel, container, false);


        // The panel container and the main edit button carry no tool; clicking them only hides the
        // panel, and the edit button also triggers onRemoveFragment.
        rootView.findViewById(R.id.left_panel_container).setOnClickListener(this);
        rootView.findViewById(R.id.btn_icon_main_edit_active).setOnClickListener(this);


        rootView.findViewById(R.id.btn_menu_rotate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_menu_flip).setOnClickListener(this);
        rootView.findViewById(R.id.btn_menu_crop).setOnClickListener(this);


        rootView.findViewById(R.id.btn_menu_adjustment).setOnClickListener(this);

        rootView.findViewById(R.id.btn_menu_border).setOnClickListener(this);
        rootView.findViewById(R.id.btn_menu_overlays).setOnClickListener(this);
        rootView.findViewById(R.id.btn_menu_layouts).setOnClickListener(this);
        rootView.findViewById(R.id.btn_menu_frames).setOnClickListener(this);
        rootView.findViewById(R.id.btn_menu_sticker).setOnClickListener(this);
        rootView.findViewById(R.id.btn_menu_effects).setOnClickListener(this);
        rootView.findViewById(R.id.btn_menu_text).setOnClickListener(this);

        return rootView;
    }

    public void setListener(OnToolSelectListener listener) {
        mToolSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Stays null for views without a tool, so the listener is told only about tool buttons,
        // and only if one has been set.
        Tools selectedTool = null;
        switch (v.getId()) {
            case R.id.btn_menu_rotate:
                selectedTool = Tools.ROTATE;
                break;
            case R.id.btn_menu_flip:
                selectedTool = Tools.FLIP;
                break;
            case R.id.btn_menu_crop:
                selectedTool = Tools.CROP;
                break;
            case R.id.btn_menu_adjustment:
                selectedTool = Tools.ADJUSTMENTS;
                break;
            case R.id.btn_menu_border:
                selectedTool = Tools.BORDER;
                break;
            case R.id.btn_menu_overlays:
                selectedTool = Tools.OVERLAYS;
                break;
            case R.id.btn_menu_layouts:
                selectedTool = Tools.LAYOUTS;
                break;
            case R.id.btn_menu_frames:
                selectedTool = Tools.FRAMES;
                break;
            case R.id.btn_menu_sticker:
                selectedTool = Tools.STICKERS;
                break;
            case R.id.btn_menu_effects:
                selectedTool = Tools.EFFECTS;
                break;
            case R.id.btn_menu_text:
                selectedTool = Tools.TEXTS;
                break;
        }
        if (selectedTool != null && mToolSelectListener != null) {
            mToolSelectListener.onToolsSelected(selectedTool);
        }
        hideThis();

        // This path calls the listener without a null check, so setListener must run before the
        // edit button can be clicked.
        if (v.getId() == R.id.btn_icon_main_edit_active) {
            mToolSelectListener.onRemoveFragment();
        }
    }

    public void hideThis() {
        // Hides rather than removes the fragment, so it stays attached and can be shown again;
        // panel_appear and panel_disappear animate the change.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.panel_appear, R.anim.panel_disappear).hide(this).commit();
    }

    /**
     * Implemented by the host: onToolsSelected receives the chosen tool, and onRemoveFragment is
     * called when the main edit button closes the menu.
     */
    public interface OnToolSelectListener {
        public void onToolsSelected(Tools tool);
        public void onRemoveFragment();
    }
}
