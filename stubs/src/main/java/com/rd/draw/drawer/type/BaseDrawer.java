/* Stands in for PageIndicatorView's drawer base (com.romandanylyk:pageindicatorview, not served): the paint and indicator a drawer draws with. */
package com.rd.draw.drawer.type;

import android.graphics.Paint;

import com.rd.draw.data.Indicator;

public class BaseDrawer {

    protected Paint paint;
    protected Indicator indicator;

    public BaseDrawer(Paint paint, Indicator indicator) {
        this.paint = paint;
        this.indicator = indicator;
    }
}
