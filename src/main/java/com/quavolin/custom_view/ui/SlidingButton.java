/*
 * A CheckBox drawn as a sliding switch: a background bitmap with a block bitmap that the user
 * drags from the left end to the right end. The constructor reads optional pixel sizes and decodes
 * both bitmaps, scaling each when a positive width and height were given and otherwise adopting
 * the bitmap's own size; onMeasure then reports the larger of the two in each axis. A touch down
 * on the block arms a drag, moves set STATE_MOVING and update mXOffset, and release either leaves
 * the block at STATE_RIGHT or starts a Handler loop that steps it back to STATE_LEFT. View alpha
 * falls as the block moves right, and a listener hears about the down, each move and where the
 * block was released.
 */
package com.quavolin.custom_view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.quavolin.custom_view.R;

@SuppressLint("AppCompatCustomView")
public class SlidingButton extends CheckBox {

    /**
     * 3种状态
     */
    public int mCurrentState = 0;
    /**
     * 开关左
     */
    public static final int STATE_LEFT = 1;
    /**
     * 开关右
     */
    public static final int STATE_RIGHT = 2;
    /**
     * 开关绘制中
     */
    public static final int STATE_MOVING = 3;

    /**
     * Used with getAttributeResourceValue to read the three drawable attributes straight from the
     * AttributeSet by name, outside the styleable array.
     */
    private String namespace = "http://schemas.android.com/apk/res-auto";

    /**
     * 开关背景
     */
    private Bitmap mBackground = null;
    /**
     * 开关块
     */
    private Bitmap mBlock = null;
    /**
     * 设置的开关宽
     */
    private int mSettedBackgroundWidth = 0;
    /**
     * 设置的开关高
     */
    private int mSettedBackgroundHeight = 0;
    /**
     * 设置的开关块宽
     */
    private int mSettedBlockWidth = 0;
    /**
     * 设置的开关块高
     */
    private int mSettedBlockHeight = 0;
    /**
     * 开始时的X坐标
     */
    private float mXStart = 0;
    /**
     * 开始时的Y坐标
     */
    private float mYStart = 0;
    /**
     * x方向的偏移量
     */
    private float mXOffset = 0;
    /**
     * y方向的偏移量
     */
    private float mYOffset = 0;
    /**
     * 判断触摸位置是否在开关块之上
     */
    private boolean mDownOnBlock = false;
    /**
     * 监听器
     */
    private OnSlidingButtonMovingListener mOnSlidingButtonMovingListener = null;

    /**
     * 开关块的样式
     */
    private int mBlockUncheckedResource = 0;
    /**
     * Block image shown by setBlock(true); it stays screen_paint_selected unless the XML overrides
     * it.
     */
    private int mBlockCheckedResource = 0;

    /**
     * Largest rightward drag offset since the last down; at release, a drag whose maximum stayed
     * within a tenth of the block width counts as a tap and toggles the checked state.
     */
    private float mMaxOffset = 0;

    public SlidingButton(Context context) {
        this(context, null);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes must be read before the bitmaps are decoded, because the two set methods decide from
     * them whether to scale.
     */
    public SlidingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingButton, defStyle, 0);
        if (typedArray != null) {
            int count = typedArray.getIndexCount();
            int attr = 0;
            for (int i = 0; i < count; i++) {
                attr = typedArray.getIndex(i);
                if (attr == R.styleable.SlidingButton_SlidingButtonBgWidth) {
                    // A -1 here, like the initial 0, fails the > 0 test in the set methods, so the
                    // bitmap's own size is used instead.
                    mSettedBackgroundWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.SlidingButton_SlidingButtonBgHeight) {
                    mSettedBackgroundHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.SlidingButton_SlidingButtonBlockWidth) {
                    mSettedBlockWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.SlidingButton_SlidingButtonBlockHeight) {
                    mSettedBlockHeight = typedArray.getDimensionPixelSize(attr, -1);
                }
            }
            typedArray.recycle();
        }
        mCurrentState = STATE_LEFT;

        int slidingButtonBackgroundResource = R.drawable.screenpaint_closerec;
        mBlockUncheckedResource = R.drawable.screen_paint_normal;
        mBlockCheckedResource = R.drawable.screen_paint_selected;
        // attrs is null when built from code with one argument, so the three default drawables
        // stay in use.
        if (attrs != null) {
            slidingButtonBackgroundResource = attrs.getAttributeResourceValue(namespace, "SlidingButtonBackgroundResource", R.drawable.screenpaint_closerec);
            mBlockUncheckedResource = attrs.getAttributeResourceValue(namespace, "SlidingButtonBlockUncheckedResource", R.drawable.screen_paint_normal);
            mBlockCheckedResource = attrs.getAttributeResourceValue(namespace, "SlidingButtonBlockCheckedResource", R.drawable.screen_paint_selected);
        }

