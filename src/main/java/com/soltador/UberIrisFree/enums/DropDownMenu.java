/*
 * Contract for drop-down entries: an id, title, icon resource and an int value.
 */
package com.soltador.UberIrisFree.enums;

public interface DropDownMenu {
     public int getId();
      public String getTitle();
     public int getIconResId();
     int getValue();
     void setValue(int value);

}
