/*
 * Lists nine layouts, each tying an index to a layout resource, a count and normal and active
 * icons. Values are read through getters only; nothing is changed after construction.
 */
package com.soltador.UberIrisFree.enums;

import com.soltador.UberIrisFree.R;

public enum Layouts {

    /**
     * index runs 1 to 9 in declaration order, one more than ordinal(), so index - 1 gives the
     * position in values(); LAYOUT_3, for example, has index 3 and ordinal 2.
     */
    LAYOUT_1(1,3, R.layout.layout_1,R.drawable.icon_subtool_layout_01_normal,R.drawable.icon_subtool_layout_01_active),
    LAYOUT_2(2,4, R.layout.layout_2,R.drawable.icon_subtool_layout_02_normal,R.drawable.icon_subtool_layout_02_active),
    LAYOUT_3(3,4, R.layout.layout_3,R.drawable.icon_subtool_layout_03_normal,R.drawable.icon_subtool_layout_03_active),
    LAYOUT_4(4,3, R.layout.layout_4,R.drawable.icon_subtool_layout_04_normal,R.drawable.icon_subtool_layout_04_active),
    LAYOUT_5(5,3, R.layout.layout_5,R.drawable.icon_subtool_layout_05_normal,R.drawable.icon_subtool_layout_05_active),
    LAYOUT_6(6,5, R.layout.layout_6,R.drawable.icon_subtool_layout_06_normal,R.drawable.icon_subtool_layout_06_active),
    LAYOUT_7(7,3, R.layout.layout_7,R.drawable.icon_subtool_layout_07_normal,R.drawable.icon_subtool_layout_07_active),
    LAYOUT_8(8,9, R.layout.layout_8,R.drawable.icon_subtool_layout_08_normal,R.drawable.icon_subtool_layout_08_active),
    LAYOUT_9(9,6, R.layout.layout_9,R.drawable.icon_subtool_layout_09_normal,R.drawable.icon_subtool_layout_09_active);
    int index;
    int imgNormal,layoutId;
    int imgActive;
    /**
     * Second constructor argument; it is set per constant rather than read from the layout
     * resource and ranges from 3 (LAYOUT_1) to 9 (LAYOUT_8).
     */
    int layoutCount;

    /**
     * The constructor parameters are ordered (index, layoutCount, layoutId, imgNormal,
     * imgActive), unlike the field declarations; keep that order when adding constants.
     */
    private Layouts(int index,int layoutCount, int layoutId, int imgNormal, int imgActive) {
        this.index = index;
        this.layoutCount = layoutCount;
        this.imgNormal = imgNormal;
        this.imgActive = imgActive;
        this.layoutId = layoutId;
    }

    public int getIndex() {
        return index;
    }

    public int getLayoutCount() {
        return layoutCount;
    }

    public int getImgNormal() {
        return imgNormal;
    }

    public int getImgActive() {
        return imgActive;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
