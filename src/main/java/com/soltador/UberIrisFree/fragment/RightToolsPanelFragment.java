package com.soltador.UberIrisFree.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.UberIrisFree.R;
import com.soltador.analytics.BaseGAlog;
import com.soltador.promo.dialog.CrossPromoDialog;

/**
 * Settings panel: More apps, Rate and Support open the cross-promotion dialog on the matching
 * screen. A tap outside the panel hides it.
 */
public class RightToolsPanelFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_panel, container, false);
        // The container listens too, so a tap on the panel outside the buttons reaches onClick
        // with an id that no case matches.
        view.findViewById(R.id.right_panel_container).setOnClickListener(this);
        view.findViewById(R.id.btn_more_apps).setOnClickListener(this);
        view.findViewById(R.id.btn_rate).setOnClickListener(this);
        view.findViewById(R.id.btn_support).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Stays null for the container tap, so that tap only hides the panel.
        CrossPromoDialog.Screen screen = null;
        switch (v.getId()) {
            case R.id.btn_more_apps:
                screen = CrossPromoDialog.Screen.DEFAULT;
                break;
            case R.id.btn_rate:
                screen = CrossPromoDialog.Screen.FEEDBACK;
                break;
            case R.id.btn_support:
                screen = CrossPromoDialog.Screen.SUPPORT;
                break;
        }
        // The panel hides on every tap, before any dialog opens.
        hideThis();
        if (screen != null) {
            new CrossPromoDialog(getActivity(), BaseGAlog.PLATFORM, screen).show();
        }
    }

    public void hideThis() {
        // Hidden rather than removed, so MainActivity can show it again.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.settings_appear, R.anim.settings_disappear).hide(this).commit();
    }
}
