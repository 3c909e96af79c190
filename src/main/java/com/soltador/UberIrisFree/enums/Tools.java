/*
 * Lists the tools with an id, title, icon and whether the tool opens a drop-down menu; all fields
 * are fixed at construction.
 */
package com.soltador.UberIrisFree.enums;

import com.soltador.UberIrisFree.R;

public enum Tools {
    ROTATE(1, "Rotate", R.drawable.icon_tool_rotate_normal,false),
    FLIP(2, "Flip", R.drawable.icon_tool_flip_normal,false),
    CROP(3, "Crop", R.drawable.icon_tool_crop_normal,true),
    ADJUSTMENTS(4, "Adjustments", R.drawable.icon_tool_adjustments_normal,true),
    BORDER(5, "Border", R.drawable.icon_tool_borders_normal,false),
    OVERLAYS(6, "Overlays", R.drawable.icon_tool_overlays_normal,false),
    LAYOUTS(7, "Layouts", R.drawable.icon_tool_layouts_normal,false),
    FRAMES(8, "Frames", R.drawable.icon_tool_frames_normal,true),
    STICKERS(9, "Stickers", R.drawable.icon_tool_stickers_normal,false),
    /**
     * STICKERS and EFFECTS both carry id 9, so getId cannot tell them apart; identify a tool by
     * its constant, not by id.
     */
    EFFECTS(9, "Effects", R.drawable.icon_tool_effects_normal,true),
    TEXTS(10, "Texts", R.drawable.icon_tool_text_normal,true);

    private int id,resIcon;
    private boolean hasDropMenu;

    private String title;

    Tools(int id, String title, int resIcon, boolean hasDropMenu) {
        this.id = id;
        this.title = title;
        this.resIcon = resIcon;
        this.hasDropMenu = hasDropMenu;
    }

    /**
     * Returns the tool id.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getResIcon() {
        return resIcon;
    }

    /**
     * True only for CROP, ADJUSTMENTS, FRAMES, EFFECTS and TEXTS.
     */
    public boolean isHasDropMenu() {
        return hasDropMenu;
    }
}
