/*
 * Checks how ControlCheckbox sizes its compound drawables from its prefixed width and height
 * attributes. It builds the checkbox from an attribute set, then reads back the bounds of the left
 * and bottom drawables.
 */
package com.quavolin.custom_view.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quavolin.custom_view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlCheckboxTest {
    @Test
    public void sideWithWidthAndHeightTakesThemAndSideWithOneKeepsItsBounds() {
        // The left side gets both a width and a height, while the bottom side gets only a width,
        // so the two sides test the two cases.
        ControlCheckbox checkbox = new ControlCheckbox(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(android.R.attr.drawableLeft, "@drawable/screen_paint_normal")
                        .addAttribute(android.R.attr.drawableBottom, "@drawable/screen_paint_selected")
                        .addAttribute(R.attr.checkbox_left_width, "24px")
                        .addAttribute(R.attr.checkbox_left_height, "16px")
                        .addAttribute(R.attr.checkbox_bottom_width, "24px")
                        .build());

        // getCompoundDrawables orders the sides left, top, right and bottom, so index 0 is left
        // and index 3 is bottom.
        Drawable[] drawables = checkbox.getCompoundDrawables();
        assertEquals(new Rect(0, 0, 24, 16), drawables[0].getBounds());
        // A width given without a height leaves the bottom drawable's bounds as they already were,
        // 50x50 here, rather than 24 wide.
        assertEquals(new Rect(0, 0, 50, 50), drawables[3].getBounds());
    }
}
