/*
 * Draws a toggle from a background bitmap and a block bitmap, and lets the user drag the block
 * from a left rest position to a right one. The constructor reads sizes and image resources from
 * XML attributes and decodes the bitmaps, which fixes the sizes that onMeasure, onDraw and the
 * touch code rely on. onTouchEvent turns a drag into the moving state, and onDraw clamps and
 * paints the block there. On release the block either stays right or the handler animates it back
 * left, and presses that barely move toggle the checked state. Progress goes to
 * OnSlidingButtonMovingListener, and the view fades as the block moves right.
 */
package com.quavolin.customview.ui;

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

import com.quavolin.customview.R;

@SuppressLint("AppCompatCustomView")
public class SlidingButton extends CheckBox {

	/**
	 * The constructor sets STATE_LEFT; onDraw picks the block position by this value, and any
	 * value other than the three states draws no block.
	 */
	public int mCurrentState = 0; // 当前状态
	public static final int STATE_LEFT = 1; // 向左状态
	public static final int STATE_RIGHT = 2; // 向右状态
	public static final int STATE_MOVING = 3; // 移动状态

	/**
	 * Namespace under which the constructor looks up the three image resource attributes in the
	 * raw AttributeSet.
	 */
	private String namespace = "http://schemas.android.com/apk/res-auto";
	private Bitmap mBackground = null; // 背景
	private Bitmap mBlock = null; // 滑块

	/**
	 * Target sizes in pixels, with zero meaning none was given; the matching set method then
	 * stores the decoded bitmap's natural size here, so afterwards these hold the drawn sizes.
	 */
	private int mSettedBackgroundWidth = 0; // 初始值
	private int mSettedBackgroundHeight = 0;
	private int mSettedBlockWidth = 0;
	private int mSettedBlockHeight = 0;

	private float mXStart = 0; // 起始坐标
	private float mYStart = 0;
	/**
	 * mXOffset holds the drag distance but is used directly as the block's left edge in the moving
	 * state; onDraw's clamp and the return animation both rewrite it.
	 */
	private float mXOffset = 0; // 坐标偏移量
	private float mYOffset = 0;
	/**
	 * Set on press only when the touch falls inside the block's hit circle; move events are
	 * ignored while it is false.
	 */
	private boolean mDownOnBlock = false; // 是否按倒滑块

	private OnSlidingButtonMovingListener mOnSlidingButtonMovingListener = null; // 状态监听器

	private int mBlockUncheckedResource = 0;
	private int mBlockCheckedResource = 0;
	/**
	 * Largest rightward drag of the current gesture, used on release to tell a tap from a drag.
	 */
	private float mMaxOffset = 0f;

