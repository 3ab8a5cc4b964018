/* Stands in for PageIndicatorView's indicator settings (com.romandanylyk:pageindicatorview, not served): the colours and sizes SlideDrawer reads. */
package com.rd.draw.data;

public class Indicator {

    private int radius;
    private int itemHalfWidth;
    private int selectedColor;
    private int unselectedColor;
    private Orientation orientation = Orientation.HORIZONTAL;

    public int getRadius() {
        return radius;
    }

    /** Half the length of the selected item, drawn as a rounded bar. */
    public int getItemHalfWidth() {
        return itemHalfWidth;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
