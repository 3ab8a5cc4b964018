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

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /** Half the length of the selected item, drawn as a rounded bar. */
    public int getItemHalfWidth() {
        return itemHalfWidth;
    }

    public void setItemHalfWidth(int itemHalfWidth) {
        this.itemHalfWidth = itemHalfWidth;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
