/*
 * Lists the crop presets as DropDownMenu items, each with an id, label, two icons and an aspect
 * ratio given as aspectX by aspectY; a crop preset has no adjustable value.
 */
package com.soltador.UberIrisFree.enums;

import com.soltador.UberIrisFree.R;

public enum  Crop implements  DropDownMenu{
    /**
     * FREEFORM holds 0:0 and ORIGINAL holds -1:-1 rather than a real ratio, so code that divides
     * aspectX by aspectY must handle these two first; GOLDEN, for example, gives 5/3, about 1.67.
     */
    FREEFORM(1,"Freeform",0,0,R.drawable.listitem_freedomicon,R.drawable.icon_subtool_crop_freeform_active),
    ORIGINAL(2,"Original",-1,-1,R.drawable.listitem_originalicon,R.drawable.icon_subtool_crop_original_active),
    GOLDEN(3,"Golden",5,3,R.drawable.listitem_goldericon,R.drawable.icon_subtool_crop_golden_active),
    SQUARE(4,"Square",1,1,R.drawable.listitem_squreicon,R.drawable.icon_subtool_crop_square_active),
    CROP_4_3(5,"4:3",4,3,R.drawable.listitem_4_3icon,R.drawable.icon_subtool_crop_4_3_active),
    CROPS_16_9(6,"16:9",16,9,R.drawable.listitem_16_9icon,R.drawable.icon_subtool_crop_16_9_active);
    int  id, aspectX, aspectY;
    String title;
    int iconResId, imgActive;

    Crop(int id, String title, int aspectX, int aspectY, int iconResId, int imgActive) {
        this.id = id;
        this.title = title;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.iconResId = iconResId;
        this.imgActive = imgActive;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    public int getImgActive() {
        return imgActive;
    }

    /**
     * Always 0, and setValue below discards its argument, since a crop preset has no value.
     */
    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public void setValue(int value) {

    }
}
