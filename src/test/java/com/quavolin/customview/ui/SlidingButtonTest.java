/*
 * Drives a SlidingButton through reflection, so one test body serves any CheckBox subclass that
 * has the same public members. Each instance builds a switch, lays it out and attaches a
 * dynamic-proxy listener that records every callback in order. Tests then feed raw MotionEvents,
 * run the main looper and read the public mCurrentState field, the STATE_ constants, the listener
 * log and drawn pixels.
 */
package com.quavolin.customview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.quavolin.customview.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs each test on both versions of the sliding switch, com.quavolin.customview.ui and
 * com.quavolin.custom_view.ui, which share their public members but no type.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidingButtonTest {
    /**
     * Colours compared with the pixels that pixel() draws; they name the images' fill colours as
     * the assertions expect them.
     */
    private static final int GREY = Color.rgb(0x9e, 0x9e, 0x9e);
    private static final int GREEN = Color.rgb(0x4c, 0xaf, 0x50);

    @Parameters(name = "{0}")
    public static List<Object[]> versions() {
        // Each row holds one Class, which becomes the constructor argument and, through name =
        // "{0}", the test's display name.
        return Arrays.asList(new Object[] {com.quavolin.customview.ui.SlidingButton.class},
                new Object[] {com.quavolin.custom_view.ui.SlidingButton.class});
    }

    /**
     * The SlidingButton class under test; every reflective lookup and constructor call goes
     * through it.
     */
    private final Class<? extends CheckBox> type;
    /**
     * Log of listener calls in arrival order, such as "setOnDown" or "setOnMovedRight(true)"; each
     * test gets a fresh instance, so the log starts empty.
     */
    private final List<String> heard = new ArrayList<>();

    public SlidingButtonTest(Class<? extends CheckBox> type) {
        this.type = type;
    }

    /** Background 120x60 and block 50x50, as the default images are. */
    private CheckBox build() throws Exception {
        return build(Robolectric.buildAttributeSet().build());
    }

    private CheckBox build(AttributeSet attrs) throws Exception {
        // The constructor is looked up by its (Context, AttributeSet) signature because the two
        // versions share no type.
        return laidOut(type.getConstructor(Context.class, AttributeSet.class)
                .newInstance(RuntimeEnvironment.getApplication(), attrs));
    }

    /** Sets a listener that records what it hears, then measures and lays the switch out. */
    private CheckBox laidOut(CheckBox button) throws Exception {
        // Nested interfaces have binary names joined by '$', so this finds the listener type
        // declared inside whichever class is under test.
        Class<?> listener = Class.forName(type.getName() + "$OnSlidingButtonMovingListener");
        // Each call is logged as the method name, plus its first argument in brackets when it has
        // any; the Boolean returned by add is discarded for void methods.
        Object proxy = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[] {listener},
                (p, method, args) -> heard.add(method.getName() + (args == null ? "" : "(" + args[0] + ")")));
        type.getMethod("setOnMoveToRightListener", listener).invoke(button, proxy);
        button.setButtonDrawable(null); // the CheckBox's own box would cover the block
        // UNSPECIFIED is mode 0 with size 0, so the switch measures to its own preferred size.
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Layout at the measured size sets getWidth and getHeight, which pixel() uses for its
        // bitmap.
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        return button;
    }

    private int state(CheckBox button) throws Exception {
        return type.getField("mCurrentState").getInt(button);
    }

    private int constant(String name) throws Exception {
        // A null receiver works because the constants are static.
        return type.getField(name).getInt(null);
    }

    private static void touch(CheckBox button, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter to
        // the switch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Calling onTouchEvent directly skips dispatch, so the event reaches the switch even
        // though no window holds it.
        button.onTouchEvent(event);
        event.recycle();
    }

    /** Presses the block at the left and releases it at x. */
    private static void drag(CheckBox button, float x) {
        // (25, 25) is the centre of the 50x50 block while it rests at the left edge.
        touch(button, MotionEvent.ACTION_DOWN, 25, 25);
        touch(button, MotionEvent.ACTION_MOVE, x, 25);
        touch(button, MotionEvent.ACTION_UP, x, 25);
    }

    private static int pixel(CheckBox button, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // OR-ing in full alpha makes the pixel comparable with the opaque Color constants whatever
        // alpha was drawn.
        return bitmap.getPixel(x, y) | 0xff000000;
    }

    @Test
    public void dragToTheRightEndStaysRightUntilReset() throws Exception {
        CheckBox button = build();
        // x = 125 lies past the 120 px background, so the block reaches the right end.
        drag(button, 125);

        assertEquals(Arrays.asList("setOnDown", "setOnMoving", "setOnMovedRight(true)"), heard);
        assertEquals(constant("STATE_RIGHT"), state(button));
        // Running a second of main-looper time lets any posted motion finish; the state must still
        // be right afterwards.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(constant("STATE_RIGHT"), state(button));
        type.getMethod("reset").invoke(button);
        assertEquals(constant("STATE_LEFT"), state(button));
    }

    @Test
    public void sizeAttributesScaleTheImagesAndTheImageAttributePicksTheBackground() throws Exception {
        CheckBox button = build(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.SlidingButtonBgWidth, "200px")
                .addAttribute(R.attr.SlidingButtonBgHeight, "40px")
                .addAttribute(R.attr.SlidingButtonBlockWidth, "30px")
                .addAttribute(R.attr.SlidingButtonBlockHeight, "70px")
                .addAttribute(R.attr.SlidingButtonBackgroundResource, "@drawable/screen_paint_selected")
                .build());

        assertEquals(200, button.getMeasuredWidth());
        assertEquals(70, button.getMeasuredHeight());
        // The 40 px background is centred on the 70 px block's height, right of the block.
        assertEquals(GREEN, pixel(button, 190, 35));
        assertEquals(Color.WHITE, pixel(button, 15, 65));
    }

    @Test
    public void releaseShortOfTheEndReportsFalseAndReturnsLeft() throws Exception {
        CheckBox button = build();
        // Release at x = 45 falls well short of the right end.
        drag(button, 45);

        assertEquals("setOnMovedRight(false)", heard.get(heard.size() - 1));
        // Right after release the block is still animating back, so the state stays MOVING until
        // the looper runs.
        assertEquals(constant("STATE_MOVING"), state(button));
        assertFalse(button.isChecked());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(constant("STATE_LEFT"), state(button));
    }

    @Test
    public void tapTogglesCheckedAndPressOffTheBlockStartsNoDrag() throws Exception {
        CheckBox button = build();
        // A press and release in the same spot, with no move in between, counts as a tap.
        touch(button, MotionEvent.ACTION_DOWN, 25, 25);
        touch(button, MotionEvent.ACTION_UP, 25, 25);
        assertTrue(button.isChecked());
        // A tap reports setOnDown and then setOnMovedRight(false), with no setOnMoving.
        assertEquals(Arrays.asList("setOnDown", "setOnMovedRight(false)"), heard);

        heard.clear();
        // x = 110 lies right of the 50 px block, so this press does not grab it.
        touch(button, MotionEvent.ACTION_DOWN, 110, 30);
        touch(button, MotionEvent.ACTION_MOVE, 115, 30);
        assertEquals(constant("STATE_LEFT"), state(button));
        touch(button, MotionEvent.ACTION_UP, 115, 30);
        // No setOnDown is logged for the off-block press, yet the release still reports false.
        assertEquals(Arrays.asList("setOnMovedRight(false)"), heard);
        // The release toggles checked back off, since the earlier tap left it on.
        assertFalse(button.isChecked());
    }

    @Test
    public void touchWithoutAListenerStillTogglesChecked() throws Exception {
        // The switch is neither laid out nor given a listener, so touch handling must cope with a
        // null listener and zero size.
        CheckBox button = type.getConstructor(Context.class).newInstance(RuntimeEnvironment.getApplication());
        drag(button, 27);
        assertTrue(button.isChecked());
    }

    @Test
    public void setBlockSwapsTheBlockImage() throws Exception {
        CheckBox button = build();
        // (30, 30) lies inside the block, so it shows the image picked by setBlock.
        type.getMethod("setBlock", boolean.class).invoke(button, true);
        assertEquals(GREEN, pixel(button, 30, 30));
        type.getMethod("setBlock", boolean.class).invoke(button, false);
        assertEquals(Color.WHITE, pixel(button, 30, 30));
    }

    @Test
    public void builtInCodeTakesTheDefaultImages() throws Exception {
        // The single-argument constructor has no attributes, so the switch must fall back to its
        // default images and sizes.
        CheckBox button = laidOut(type.getConstructor(Context.class).newInstance(RuntimeEnvironment.getApplication()));

        assertEquals(120, button.getMeasuredWidth());
        assertEquals(60, button.getMeasuredHeight());
        // (115, 30) lies on the background right of the block.
        assertEquals(GREY, pixel(button, 115, 30));
        assertEquals(Color.WHITE, pixel(button, 30, 30));
    }
}
