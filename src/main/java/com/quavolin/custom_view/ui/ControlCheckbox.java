/*
 * A CheckBox whose compound drawables (left, top, right, bottom) can be given fixed pixel sizes
 * from XML attributes. The constructors that take attributes read up to eight width and height
 * values into fields. They then set each existing compound drawable's bounds from its side's pair
 * and reapply all four drawables. A side is resized only when both its width and height were
 * given; otherwise its drawable keeps the bounds it already has. The one-argument constructor
 * skips this step.
 */
package com.quavolin.custom_view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

@SuppressLint("AppCompatCustomView")
public class ControlCheckbox extends CheckBox {
    /**
     * -1 means not set; it is also the default passed to getDimensionPixelSize, and setImageSize
     * tests for it.
     */
    private int mLeftHeight = -1;
    private int mLeftWidth = -1;
    private int mRightHeight = -1;
    private int mRightWidth = -1;
    private int mTopHeight = -1;
    private int mTopWidth = -1;
    private int mBottomHeight = -1;
    private int mBottomWidth = -1;


    public ControlCheckbox(Context context) {
        super(context);
    }

    public ControlCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public ControlCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    /**
     * Runs after super has loaded the drawables, so getCompoundDrawables already returns what the
     * XML declared.
     */
    private void init(Context ctx, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, com.quavolin.custom_view.R.styleable.ControlCheckbox, defStyle, 0);
        if (typedArray != null) {
            int count = typedArray.getIndexCount();
            int attr = 0;
            // Only the attributes actually present are visited through getIndex, so any side that
            // is never named keeps -1.
            for (int i = 0; i < count; i++) {
                attr = typedArray.getIndex(i);
                if (attr == com.quavolin.custom_view.R.styleable.ControlCheckbox_checkbox_bottom_height) {
                    mBottomHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == com.quavolin.custom_view.R.styleable.ControlCheckbox_checkbox_bottom_width) {
                    mBottomWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == com.quavolin.custom_view.R.styleable.ControlCheckbox_checkbox_left_height) {
                    mLeftHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == com.quavolin.custom_view.R.styleable.ControlCheckbox_checkbox_left_width) {
                    mLeftWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == com.quavolin.custom_view.R.styleable.ControlCheckbox_checkbox_right_height) {
                    mRightHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == com.quavolin.custom_view.R.styleable.ControlCheckbox_checkbox_right_width) {
                    mRightWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == com.quavolin.custom_view.R.styleable.ControlCheckbox_checkbox_top_height) {
                    mTopHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == com.quavolin.custom_view.R.styleable.ControlCheckbox_checkbox_top_width) {
                    mTopWidth = typedArray.getDimensionPixelSize(attr, -1);
                }
            }
            typedArray.recycle();
            // The array comes back in left, top, right, bottom order, which matches location 0 to
            // 3 in setImageSize.
            Drawable drawables[] = getCompoundDrawables();
            int location = 0;
            for(Drawable drawable:drawables){
                setImageSize(drawable,location++);
            }
            // setCompoundDrawables uses each drawable's current bounds rather than its intrinsic
            // size, so the bounds set just above take effect here.
            setCompoundDrawables(drawables[0],drawables[1],drawables[2],drawables[3]);
        }
    }


    /**
     * Null entries (sides with no drawable) are skipped, and any location outside 0 to 3 leaves
     * both values at -1.
     */
    private void setImageSize(Drawable d, int location) {
        if (d == null) return;
        int height = -1;
        int width = -1;
        switch (location) {
            case 0: //left
                height = mLeftHeight;
                width = mLeftWidth;
                break;
            case 1: // top
                height = mTopHeight;
                width = mTopWidth;
                break;
            case 2: // right
                height = mRightHeight;
                width = mRightWidth;
                break;
            case 3: // bottom
                height = mBottomHeight;
                width = mBottomWidth;
                break;
        }
        // Both values must be set; for example, a left width of 24px with no left height leaves
        // the left drawable unchanged.
        if (width != -1 && height != -1) {
            d.setBounds(0, 0, width, height);
        }
    }
}
