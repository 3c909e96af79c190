/*
 * Lists the four adjustment sliders, each with an id, label, list icon, active icon and a current
 * value that starts at 50 and can be changed through the DropDownMenu setter.
 */
package com.soltador.UberIrisFree.enums;

import com.soltador.UberIrisFree.R;

public enum  Adjustments implements DropDownMenu {
    BRIGHTNESS(1,"Brightness",R.drawable.listitem_brightnessicon,R.drawable.icon_subtool_adjustments_brightness_active,50),
    CONTRAST(2,"Contrast",R.drawable.listitem_contrasticon,R.drawable.icon_subtool_adjustments_contrast_active,50),
    HUE(3,"Hue",R.drawable.listitem_hueicon,R.drawable.icon_subtool_adjustments_hue_active,50),
    SATURATION(4,"Saturation",R.drawable.listitem_saturationicon,R.drawable.icon_subtool_adjustments_saturation_active,50);

    int id;
    String title;
    int iconResId, imgActive;
    /**
     * Unlike the other fields this one is mutable: setValue writes to the single shared enum
     * constant, so a value set anywhere is read everywhere until it is set again or the process
     * restarts.
     */
    int value;

    Adjustments(int id, String title, int iconResId, int imgActive, int value) {
        this.id = id;
        this.title = title;
        this.iconResId = iconResId;
        this.imgActive = imgActive;
        this.value = value;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    public int getImgActive() {
        return imgActive;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
