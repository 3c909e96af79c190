/*
 * Lists the sticker categories as DropDownMenu items, each with an id, title, a fixed number and
 * the drawable used as the category icon.
 */
package com.soltador.UberIrisFree.enums;

import com.soltador.UberIrisFree.R;

public enum Stickers implements DropDownMenu {

    ACCESSORIES(1,"Accessories",23, R.drawable.s_accessory_1),
    BIRTHDAY(2,"Birthday",14, R.drawable.s_birthday_1),
    CHRISTMAS(3,"Christmas",24, R.drawable.s_christmas_1),
    EMOTICONS(4,"Emoticons",46,  R.drawable.s_e_blessed),
    BUBBLES(5,"Bubbles",13, R.drawable.s_bubble_1),
    MESSAGES(6,"Messages",6,  R.drawable.s_message_1),
    NEWYEAR(7,"New year",6,  R.drawable.s_new_year_1),
    PARTY(8,"Party",10,  R.drawable.s_party_1),
    PIRATE(9,"Pirate",12,  R.drawable.s_pirate_1),
    SWEETS(10,"Sweets",8,  R.drawable.s_sweets_1),
    LOVE(11,"Love",13,  R.drawable.s_love_1),
    VALENTINE(12,"Valentine",19,  R.drawable.s_valentines_1),
    OTHER(13,"Other",6,  R.drawable.s_other_1);
    /**
     * value is fixed at construction, for example 23 for ACCESSORIES and 46 for EMOTICONS;
     * getValue returns it and setValue ignores its argument, so unlike Adjustments it cannot
     * change at runtime.
     */
    int id,value;
    String title;
    int iconResId;

    Stickers(int id, String title, int value, int iconResId) {
        this.id = id;
        this.title = title;
        this.value = value;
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

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {

    }
}
