/*
 * A TextView that takes a font file name from the CustomTextView fontName attribute and loads it
 * from the assets fonts folder in init, which every constructor calls. Views made in code with no
 * attributes keep the default typeface.
 */
package com.example.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torteren.photography.gallery3D.R;

public class CustomTextview extends TextView {

    public CustomTextview(Context context) {
        super(context);
        init(null);
    }

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CustomTextview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);

            String fontName = typedArray.getString(R.styleable.CustomTextView_fontName);

            if (fontName != null) {
                try {
                    // A font that cannot be found or read only has its stack trace printed, and
                    // the current typeface stays.
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                    setTypeface(myTypeface);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Recycling returns the TypedArray to the shared pool, so it must come after the last
            // read from it.
            typedArray.recycle();
        }
    }
}
