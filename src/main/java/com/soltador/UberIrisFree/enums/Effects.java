/*
 * Lists the two effect view modes, grid and list, as DropDownMenu items with only an id, title and
 * list icon.
 */
package com.soltador.UberIrisFree.enums;

import com.soltador.UberIrisFree.R;

public enum Effects implements DropDownMenu{

    GRID_VIEW(1,"Grid View",R.drawable.listitem_gridicon),
    LIST_VIEW(2,"List View",R.drawable.listitem_listicon);

    int id;
    String title;
    int iconResId;

    Effects(int id, String title, int iconResId) {
        this.id = id;
        this.title = title;
        this.iconResId = iconResId;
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

    /**
     * Returns 0, as does getImgSelected; Android never assigns 0 as a resource id, so these
     * entries have no active or selected icon.
     */
    public int getImgActive() {
        return 0;
    }

    public int getImgSelected() {
        return 0;
    }

    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public void setValue(int value) {

    }
}
