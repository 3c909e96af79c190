/*
 * Builds a panel with one button per Tools value, each showing the tool's icon and title and
 * tagged with the tool itself. A click on a tool button passes that tool to the listener set
 * through setListener, if one is set. Every click the fragment receives, including those on the
 * panel background and the edit icon, then hides the panel through an animated transaction.
 */
package com.soltador.UberIrisFree.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Tools;

import java.util.ArrayList;
import java.util.Arrays;

public class LeftToolsPanelFragment extends Fragment implements View.OnClickListener {


    private OnToolSelectListener mToolSelectListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools_panel, container, false);
        ViewGroup toolsContainer = (ViewGroup) view.findViewById(R.id.toolsContainer);

        ArrayList<Tools> toolItemList = new ArrayList<Tools>(Arrays.asList(Tools.values()));
        // Buttons are 20 pixels shorter than the default action bar height, e.g. 112 pixels become
        // 92.
        int toolButtonHeight = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material) - 20;
        for (Tools tool : toolItemList) {

            Button button = new Button(getActivity());
            button.setBackgroundResource(R.drawable.bg_tools_btn);
            button.setCompoundDrawablesWithIntrinsicBounds(tool.getResIcon(), 0, 0, 0);
            button.setCompoundDrawablePadding(8);
            button.setText(tool.getTitle());
            button.setTextColor(Color.WHITE);
            // The tag carries the tool, so onClick can tell tool buttons apart from the other
            // views that report to it.
            button.setTag(tool);
            button.setOnClickListener(this);
            button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            toolsContainer.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolButtonHeight));

        }
        view.findViewById(R.id.left_panel_container).setOnClickListener(this);
        view.findViewById(R.id.btn_icon_main_edit_active).setOnClickListener(this);
        return view;
    }

    public void setListener(OnToolSelectListener mToolSelectListener) {
        this.mToolSelectListener = mToolSelectListener;
    }

    @Override
    public void onClick(View v) {
        // Only tool buttons carry a Tools tag; a click on the panel container or the edit button
        // just hides the panel.
        if (v.getTag() != null && (v.getTag() instanceof Tools)) {
            if (mToolSelectListener != null)
                mToolSelectListener.onToolsSelected((Tools) v.getTag());
        }
        hideThis();
    }


    /**
     * Hides the fragment rather than removing it, so it can be shown again without being
     * recreated; the panel animations play on the change.
     */
    private void hideThis() {
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.panel_appear, R.anim.panel_disappear).hide(this).commit();
    }

    public interface OnToolSelectListener {
        public void onToolsSelected(Tools tool);
    }

}
