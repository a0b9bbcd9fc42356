/*
 * Reads its text, size percent and font from the CircleButtons XML attributes in init, which every
 * constructor calls. onMeasure then turns the percent into a square size from the parent's
 * measured width, and onLayout rebuilds the styled text. Measuring needs the parent to be a View.
 */
package com.example.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.torteren.photography.gallery3D.R;

/**
 * Square button whose side is sizePercent percent of the parent's width; its first character is
 * drawn twice as large and black.
 */
public class CircleButton extends Button {
    DisplayMetrics display;
    String text;
    int sizePercent;

    public CircleButton(Context context) {
        super(context);
        init(null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleButtons);

            String fontName = typedArray.getString(R.styleable.CircleButtons_fontName);
            text = typedArray.getString(R.styleable.CircleButtons_buttonText);
            // buttonSize is read as a string and parsed; a missing attribute gives null and
            // parseInt throws NumberFormatException, and without attrs at all sizePercent stays 0,
            // so onMeasure gives a 0 by 0 button.
            sizePercent = Integer.parseInt(typedArray.getString(R.styleable.CircleButtons_buttonSize));
            if (fontName != null) {
                try {
                    // fontName names a file under the assets fonts folder; if it cannot be loaded
                    // the stack trace is printed and the default typeface stays.
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                    setTypeface(myTypeface);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measured width is used, not widthMeasureSpec; for example a 1080-pixel wide
        // parent with sizePercent 25 gives a 270 by 270 button.
        int width = ((View) getParent()).getMeasuredWidth();
        ((View) getParent()).getMeasuredHeight();
        // square whose side is sizePercent percent of the parent's width
        int side = (width * sizePercent) / 100;
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (text != null) {
            SpannableString spanString = new SpannableString(text);
            // Spans cover index 0 to 1 only, so the text must hold at least one character; an
            // empty string makes setSpan throw.
            spanString.setSpan(new RelativeSizeSpan(2f), 0, 1, 0);
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, 0);
            setText(spanString);
        }
        setTextSize(getResources().getDimension(com.intuit.sdp.R.dimen._3sdp));
    }
}
