/*
 * Draws one frame of the slide animation: the item's circle in the unselected color at the given
 * position, then a selected-color rounded rectangle centred on the animated coordinate, running
 * along x when the orientation is horizontal and along y otherwise.
 */
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.rd.animation.data.Value;
import com.rd.animation.data.type.SlideAnimationValue;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

/**
 * This class draws the moving indicator at the coordinate given by the slide animation value.
 */
public class SlideDrawer extends BaseDrawer {

    /**
     * Reused by every draw call, so its four edges are overwritten before each use.
     */
    private RectF rect = new RectF();

    public SlideDrawer(Paint paint, Indicator indicator) {
        super(paint, indicator);
    }

    public void draw(Canvas canvas, Value value, int coordinateX, int coordinateY) {
        // Any other value type draws nothing, not even the unselected circle.
        if (!(value instanceof SlideAnimationValue)) {
            return;
        }

        SlideAnimationValue slideValue = (SlideAnimationValue) value;

        // coordinate of [moving] indicator to draw
        float coordinate = slideValue.getCoordinate();

        // Unselected item color (Circle)
        int unselectedColor = indicator.getUnselectedColor();
        // Selected item color (Rounded Rectangle)
        int selectedColor = indicator.getSelectedColor();

        float radius = indicator.getRadius();
        // Half width spreads to each side of the coordinate; coordinate 50 with half width 12
        // spans 38 to 62.
        float itemWidth = indicator.getItemHalfWidth();

        paint.setColor(unselectedColor);
        canvas.drawCircle(coordinateX, coordinateY, radius, paint);

        paint.setColor(selectedColor);
        // The rectangle is two radii thick, and the corner radius equals the radius, which rounds
        // its short ends.
        if (indicator.getOrientation() == Orientation.HORIZONTAL) {
            rect.left = coordinate - itemWidth;
            rect.top = coordinateY - radius;
            rect.right = coordinate + itemWidth;
            rect.bottom = coordinateY + radius;
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            rect.left = coordinateX - radius;
            rect.top = coordinate - itemWidth;
            rect.right = coordinateX + radius;
            rect.bottom = coordinate + itemWidth;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