	public SlidingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 获取相关属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingButton, defStyle, 0);
		if (typedArray != null) {
			// Only attributes actually present are iterated, so the -1 default is not used and an
			// absent size stays 0.
			int counter = typedArray.getIndexCount();
			int attr = 0;
			for (int i = 0; i < counter; i++) {
				attr = typedArray.getIndex(i);
				if (attr == R.styleable.SlidingButton_SlidingButtonBgWidth) {
					mSettedBackgroundWidth = typedArray.getDimensionPixelSize(attr,
							-1);
				} else if (attr == R.styleable.SlidingButton_SlidingButtonBgHeight) {
					mSettedBackgroundHeight = typedArray.getDimensionPixelSize(
							attr, -1);
				} else if (attr == R.styleable.SlidingButton_SlidingButtonBlockWidth) {
					mSettedBlockWidth = typedArray.getDimensionPixelSize(attr,
							-1);
				} else if (attr == R.styleable.SlidingButton_SlidingButtonBlockHeight) {
					mSettedBlockHeight = typedArray.getDimensionPixelSize(attr,
							-1);
				}
			}
			typedArray.recycle();
		}
		mCurrentState = STATE_LEFT;

		// 默认的图片
		int slidingButtonBackgroundResource = attrs == null ? R.drawable.screenpaint_closerec : attrs.getAttributeResourceValue(namespace, "SlidingButtonBackgroundResource", R.drawable.screenpaint_closerec);
		// With no AttributeSet, as from the one-argument constructor, all three default drawables
		// are used.
		mBlockUncheckedResource = attrs == null ? R.drawable.screen_paint_normal : attrs.getAttributeResourceValue(namespace, "SlidingButtonBlockUncheckedResource", R.drawable.screen_paint_normal);
		mBlockCheckedResource = attrs == null ? R.drawable.screen_paint_selected : attrs.getAttributeResourceValue(namespace, "SlidingButtonBlockCheckedResource", R.drawable.screen_paint_selected);

		// These calls fill the size fields that onMeasure and onDraw read, so they must run before
		// the view is laid out.
		setSlidingButtonBackground(slidingButtonBackgroundResource);
		setSlidingButtonBlock(mBlockUncheckedResource);
		postInvalidate();
	}

	public SlidingButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingButton(Context context) {
		this(context, null);
	}

	/**
	 * 设置滑块
	 * 
	 * @param slidingButtonBlockResource
	 */
	private void setSlidingButtonBlock(int slidingButtonBlockResource) {

		Log.e("dev_tag","slidingButtonBlockResource =" + slidingButtonBlockResource);

		mBlock = BitmapFactory.decodeResource(getResources(),
				slidingButtonBlockResource);
		int wSrc = mBlock.getWidth();
		int hSrc = mBlock.getHeight();
		// Scales only when both set sizes are positive; otherwise the natural size is recorded, so
		// a later call through setBlock scales the new image to the first image's size. Example: a
		// 100x80 source with set size 50x40 gives scale factors 0.5 and 0.5.
		if (mSettedBlockWidth > 0 && mSettedBlockHeight > 0) {
			float wScale = ((float) mSettedBlockWidth) / wSrc;
			float hScale = ((float) mSettedBlockHeight) / hSrc;
			Matrix m = new Matrix();
			m.postScale(wScale, hScale);
			mBlock = Bitmap.createBitmap(mBlock, 0, 0, wSrc, hSrc, m, true);
		} else {
			mSettedBlockWidth = wSrc;
			mSettedBlockHeight = hSrc;
		}
	}

	/**
	 * 设置背景
	 * 
	 * @param slidingButtonBackgroundResource
	 */
	private void setSlidingButtonBackground(int slidingButtonBackgroundResource) {
		Log.e("dev_tag","slidingButtonBackgroundResource =" + slidingButtonBackgroundResource);

		mBackground = BitmapFactory.decodeResource(getResources(),
				slidingButtonBackgroundResource);
		int wSrc = mBackground.getWidth();
		int hSrc = mBackground.getHeight();
		// Same rule as the block: one missing dimension makes both fall back to the decoded size.
		if (mSettedBackgroundWidth > 0 && mSettedBackgroundHeight > 0) {
			float wScale = ((float) mSettedBackgroundWidth) / wSrc;
			float hScale = ((float) mSettedBackgroundHeight) / hSrc;
			Matrix m = new Matrix();
			m.postScale(wScale, hScale);
			mBackground = Bitmap.createBitmap(mBackground, 0, 0, wSrc, hSrc, m,
					true);
		} else {
			mSettedBackgroundWidth = wSrc;
			mSettedBackgroundHeight = hSrc;
		}
	}

	/**
	 * Runs the return animation: message 0 moves the block left by one percent of the background
	 * width and reposts itself every 10 ms until the left rest position is reached, then sets
	 * STATE_LEFT. Example: a 200 px background moves 2 px per step, so going from 150 to 0 takes
	 * 75 steps, about 0.75 s. The state stays STATE_MOVING during the run, so onDraw paints at
	 * mXOffset.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (mSettedBackgroundHeight >= mSettedBlockHeight) {
					// The left rest position is inset by half the height difference, matching
					// STATE_LEFT in onDraw; a last step that overshoots is pulled back by onDraw's
					// clamp.
					if (mXOffset > (mSettedBackgroundHeight - mSettedBlockHeight) / 2) {
						mXOffset = mXOffset - mSettedBackgroundWidth * (1f) / 100;
						postInvalidate();
						// Alpha rises back toward 1 as the block returns, reversing the fade
						// applied while dragging.
						setAlpha(1f - mXOffset
								/ (mSettedBackgroundWidth - mSettedBlockWidth));

						handler.sendEmptyMessageDelayed(0, 10);
					} else {
						handler.removeCallbacksAndMessages(null);
						mCurrentState = STATE_LEFT;
					}
				} else {
					// When the block is taller than the background, the rest position is 0 with no
					// inset.
					if (mXOffset > 0) {
						mXOffset = mXOffset - mSettedBackgroundWidth * (1f)
								/ 100;
						postInvalidate();
						setAlpha(1f - mXOffset
								/ (mSettedBackgroundWidth - mSettedBlockWidth));

						handler.sendEmptyMessageDelayed(0, 10);
					} else {
						handler.removeCallbacksAndMessages(null);
						mCurrentState = STATE_LEFT;
					}
				}
            }
        }
    };

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure specs are ignored; each dimension is the larger of the background
		// and block sizes.
		setMeasuredDimension(
				mSettedBackgroundWidth > mSettedBlockWidth ? mSettedBackgroundWidth
						: mSettedBlockWidth,
				mSettedBackgroundHeight > mSettedBlockHeight ? mSettedBackgroundHeight
						: mSettedBlockHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制背景
		if (mSettedBlockHeight >= mSettedBackgroundHeight) {
			canvas.drawBitmap(mBackground, 0,
					(mSettedBlockHeight - mSettedBackgroundHeight) / 2, null);
		} else {
			canvas.drawBitmap(mBackground, 0, 0, null);
		}

		// 绘制滑块
		switch (mCurrentState) {
		case STATE_LEFT:
			if (mSettedBackgroundHeight >= mSettedBlockHeight) {
				// The block sits inset by half the height difference both horizontally and
				// vertically. Example: a 200x60 background and a 50x40 block give an inset of 10,
				// so the block is drawn at (10, 10).
				canvas.drawBitmap(mBlock, (mSettedBackgroundHeight - mSettedBlockHeight) / 2,
						(mSettedBackgroundHeight - mSettedBlockHeight) / 2, null);
			} else {
				canvas.drawBitmap(mBlock, 0, 0, null);
			}
			break;
		case STATE_RIGHT:
			if (mSettedBackgroundHeight >= mSettedBlockHeight) {
				// Mirrors the left inset from the right end; in the same example the block is
				// drawn at x = 200 - 50 - 10 = 140.
				canvas.drawBitmap(mBlock,
						mSettedBackgroundWidth - mSettedBlockWidth - (mSettedBackgroundHeight - mSettedBlockHeight) / 2,
						(mSettedBackgroundHeight - mSettedBlockHeight) / 2,
						null);
			} else {
				canvas.drawBitmap(mBlock,
						mSettedBackgroundWidth - mSettedBlockWidth, 0, null);
			}
			break;
		case STATE_MOVING:
			if (mSettedBackgroundHeight >= mSettedBlockHeight) {
				// Clamps the drag position between the two rest positions and writes it back, so
				// the release test and the return animation start from the clamped value. In the
				// example, a 5 px drag is drawn at 10 and a 300 px drag at 140.
				if (mXOffset < (mSettedBackgroundHeight - mSettedBlockHeight) / 2) {
					mXOffset = (mSettedBackgroundHeight - mSettedBlockHeight) / 2;
				} else if (mXOffset > mSettedBackgroundWidth - mSettedBlockWidth - (mSettedBackgroundHeight - mSettedBlockHeight) / 2) {
					mXOffset = mSettedBackgroundWidth - mSettedBlockWidth
							- (mSettedBackgroundHeight - mSettedBlockHeight) / 2;
				}
				canvas.drawBitmap(mBlock, mXOffset, (mSettedBackgroundHeight - mSettedBlockHeight) / 2, null);
			} else {
				if (mXOffset < 0) {
					mXOffset = 0;
				} else if (mXOffset > mSettedBackgroundWidth
						- mSettedBlockWidth) {
					mXOffset = mSettedBackgroundWidth - mSettedBlockWidth;
				}
				canvas.drawBitmap(mBlock, mXOffset, 0, null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps the rest of the gesture coming to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press during a drag or the return animation is ignored, and so is its release.
			if (mCurrentState != STATE_MOVING) {
				mMaxOffset = 0f;
				mXStart = event.getX();
				mYStart = event.getY();
				// The hit circle is centred on the block at its unshifted left position, with
				// radius half the block width; it ignores the rest inset and where the block is
				// now.
				float x = mSettedBlockWidth * (1f) / 2;
				float y = mSettedBlockHeight * (1f) / 2;
				mDownOnBlock = isDownOnBlock(x, mXStart, y, mYStart);
				postInvalidate();
				if (mDownOnBlock && mOnSlidingButtonMovingListener != null)
					mOnSlidingButtonMovingListener.setOnDown();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownOnBlock) {
				mXOffset = event.getX() - mXStart;
				mYOffset = event.getY() - mYStart;
				mCurrentState = STATE_MOVING;
				if (mMaxOffset < mXOffset) {
					mMaxOffset = mXOffset;
				}

				// Fades as the block moves right: alpha is 1 with no drag and 0 when the drag
				// equals background width minus block width. With 200 and 50, a 75 px drag gives
				// 0.5.
				setAlpha(1f - (mXOffset
						/ (mSettedBackgroundWidth - mSettedBlockWidth)));
				postInvalidate();
				if (mOnSlidingButtonMovingListener != null)
					mOnSlidingButtonMovingListener.setOnMoving();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A press ignored during the return animation leaves mDownOnBlock false, so its
			// release does nothing here.
			if (mCurrentState == STATE_MOVING && !mDownOnBlock)
				break;
			if (mCurrentState == STATE_MOVING) {
				if (mSettedBackgroundHeight >= mSettedBlockHeight) {
					// Released short of the right rest position, the block animates back and the
					// listener hears false; otherwise it stays right and hears true.
					if (mXOffset < mSettedBackgroundWidth - mSettedBlockWidth - (mSettedBackgroundHeight - mSettedBlockHeight) / 2) {
						handler.sendEmptyMessageDelayed(0, 10);
						if (mOnSlidingButtonMovingListener != null)
							mOnSlidingButtonMovingListener.setOnMovedRight(false);
						// The division is integer: with a 50 px block, a gesture whose furthest
						// rightward drag is at most 5 px also toggles the checked state, like a
						// tap.
						if (mMaxOffset <= mSettedBlockWidth / 10) {
							if (isChecked())
								setChecked(false);
							else
								setChecked(true);
						}
					} else {
						mCurrentState = STATE_RIGHT;
						if (mOnSlidingButtonMovingListener != null)
							mOnSlidingButtonMovingListener.setOnMovedRight(true);
					}
				} else {
					if (mXOffset < mSettedBackgroundWidth - mSettedBlockWidth) {
						handler.sendEmptyMessageDelayed(0, 10);
						if (mOnSlidingButtonMovingListener != null)
							mOnSlidingButtonMovingListener.setOnMovedRight(false);
						if (mMaxOffset <= mSettedBlockWidth / 10) {
							if (isChecked())
								setChecked(false);
							else
								setChecked(true);
						}
					} else {
						mCurrentState = STATE_RIGHT;
						if (mOnSlidingButtonMovingListener != null)
							mOnSlidingButtonMovingListener.setOnMovedRight(true);
					}
				}
			} else {
				// No drag took place, either a tap on the block or a press elsewhere, so the
				// listener hears false and the checked state toggles.
				if (mOnSlidingButtonMovingListener != null)
					mOnSlidingButtonMovingListener.setOnMovedRight(false);
				if (isChecked())
					setChecked(false);
				else
					setChecked(true);
			}
			// Ends the gesture, so later move events cannot start a drag without a new press on
			// the block.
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

	/**
	 * 判断点击的区域是否在指定区域
	 * 
	 * @param x0
	 *            区域的x坐标
	 * @param x1
	 *            点击点的x坐标
	 * @param y0
	 *            区域的y坐标
	 * @param y1
	 *            点击点的y坐标
	 * @return
	 */
	public boolean isDownOnBlock(float x0, float x1, float y0, float y1) {
		// Euclidean distance between the points, compared with half the block width by integer
		// division. Example: centre (25, 20) and touch (40, 30) give about 18.0, which is within
		// 25.
		float offset = (float) Math.sqrt(Math.abs(x0 - x1) * Math.abs(x0 - x1)
				+ Math.abs(y0 - y1) * Math.abs(y0 - y1));
		if (offset <= mSettedBlockWidth / 2)
			return true;
		else
			return false;
	}

	/**
	 * 重置到开始位置。
	 */
	public void reset() {
		// Puts the block back at the left rest position at full opacity and leaves the checked
		// state unchanged.
		mCurrentState = STATE_LEFT;
		setAlpha(1f);
		postInvalidate();
	}

	/**
	 * 设置状态监听器
	 * 
	 * @param listener
	 */
	public void setOnMoveToRightListener(
			OnSlidingButtonMovingListener listener) {
		// Only one listener is held; a new call replaces the old one, and null stops all reports.
		mOnSlidingButtonMovingListener = listener;
	}

	public void setBlock(boolean isChecked) {
		// Swaps to the checked or unchecked image chosen at construction, scaled to the size
		// already stored from the first image; the checked state itself is not changed.
		if (isChecked) {
			setSlidingButtonBlock(mBlockCheckedResource);
		} else
			setSlidingButtonBlock(mBlockUncheckedResource);
		postInvalidate();
	}

	/**
	 * Description: 状态监听接口
	 *
	 */
	public interface OnSlidingButtonMovingListener {
		/**
		 * 右滑动。
		 * 
		 * @param bMoveToRight
		 *            是否滑动到底。
		 */
		public void setOnMovedRight(boolean bMoveToRight);

		/**
		 * 移动中。
		 */
		public void setOnMoving();

		/**
		 * 按下。
		 */
		public void setOnDown();
	}

}
