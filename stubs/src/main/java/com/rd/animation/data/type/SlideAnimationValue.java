/* Stands in for PageIndicatorView's slide animation value (com.romandanylyk:pageindicatorview, not served): where the moving item is. */
package com.rd.animation.data.type;

import com.rd.animation.data.Value;

public class SlideAnimationValue implements Value {

    private int coordinate;

    public int getCoordinate() {
        return coordinate;
    }
}