        setSlidingButtonBackground(slidingButtonBackgroundResource);
        // The block always starts with the unchecked image, whatever the checked state is.
        setSlidingButtonBlock(mBlockUncheckedResource);
        postInvalidate();
    }

    /**
     * Once the else branch has run, the block size is positive, so later calls from setBlock scale
     * each new image to the size of the first one. Example: a set size of 80x40 with a 160x80
     * image gives scale factors of 0.5 and 0.5.
     */
    private void setSlidingButtonBlock(int slidingButtonBlockResource) {
        Log.e("devlog", "slidingButtonBlockResource =" + slidingButtonBlockResource);
        mBlock = BitmapFactory.decodeResource(getResources(), slidingButtonBlockResource);
        int drawableBlockWidth = mBlock.getWidth();
        int drawableBlockHeight = mBlock.getHeight();
        if (mSettedBlockWidth > 0 && mSettedBlockHeight > 0) {
            float scaleWidth = ((float) mSettedBlockWidth / drawableBlockWidth);
            float scaleHeight = ((float) mSettedBlockHeight / drawableBlockHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            mBlock = Bitmap.createBitmap(mBlock, 0, 0, drawableBlockWidth, drawableBlockHeight, matrix, true);
        } else {
            mSettedBlockWidth = drawableBlockWidth;
            mSettedBlockHeight = drawableBlockHeight;
        }
    }

    /**
     * Called only from the constructor; the scaling rule is the same as for the block.
     */
    private void setSlidingButtonBackground(int slidingButtonBackgroundResource) {
        Log.e("devlog", "slidingButtonBackgroundResource =" + slidingButtonBackgroundResource);
        mBackground = BitmapFactory.decodeResource(getResources(), slidingButtonBackgroundResource);
        int drawableBackgroundWidth = mBackground.getWidth();
        int drawableBackgroundHeight = mBackground.getHeight();
        if (mSettedBackgroundWidth > 0 && mSettedBackgroundHeight > 0) {
            float scaleWidth = ((float) mSettedBackgroundWidth / drawableBackgroundWidth);
            float scaleHeight = ((float) mSettedBackgroundHeight / drawableBackgroundHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            mBackground = Bitmap.createBitmap(mBackground, 0, 0, drawableBackgroundWidth, drawableBackgroundHeight, matrix, true);
        } else {
            mSettedBackgroundWidth = drawableBackgroundWidth;
            mSettedBackgroundHeight = drawableBackgroundHeight;
        }
    }

    /**
     * Animation loop: each message 0 moves the block left by 1% of the background width and
     * schedules the next message 10ms later, until the block reaches its left rest position.
     * Example: with a 200px background, each step is 2px, so an offset of 100 takes about 50
     * steps. The state stays STATE_MOVING throughout, so onDraw keeps drawing at mXOffset and any
     * new down is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mSettedBackgroundHeight >= mSettedBlockHeight) {
                    // The integer gap (background height minus block height) / 2 is reused as a
                    // horizontal inset, so the block rests as far from the left edge as from the
                    // top. Example: background 200x60 and block 40x40 give an inset of 10.
                    if (mXOffset > (mSettedBackgroundHeight - mSettedBlockHeight) / 2) {
                        mXOffset = mXOffset - (mSettedBackgroundWidth * 1.0f) / 100;
                        postInvalidate();
                        // Alpha is 1 minus the offset divided by the travel; with 160px of travel,
                        // an offset of 80 gives 0.5.
                        setAlpha(1.0f - (mXOffset / (mSettedBackgroundWidth - mSettedBlockWidth))); // 按一定的比率逐渐透明
                        handler.sendEmptyMessageDelayed(0, 10);
                    } else {// 方块处于关态
                        // Pending steps are dropped, and STATE_LEFT makes onDraw use the fixed
                        // left position instead of mXOffset.
                        handler.removeCallbacksAndMessages(null);
                        mCurrentState = STATE_LEFT;
                    }
                } else {
                    if (mXOffset > 0) {
                        mXOffset = mXOffset - (mSettedBackgroundWidth * 1.0f) / 100;
                        postInvalidate();
                        setAlpha(1.0f - (mXOffset / (mSettedBackgroundWidth - mSettedBlockWidth))); // 按一定的比率逐渐透明
                        handler.sendEmptyMessageDelayed(0, 10);
                    } else {// 方块处于关态
                        handler.removeCallbacksAndMessages(null);
                        mCurrentState = STATE_LEFT;
                    }
                }
            }
        }
    };

    /**
     * The background is centered vertically when the block is taller; the block's x position comes
     * from mCurrentState.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a block 50 high over a background 30 high draws the background at y = 10.
        if (mSettedBlockHeight >= mSettedBackgroundHeight)
            canvas.drawBitmap(mBackground, 0, (mSettedBlockHeight - mSettedBackgroundHeight) / 2, null); // 绘制背景图
        else
            canvas.drawBitmap(mBackground, 0, 0, null); // 绘制背景图
        switch (mCurrentState) {
            // 绘制方块
            case STATE_LEFT:
                // At rest on the left, the block is inset by the same gap on both axes.
                if (mSettedBackgroundHeight >= mSettedBlockHeight)
                    canvas.drawBitmap(mBlock, (mSettedBackgroundHeight - mSettedBlockHeight) / 2, (mSettedBackgroundHeight - mSettedBlockHeight) / 2, null);
                else
                    canvas.drawBitmap(mBlock, 0, 0, null);
                break;
            case STATE_RIGHT:
                // Mirror of the left position. With background 200x60 and block 40x40, x = 200 -
                // 40 - 10 = 150 and y = 10.
                if (mSettedBackgroundHeight >= mSettedBlockHeight)
                    canvas.drawBitmap(mBlock, mSettedBackgroundWidth - mSettedBlockWidth - (mSettedBackgroundHeight - mSettedBlockHeight) / 2, (mSettedBackgroundHeight - mSettedBlockHeight) / 2, null);
                else
                    canvas.drawBitmap(mBlock, mSettedBackgroundWidth - mSettedBlockWidth, 0, null);
                break;
            case STATE_MOVING:
                // The clamped value is written back to mXOffset, so the release test and the
                // return animation start from where the block was drawn; drawing therefore changes
                // state.
                if (mSettedBackgroundHeight >= mSettedBlockHeight) {
                    if (mXOffset < (mSettedBackgroundHeight - mSettedBlockHeight) / 2)
                        mXOffset = (mSettedBackgroundHeight - mSettedBlockHeight) / 2;
                    else if (mXOffset > mSettedBackgroundWidth - mSettedBlockWidth - (mSettedBackgroundHeight - mSettedBlockHeight) / 2) {
                        mXOffset = mSettedBackgroundWidth - mSettedBlockWidth - (mSettedBackgroundHeight - mSettedBlockHeight) / 2;
                    }
                    canvas.drawBitmap(mBlock, mXOffset, (mSettedBackgroundHeight - mSettedBlockHeight) / 2, null);
                } else {
                    if (mXOffset < 0)
                        mXOffset = 0;
                    else if (mXOffset > mSettedBackgroundWidth - mSettedBlockWidth)
                        mXOffset = mSettedBackgroundWidth - mSettedBlockWidth;
                    // y的偏移量为零
                    canvas.drawBitmap(mBlock, mXOffset, 0, null);
                }
                break;
        }

    }

    /**
     * Always returns true and never calls super, so this method does all toggling and the
     * CheckBox's own click handling never runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down during a drag or the return animation is ignored, so mDownOnBlock stays
                // false and the following moves and release do nothing.
                if (mCurrentState != STATE_MOVING) {
                    // Reset for each gesture so the tap test only sees this drag.
                    mMaxOffset = 0;
                    mXStart = event.getX();
                    mYStart = event.getY();
                    // The hit test treats the block as if it sits at the view's top-left corner,
                    // whatever the current state.
                    float centerX = (mSettedBlockWidth * 1.0f) / 2;
                    float centerY = (mSettedBlockHeight * 1.0f) / 2;
                    mDownOnBlock = isDownOnBlock(centerX, mXStart, centerY, mYStart);
                    postInvalidate();
                    if (mDownOnBlock && mOnSlidingButtonMovingListener != null) {
                        mOnSlidingButtonMovingListener.setOnDown();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownOnBlock) {
                    // The offset is measured from the down point, not from the block's position;
                    // onDraw clamps it into the track.
                    mXOffset = event.getX() - mXStart;
                    mYOffset = event.getY() - mYStart;
                    mCurrentState = STATE_MOVING;
                    // Only rightward motion raises the maximum.
                    if (mMaxOffset < mXOffset) {
                        mMaxOffset = mXOffset;
                    }
                    setAlpha(1.0f - (mXOffset / (mSettedBackgroundWidth - mSettedBlockWidth)));
                    postInvalidate();
                    if (mOnSlidingButtonMovingListener != null)
                        mOnSlidingButtonMovingListener.setOnMoving();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentState == STATE_MOVING && !mDownOnBlock)
                    break;
                // Releasing short of the right rest position animates the block back and reports
                // false; reaching it leaves the block at the right and reports true.
                if (mCurrentState == STATE_MOVING) {
                    if (mSettedBackgroundHeight >= mSettedBlockHeight) {
                        // The threshold equals the right rest x (150 in the example above), and
                        // onDraw never lets mXOffset exceed it, so only a full drag passes.
                        if (mXOffset < (mSettedBackgroundWidth - mSettedBlockWidth - (mSettedBackgroundHeight - mSettedBlockHeight) / 2)) {
                            handler.sendEmptyMessageDelayed(0, 10);
                            if (mOnSlidingButtonMovingListener != null)
                                mOnSlidingButtonMovingListener.setOnMovedRight(false);
                            // Integer division: a 40px block gives 4, so a drag whose maximum was
                            // 4px or less also toggles the checked state.
                            if (mMaxOffset <= mSettedBlockWidth / 10) {
                                if (isChecked()) {
                                    setChecked(false);
                                } else {
                                    setChecked(true);
                                }
                            }
                        } else {
                            // The block stays at the right until reset() is called.
                            mCurrentState = STATE_RIGHT;
                            if (mOnSlidingButtonMovingListener != null)
                                mOnSlidingButtonMovingListener.setOnMovedRight(true);
                        }
                    } else {
                        if (mXOffset < (mSettedBackgroundWidth - mSettedBlockWidth)) {
                            handler.sendEmptyMessageDelayed(0, 10);
                            if (mOnSlidingButtonMovingListener != null)
                                mOnSlidingButtonMovingListener.setOnMovedRight(false);
                            if (mMaxOffset <= mSettedBlockWidth / 10) {
                                if (isChecked()) {
                                    setChecked(false);
                                } else {
                                    setChecked(true);
                                }
                            }
                        } else {
                            mCurrentState = STATE_RIGHT;
                            if (mOnSlidingButtonMovingListener != null)
                                mOnSlidingButtonMovingListener.setOnMovedRight(true);
                        }
                    }
                } else {
                    if (mOnSlidingButtonMovingListener != null)
                        mOnSlidingButtonMovingListener.setOnMovedRight(false);
                    if (isChecked()) {
                        setChecked(false);
                    } else {
                        setChecked(true);
                    }
                }
                // Disarmed so stray moves before the next down do nothing.
                mDownOnBlock = false;
                postInvalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A drag taken over by the parent returns left, without a report or a toggle.
                if (mDownOnBlock && mCurrentState == STATE_MOVING)
                    handler.sendEmptyMessageDelayed(0, 10);
                mDownOnBlock = false;
                break;
            default:
                break;
        }
        return true;
    }

    // 触摸点到开关块中心的距离不超过开关块宽度的一半时视为按在开关块上
    public boolean isDownOnBlock(float centreX, float x, float centreY, float y) {
        float distance = (float) Math.sqrt(Math.abs(centreX - x) * Math.abs(centreX - x) + Math.abs(centreY - y) * Math.abs(centreY - y));
        // Example: with a 40x40 block, the center is (20,20); a touch at (30,30) is about 14.1
        // away, which is within 20, so it hits.
        if (distance <= mSettedBlockWidth / 2)
            return true;
        else
            return false;
    }

    /**
     * Returns the block to the left and makes it opaque; it does not change the checked state or
     * the listener.
     */
    public void reset() {
        mCurrentState = STATE_LEFT;
        setAlpha(1.0f);
        postInvalidate();
    }

    /**
     * The measure specs are ignored. Example: background 200x60 and block 40x40 measure 200x60.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mSettedBackgroundWidth > mSettedBlockWidth ? mSettedBackgroundWidth : mSettedBlockWidth, mSettedBackgroundHeight > mSettedBlockHeight ? mSettedBackgroundHeight : mSettedBlockHeight);
    }

    /**
     * 设置滑到最右边的监听器
     */
    public void setOnMoveToRightListener(OnSlidingButtonMovingListener listener) {
        // Only one listener is held; a new call replaces the old one, and null turns reporting
        // off.
        mOnSlidingButtonMovingListener = listener;
    }

    /**
     * 设置开关块样式
     */
    public void setBlock(boolean isChecked) {
        // The new image is scaled to the block size fixed when the first block image was loaded.
        if (isChecked)
            setSlidingButtonBlock(mBlockCheckedResource);
        else
            setSlidingButtonBlock(mBlockUncheckedResource);
        postInvalidate();
    }

    /**
     * 自定义监听器
     */
    public interface OnSlidingButtonMovingListener {
        /**
         * bMoveToRight is true only when the block was released at the right end.
         */
        void setOnMovedRight(boolean bMoveToRight);

        void setOnMoving();

        void setOnDown();
    }

}
