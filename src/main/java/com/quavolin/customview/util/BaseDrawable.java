/*
 * Reads per-side compound drawable sizes from a view's XML attributes and applies them as bounds
 * on a TextView's compound drawables. setDrawables chooses the styleable set that matches the tag
 * and collects twelve width and height values for the left, top, right, bottom, start and end
 * sides, with -1 meaning not given. It then hands them to resizeDrawables. That method picks
 * absolute or relative (start/end) drawable order depending on whether any start or end size is
 * positive, sets bounds on each drawable that is present, and writes the array back so the
 * TextView uses the new sizes.
 */
package com.quavolin.customview.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavolin.customview.R;
import com.quavolin.customview.config.ControlConfig;

/**
 * Holds only static helpers and keeps no state, so each call reads attributes and resizes
 * independently.
 */
public class BaseDrawable {
    /**
     * Only drawables already on textView are resized, so this must run after they have been set;
     * sides with no drawable stay empty. The tag decides which attribute names are read.
     */
    public static void setDrawables(Context context, AttributeSet attrs, int defStyleAttr, TextView textView, String tag) {
        // -1 marks a size as not given; a side's bounds change only when both its width and height
        // differ from -1.
        int mLeftHeight = -1, mLeftWidth = -1;
        int mRightHeight = -1, mRightWidth = -1;
        int mTopHeight = -1, mTopWidth = -1;
        int mBottomHeight = -1, mBottomWidth = -1;
        int mStartHeight = -1, mStartWidth = -1;
        int mEndHeight = -1, mEndWidth = -1;
        int[] id;
        // A null tag throws NullPointerException from the string switch; any unrecognised tag is
        // read with the TextView attribute set.
        switch (tag) {
            case ControlConfig.CHECKBOX:
                id = R.styleable.DrawableCheckbox;
                break;
            case ControlConfig.RADIOBUTTON:
                id = R.styleable.DrawableRadioButton;
                break;
            case ControlConfig.TEXTVIEW:
            default:
                id = R.styleable.DrawableTextView;
                break;
        }
        // defStyleAttr lets a theme supply default sizes; defStyleRes is 0, so no fallback style
        // resource is consulted.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, id, defStyleAttr, 0);
        if (typedArray != null) {
            // getIndexCount and getIndex walk only attributes that actually have a value, so sizes
            // absent from both XML and style keep their -1.
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = typedArray.getIndex(i);
                // The tag is switched on again because each styleable array has its own index
                // constants; comparing against another set's constants would map indices to the
                // wrong side.
                switch (tag) {
                    case ControlConfig.CHECKBOX:
                        if (index == R.styleable.DrawableCheckbox_checkbox_bottom_height) {
                            // getDimensionPixelSize converts dp, sp and other units to whole
                            // pixels, e.g. 24dp on a screen of density 2.0 gives 48.
                            mBottomHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_bottom_width) {
                            mBottomWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_left_height) {
                            mLeftHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_left_width) {
                            mLeftWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_right_height) {
                            mRightHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_right_width) {
                            mRightWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_top_height) {
                            mTopHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_top_width) {
                            mTopWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_start_height) {
                            mStartHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_start_width) {
                            mStartWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_end_height) {
                            mEndHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableCheckbox_checkbox_end_width) {
                            mEndWidth = typedArray.getDimensionPixelSize(index, -1);
                        }
                        break;
                    case ControlConfig.RADIOBUTTON:
                        if (index == R.styleable.DrawableRadioButton_radiobutton_bottom_height) {
                            mBottomHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_bottom_width) {
                            mBottomWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_left_height) {
                            mLeftHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_left_width) {
                            mLeftWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_right_height) {
                            mRightHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_right_width) {
                            mRightWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_top_height) {
                            mTopHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_top_width) {
                            mTopWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_start_height) {
                            mStartHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_start_width) {
                            mStartWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_end_height) {
                            mEndHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableRadioButton_radiobutton_end_width) {
                            mEndWidth = typedArray.getDimensionPixelSize(index, -1);
                        }
                        break;
                    case ControlConfig.TEXTVIEW:
                    default:
                        if (index == R.styleable.DrawableTextView_bottom_height) {
                            mBottomHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_bottom_width) {
                            mBottomWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_left_height) {
                            mLeftHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_left_width) {
                            mLeftWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_right_height) {
                            mRightHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_right_width) {
                            mRightWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_top_height) {
                            mTopHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_top_width) {
                            mTopWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_start_height) {
                            mStartHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_start_width) {
                            mStartWidth = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_end_height) {
                            mEndHeight = typedArray.getDimensionPixelSize(index, -1);
                        } else if (index == R.styleable.DrawableTextView_end_width) {
                            mEndWidth = typedArray.getDimensionPixelSize(index, -1);
                        }
                        break;
                }
            }
            // Resizing needs only the collected ints, not the TypedArray.
            resizeDrawables(textView, mLeftHeight, mLeftWidth, mRightHeight, mRightWidth, mTopHeight, mTopWidth, mBottomHeight, mBottomWidth, mStartHeight, mStartWidth, mEndHeight, mEndWidth);
            // recycle returns the TypedArray for reuse, so it must not be read after this line.
            typedArray.recycle();
        }
    }

    /**
     * Every size is in pixels or -1; the start and end sizes take effect only when relative mode
     * is chosen.
     */
    private static void resizeDrawables(TextView textView, int mLeftHeight, int mLeftWidth, int mRightHeight, int mRightWidth, int mTopHeight, int mTopWidth, int mBottomHeight, int mBottomWidth, int mStartHeight, int mStartWidth, int mEndHeight, int mEndWidth) {
        Drawable[] drawables;
        // Any positive start or end size switches to relative mode, where the four slots are
        // start, top, end, bottom rather than left, top, right, bottom. For example, an end width
        // of 20 with nothing else set makes the whole pass relative.
        if (RelativeUtils.isRelative(mStartHeight, mStartWidth, mEndHeight, mEndWidth)) {
            drawables = textView.getCompoundDrawablesRelative();
        } else {
            drawables = textView.getCompoundDrawables();
        }
        // Counts the slot index 0 to 3 in step with the array order, so the switch below knows
        // which side each drawable belongs to.
        int position = 0;
        for (Drawable drawable : drawables) {
            // Sides without a drawable are skipped, keeping the position in step
            if (drawable == null) {
                position++;
                continue;
            }
            int height = -1, width = -1;
            switch (position) {
                case 0:
                    // In relative mode slot 0 is the start drawable, but when neither start size
                    // is positive the left sizes are used. This way left sizes still apply when
                    // only end sizes are given.
                    if (RelativeUtils.isRelative(mStartHeight, mStartWidth)) {
                        height = mStartHeight;
                        width = mStartWidth;
                    } else {
                        height = mLeftHeight;
                        width = mLeftWidth;
                    }
                    break;
                case 1:
                    height = mTopHeight;
                    width = mTopWidth;
                    break;
                case 2:
                    // Mirrors slot 0: the end sizes are used only when one of them is positive,
                    // otherwise the right sizes fill slot 2.
                    if (RelativeUtils.isRelative(mEndHeight, mEndWidth)) {
                        height = mEndHeight;
                        width = mEndWidth;
                    } else {
                        height = mRightHeight;
                        width = mRightWidth;
                    }
                    break;
                case 3:
                    height = mBottomHeight;
                    width = mBottomWidth;
                    break;
            }
            // Both values must be given; e.g. a width of 30 with a height of -1 leaves the
            // drawable's existing bounds untouched. A width or height of 0 is not -1, so it is
            // applied.
            if (width != -1 && height != -1) {
                // Bounds are anchored at 0,0 because the TextView places each compound drawable
                // itself and only reads its width and height from the bounds.
                drawable.setBounds(0, 0, width, height);
            }
            position++;
        }
        // Uses the same test as the read at the top, so each slot goes back to the side it was
        // taken from.
        if (RelativeUtils.isRelative(mStartHeight,
                mStartWidth,
                mEndHeight,
                mEndWidth)) {
            // setCompoundDrawables and setCompoundDrawablesRelative use each drawable's current
            // bounds instead of its intrinsic size, which is why bounds are set first. Writing the
            // drawables back also makes the TextView lay out again with the new sizes.
            textView.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
        } else {
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
}
