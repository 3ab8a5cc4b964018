/*
 * Draws a translucent circle with a positioning icon at the centre of the view, laid over the map
 * so the centre marks the picked point. The activity calls setRadius on each camera move to resize
 * the circle to the zoom. Width and height come from the last measure pass, and onDraw centres
 * both shapes on them.
 */
package com.veltaren.phone.ui.activity.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.veltaren.phone.R;

public class MapOverlyView extends View {
    private Paint circlePaint;//圆的画笔
    /**
     * Starting radius in pixels, used until setRadius is first called.
     */
    private int radius = 100;//圆的半径

    private Bitmap centerBitmip;
    private Paint bitmapPiant;
    private int bitmapWidth = 0;

    private int width;//当前View的宽度
    private int height;//当前View的高度


    //两个参数的构造函数
    public MapOverlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    //一个参数的构造函数
    public MapOverlyView(Context context){
        super(context);
        initView(context, null);
    }

    //初始化操作
    private void initView(Context context, AttributeSet attrs){
        //开始准备画笔
        circlePaint = new Paint();
        circlePaint.setDither(true);
        circlePaint.setAntiAlias(true);
        // The colour is ARGB hex, so the leading 20 makes the fill mostly transparent.
        circlePaint.setColor(Color.parseColor("#20FFA200"));//设置画笔颜色

        bitmapPiant = new Paint();
        bitmapPiant.setAntiAlias(true);
        bitmapPiant.setDither(true);

        //读取bitmap资源
        centerBitmip =  BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_map_positioning);
        bitmapWidth = (int) getResources().getDimension(R.dimen.dp_32);
    }

    //测量View
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the spec sizes rather than the measured result; onDraw centres on these.
        width = MeasureSpec.getSize(widthMeasureSpec);//当前的宽
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    //测量完成之后实际绘制部分
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 抗锯齿
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        int centerX = width / 2;
        int centerY = height / 2;

        //绘制大圆
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        //绘制小图标
        Rect rect = new Rect(centerX-centerBitmip.getWidth() /2,
                centerY-centerBitmip.getHeight() /2,
                centerX+centerBitmip.getWidth() /2,
                centerY +centerBitmip.getHeight() /2);

        canvas.drawBitmap(centerBitmip,  null, rect,bitmapPiant);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Schedules a redraw so that onDraw uses the new radius.
        invalidate();
    }
}
