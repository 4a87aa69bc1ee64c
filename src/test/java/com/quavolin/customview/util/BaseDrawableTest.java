/*
 * Tests BaseDrawable.setDrawables, which sizes a TextView's compound drawables from width and
 * height attributes chosen by a tag. Each test builds an attribute set with drawables and sizes
 * and makes a TextView from it. It then passes the same attributes and a tag to setDrawables and
 * compares each side's bounds.
 */
package com.quavolin.customview.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavolin.customview.R;
import com.quavolin.customview.config.ControlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class BaseDrawableTest {
    /**
     * The same attribute set feeds both the TextView, which loads the drawables, and setDrawables,
     * which resizes them, using default style 0.
     */
    private static TextView sized(AttributeSetBuilder builder, String tag) {
        AttributeSet attrs = builder.build();
        TextView textView = new TextView(RuntimeEnvironment.getApplication(), attrs);
        BaseDrawable.setDrawables(RuntimeEnvironment.getApplication(), attrs, 0, textView, tag);
        return textView;
    }

    /**
     * Every listed side gets the same drawable, so any difference in bounds comes only from the
     * size attributes.
     */
    private static AttributeSetBuilder drawables(int... sides) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int side : sides) {
            builder.addAttribute(side, "@drawable/screen_paint_normal");
        }
        return builder;
    }

    @Test
    public void textViewTagSizesEachSide() {
        // The TEXTVIEW tag reads the unprefixed attributes, left_width, top_height and so on, one
        // pair per side.
        TextView textView = sized(drawables(android.R.attr.drawableLeft, android.R.attr.drawableTop,
                        android.R.attr.drawableRight, android.R.attr.drawableBottom)
                .addAttribute(R.attr.left_width, "10px").addAttribute(R.attr.left_height, "11px")
                .addAttribute(R.attr.top_width, "12px").addAttribute(R.attr.top_height, "13px")
                .addAttribute(R.attr.right_width, "14px").addAttribute(R.attr.right_height, "15px")
                .addAttribute(R.attr.bottom_width, "16px").addAttribute(R.attr.bottom_height, "17px"),
                ControlConfig.TEXTVIEW);

        Drawable[] sides = textView.getCompoundDrawables();
        assertEquals(new Rect(0, 0, 10, 11), sides[0].getBounds());
        assertEquals(new Rect(0, 0, 12, 13), sides[1].getBounds());
        assertEquals(new Rect(0, 0, 14, 15), sides[2].getBounds());
        assertEquals(new Rect(0, 0, 16, 17), sides[3].getBounds());
    }

    @Test
    public void startOrEndSizesSizeTheRelativeDrawablesAndTheOtherSideFallsBack() {
        // Only start sizes are given for the relative drawables; the end drawable has none of its
        // own and falls back to the right_ sizes.
        TextView textView = sized(drawables(android.R.attr.drawableStart, android.R.attr.drawableEnd)
                .addAttribute(R.attr.start_width, "20px").addAttribute(R.attr.start_height, "21px")
                .addAttribute(R.attr.right_width, "22px").addAttribute(R.attr.right_height, "23px"),
                ControlConfig.TEXTVIEW);

        // In the relative array index 0 is start and index 2 is end.
        assertEquals(new Rect(0, 0, 20, 21), textView.getCompoundDrawablesRelative()[0].getBounds());
        assertEquals(new Rect(0, 0, 22, 23), textView.getCompoundDrawablesRelative()[2].getBounds());
    }

    @Test
    public void tagPicksItsOwnPrefixedAttributesAndAnyOtherReadsTheTextViews() {
        // "button" is not one of ControlConfig's tags, so it takes the same unprefixed sizes as
        // TEXTVIEW.
        String[] tags = {ControlConfig.CHECKBOX, ControlConfig.RADIOBUTTON, ControlConfig.TEXTVIEW, "button"};
        // Each attribute pair is square, so each expected width is also the expected height:
        // checkbox 30, radiobutton 40, the rest 20.
        int[] widths = {30, 40, 20, 20};
        for (int i = 0; i < tags.length; i++) {
            TextView textView = sized(drawables(android.R.attr.drawableLeft)
                    .addAttribute(R.attr.checkbox_left_width, "30px").addAttribute(R.attr.checkbox_left_height, "30px")
                    .addAttribute(R.attr.radiobutton_left_width, "40px").addAttribute(R.attr.radiobutton_left_height, "40px")
                    .addAttribute(R.attr.left_width, "20px").addAttribute(R.attr.left_height, "20px"), tags[i]);
            // The tag is passed as the assertion message so a failure names the case.
            assertEquals(tags[i], new Rect(0, 0, widths[i], widths[i]), textView.getCompoundDrawables()[0].getBounds());
        }
    }
}
