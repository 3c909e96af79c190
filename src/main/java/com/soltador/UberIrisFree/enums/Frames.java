/*
 * Lists the frame categories as DropDownMenu items; each has an id, title and count, currently 5
 * for all four.
 */
package com.soltador.UberIrisFree.enums;

public enum Frames implements  DropDownMenu{

    BIRTHDAY(1,"Birthday",5),
    CHRISTMAS(2,"Christmas",5),
    VALENTINES(3,"Valentines",5),
    OTHER(4,"Other",5);

    int id,  count;
    String title;
    Frames(int id, String title,int count) {
        this.id = id;
        this.title = title;
        this.count = count;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    /**
     * Returns count, so the value is fixed at 5; setValue ignores its argument and getIconResId
     * gives 0, no icon.
     */
    @Override
    public int getValue() {
        return count;
    }

    @Override
    public void setValue(int value) {

    }
}
