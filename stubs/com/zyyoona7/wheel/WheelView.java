// Stand-in for zyyoona7's WheelView (com.zyyoona7.wheel.WheelView): a flat wheel that drags, snaps to an item and reports the selection.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.zyyoona7.wheel.adapter.ArrayWheelAdapter;
import com.zyyoona7.wheel.formatter.TextFormatter;
import com.zyyoona7.wheel.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @SuppressWarnings({"rawtypes", "unchecked"})
    private ArrayWheelAdapter<?> adapter = new ArrayWheelAdapter(new ArrayList<>());
    private TextFormatter textFormatter;
    private OnItemSelectedListener onItemSelectedListener;
    private float textSize = sp(15);
    private float textPadding = dp(2);
    private float lineSpacing = dp(2);
    private float dividerHeight = dp(1);
    private int dividerColor = 0xFF000000;
    private DividerType dividerType = DividerType.FILL;
    private boolean showDivider;
    private int curtainColor;
    private boolean showCurtain;
    private int visibleItems = 5;
    private boolean curved;
    private boolean autoFitTextSize;
    private boolean soundEffect;
    private int normalTextColor = 0xFF909090;
    private int selectedTextColor = 0xFF000000;
    private Typeface typeface = Typeface.DEFAULT;
    private boolean boldForSelectedItem;
    private int selectedPosition;
    /** Scroll offset in pixels; item i is centred when scrollOffset == i * itemHeight. */
    private float scrollOffset;
    private float lastTouchY;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setData(List<?> data) {
        ((ArrayWheelAdapter) adapter).setData(data);
        selectedPosition = Math.max(0, Math.min(selectedPosition, adapter.getItemCount() - 1));
        scrollOffset = selectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        selectedPosition = 0;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (adapter.getItemCount() == 0) {
            return;
        }
        selectedPosition = Math.max(0, Math.min(position, adapter.getItemCount() - 1));
        scrollOffset = selectedPosition * itemHeight();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setTextFormatter(TextFormatter textFormatter) {
        this.textFormatter = textFormatter;
        invalidate();
    }

    public void setTextSize(float sp) {
        textSize = sp(sp);
        requestLayout();
        invalidate();
    }

    public void setTextPadding(float dp) {
        textPadding = dp(dp);
        invalidate();
    }

    public void setLineSpacing(float dp) {
        lineSpacing = dp(dp);
        requestLayout();
        invalidate();
    }

    public void setDividerHeight(float dp) {
        dividerHeight = dp(dp);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        invalidate();
    }

    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    public void setShowCurtain(boolean showCurtain) {
        this.showCurtain = showCurtain;
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        requestLayout();
        invalidate();
    }

    /** The 3D curved look is not drawn here; the wheel is always flat. */
    public void setCurved(boolean curved) {
        this.curved = curved;
    }

    public void setAutoFitTextSize(boolean autoFitTextSize) {
        this.autoFitTextSize = autoFitTextSize;
        invalidate();
    }

    public void setSoundEffect(boolean soundEffect) {
        this.soundEffect = soundEffect;
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setTypeface(Typeface typeface, boolean isBoldForSelectedItem) {
        this.typeface = typeface;
        boldForSelectedItem = isBoldForSelectedItem;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes only from the measure spec and the minimum width here, so wrap_content does
        // not fit the item text, unlike the library's WheelView, which measures the widest item.
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float top = centerY - itemHeight / 2;
        float bottom = centerY + itemHeight / 2;
        if (showCurtain) {
            paint.setColor(curtainColor);
            paint.setAlpha(0x33);
            canvas.drawRect(0, top, getWidth(), bottom, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        float maxTextWidth = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            float y = centerY + i * itemHeight - scrollOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            String text = itemText(i);
            boolean selected = Math.abs(y - centerY) < itemHeight / 2;
            paint.setColor(selected ? selectedTextColor : normalTextColor);
            paint.setTypeface(selected && boldForSelectedItem ? Typeface.create(typeface, Typeface.BOLD) : typeface);
            paint.setTextSize(textSize);
            float available = getWidth() - 2 * textPadding;
            if (autoFitTextSize && available > 0) {
                while (paint.measureText(text) > available && paint.getTextSize() > 1) {
                    paint.setTextSize(paint.getTextSize() - 1);
                }
            }
            maxTextWidth = Math.max(maxTextWidth, paint.measureText(text));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(text, centerX, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
        if (showDivider) {
            paint.setColor(dividerColor);
            float left = 0;
            float right = getWidth();
            if (dividerType == DividerType.WRAP) {
                left = centerX - maxTextWidth / 2 - textPadding;
                right = centerX + maxTextWidth / 2 + textPadding;
            }
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
            canvas.drawRect(left, bottom - dividerHeight, right, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter.getItemCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float max = (adapter.getItemCount() - 1) * itemHeight();
                scrollOffset = Math.max(0, Math.min(max, scrollOffset + lastTouchY - event.getY()));
                lastTouchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // On release this stub jumps straight to the nearest item, with no fling or settle
                // animation, unlike the library's WheelView, which keeps scrolling with the
                // fling's speed before it settles.
                select(Math.round(scrollOffset / itemHeight()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** A drag ends on the nearest item, which is reported as selected. */
    private void select(int position) {
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        scrollOffset = position * itemHeight();
        invalidate();
        if (changed && soundEffect) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, adapter, position);
        }
    }

    private String itemText(int position) {
        Object item = adapter.getItem(position);
        return textFormatter != null ? textFormatter.formatText(item) : String.valueOf(item);
    }

    private float itemHeight() {
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return Math.max(metrics.descent - metrics.ascent, textSize) + lineSpacing;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
