/*
 * Full-screen image view that lets the user pinch to zoom between 1x and 4x of the displayed size
 * and, once zoomed, drag the image with one finger. Every touch event goes to a
 * ScaleGestureDetector first. On the first pinch the current image matrix is copied and the scale
 * type switches to MATRIX, and later pinch and drag steps post their changes onto that one shared
 * matrix. currentScale tracks the zoom relative to that starting matrix, and when a pinch ends
 * back at 1x the original scale type is restored. While zoomed, or while more than one finger is
 * down, the parent is asked not to intercept touches.
 */
package com.dorsavel.ColumbusSquare.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 全屏看图用的 ImageView：双指缩放，放大后单指拖动。
 * 图片本身由适配器设置，这个控件不负责加载。
 */
public class TouchNoNetImageView extends ImageView {

    /**
     * Upper zoom bound relative to the starting size; onScale keeps currentScale within the range
     * 1 to MAX_SCALE.
     */
    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector scaleDetector;
    /**
     * Shared transform for both pinch and drag; it only takes effect while the scale type is
     * MATRIX, and it is reloaded from getImageMatrix whenever a pinch starts outside MATRIX mode.
     */
    private Matrix matrix = new Matrix();
    /**
     * 开始缩放前的原始 ScaleType，缩回原大小时恢复
     */
    private ScaleType baseScaleType;
    /**
     * 相对原始大小的缩放倍数
     */
    private float currentScale = 1f;
    /**
     * Last touch position used for drag deltas; lastX of -1 marks it as stale after a finger-count
     * change, so the next move only records a new position instead of translating.
     */
    private float lastX, lastY;

    public TouchNoNetImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchNoNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                // Only the first pinch switches modes; later pinches keep the accumulated matrix
                // and currentScale.
                if (getScaleType() != ScaleType.MATRIX) {
                    // 从当前显示的位置开始用矩阵缩放
                    baseScaleType = getScaleType();
                    matrix.set(getImageMatrix());
                    currentScale = 1f;
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(matrix);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = currentScale * factor;
                if (target > MAX_SCALE) {
                    // Example: with currentScale 3 and a factor of 1.5 the target is 4.5, so
                    // factor becomes 4/3 and currentScale lands exactly on 4; at 1.2 with factor
                    // 0.5 the target 0.6 becomes factor 1/1.2, returning to 1.
                    factor = MAX_SCALE / currentScale;
                } else if (target < 1f) {
                    factor = 1f / currentScale;
                }
                currentScale *= factor;
                // Scaling about the pinch focus keeps the point under the fingers fixed on screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Because onScale never goes below 1, this is reached only when the pinch ended at
                // the starting size.
                if (currentScale <= 1f) {
                    reset();
                }
            }
        });
    }

    /**
     * 回到原始显示方式
     */
    private void reset() {
        currentScale = 1f;
        if (baseScaleType != null) {
            setScaleType(baseScaleType);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Evaluated after the detector has handled this event, so a pinch that has just reset does
        // not count as zoomed.
        boolean zoomed = getScaleType() == ScaleType.MATRIX && currentScale > 1f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // 手指数变化后重新记录位置，避免跳动
                lastX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging needs exactly one finger and no active pinch, so a lifting second
                // finger does not cause a translate.
                if (zoomed && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (lastX >= 0) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        setImageMatrix(matrix);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
        // 放大或双指操作时不让 ViewPager 翻页
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        }
        // Always consumes the event so this view keeps receiving the rest of the gesture.
        return true;
    }
}
