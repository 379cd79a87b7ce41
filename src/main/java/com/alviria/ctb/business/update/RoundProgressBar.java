/*
 * Draws an arc-shaped progress indicator: a fixed-colour track arc, and over it a gradient arc
 * whose sweep is the configured sweep angle scaled by progress over max. The three-argument
 * constructor reads max, style, start angle and sweep angle from XML attributes, and the other
 * constructors delegate to it. setProgress clamps the value and requests a redraw with
 * postInvalidate. onDraw recomputes the geometry from the current width on every pass. The
 * progress and max accessors are synchronized.
 */
package com.alviria.ctb.business.update;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.alviria.ctb.R;
import com.alviria.helper.ui.DisplayUtils;

public class RoundProgressBar extends View {

    /**
     * STYLE_STROKE draws only the arc outline, and STYLE_FILL draws a filled pie slice from the
     * centre; any other style value draws no progress arc at all.
     */
    public static final int STYLE_STROKE = 0, STYLE_FILL = 1;
    private String tag = RoundProgressBar.class.getSimpleName();
    private Paint trackPaint; // 背景画笔
    private Paint centerPaint; // 中心画笔
    private Paint ringPaint; // 圆形画笔
    private Paint progressPaint; // 進度画笔
    private int circleColor; // 圆环颜色
    private int circleProgressColor; // 进度条颜色
    private int textColor; // 中间进度百分比的字符串的颜色
    private float textSize; // 中间进度百分比的字符串的字体
    private float roundWidth; // 圆环的宽度
    private int max; // 最大进度条
    private int progress; // 当前进度
    private boolean showText; // 是否显示中间的进度
    private int style; // 进度的风格，实心或者空心
    /**
     * Both angles are in degrees as Canvas.drawArc takes them, with zero at three o'clock and
     * positive values turning clockwise.
     */
    private int startAngle;
    private int sweepAngle;

    public RoundProgressBar(Context context) {
        this(context, null);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        centerPaint = new Paint();
        ringPaint = new Paint();
        progressPaint = new Paint();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    // 获取当前进度

    public synchronized int getProgress() {
        return progress;
    }

    // 获取进度条的宽度
    public float getRoundWidth() {
        return roundWidth;
    }

    // 获取进度显示的颜色
    public int getTextColor() {
        return textColor;
    }

    // 获取进度显示的字体大小
    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; // 圆中心点坐标
        // The radius keeps the stroke inside the view with one extra stroke width of margin. A
        // width of 200 and roundWidth 15 give centre 100 and radius 100 - 7.5 - 15 = 77.5,
        // truncated to 77. The same centre value serves as both x and y, so the circle is centred
        // on the width.
        int radius = (int) (centre - roundWidth / 2 - roundWidth); // 圆半径
        trackPaint.setColor(Color.parseColor("#96d0a9")); // 设置圆环背景的颜色
        trackPaint.setStyle(Paint.Style.STROKE); // 设置空心
        trackPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        trackPaint.setAntiAlias(true); // 消除锯齿
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        canvas.drawArc(oval, startAngle, sweepAngle, false, trackPaint); // 绘制圆环背景
        // 绘制当前进度
        int[] colors = {Color.parseColor("#469b62"), Color.parseColor("#397f50")};
        // A sweep gradient starts at zero degrees, so rotating it by startAngle about the centre
        // makes the first colour begin where the arc begins.
        SweepGradient sweepGradient = new SweepGradient(canvas.getWidth() / 2, canvas.getHeight() / 2, colors, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(startAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
        sweepGradient.setLocalMatrix(matrix);
        progressPaint.setShader(sweepGradient);
        progressPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        switch (style) {
            case STYLE_STROKE: {
                progressPaint.setStyle(Paint.Style.STROKE);
                // Integer arithmetic multiplies before dividing: sweepAngle 270, progress 40 and
                // max 100 give 10800 / 100 = 108 degrees.
                canvas.drawArc(oval, startAngle, sweepAngle * progress / max, false, progressPaint); // 根据进度画圆弧
                break;
            }
            case STYLE_FILL: {
                progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // In fill mode nothing is drawn at zero progress.
                if (progress != 0) {
                    canvas.drawArc(oval, startAngle, sweepAngle * progress / max, true, progressPaint); // 根据进度画圆弧
                }
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    // 设置圆环的颜色
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    // 设置最大进度
    public synchronized void setMax(int max) {
        // A negative max is rejected with an exception, while setProgress clamps out-of-range
        // values instead.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    // 设置当前进度
    public synchronized void setProgress(int progress) {
        // Out-of-range values are clamped rather than rejected: with max 100, -5 becomes 0 and 150
        // becomes 100. After clamping the last check always passes, so every call stores the value
        // and schedules a redraw; postInvalidate may be called from any thread.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate(); // 刷新界面
        }
    }

    // 设置圆环的宽度
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    // 设置进度显示的颜色
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaints();
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //获取自定义属性和默认值
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        circleColor = mTypedArray.getColor(1, Color.RED);
        circleProgressColor = mTypedArray.getColor(2, Color.GREEN);
        textColor = mTypedArray.getColor(4, Color.GREEN);
        textSize = mTypedArray.getDimension(5, 15);
        // The ring width is always a fixed 5 dp converted to pixels, whatever the XML says.
        roundWidth = DisplayUtils.dpToPx(5.0F);
        max = mTypedArray.getInteger(0, 100);
        showText = mTypedArray.getBoolean(9, true);
        style = mTypedArray.getInt(7, 0);
        startAngle = mTypedArray.getInt(6, 0);
        sweepAngle = mTypedArray.getInt(8, 0);
        // recycle returns the TypedArray for reuse, so it must not be read after this line.
        mTypedArray.recycle();
        initPaints();
    }

}
