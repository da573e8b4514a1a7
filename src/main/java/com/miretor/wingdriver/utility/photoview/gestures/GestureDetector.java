package com.miretor.wingdriver.utility.photoview.gestures;

import android.view.MotionEvent;

/**
 * Handler of touch gestures in a Android View
 */
public interface GestureDetector {

    /**
     * 处理滑动手势操作
     * Implements motion gesture detection, enables callback registration and detect if it is currently processing a gesture.
     *
     * @param e MotionEvent来自相应的View.onTouch(View, MotionEvent)
     * @return 如果未使用事件，则返回false; 或者,返回一个结果 来自View.onTouchEvent(MotionEvent)的值.
     */
    boolean onTouchEvent(MotionEvent e);

    /**
     * 返回是否正在执行缩放操作
     *
     * @return 如果正在执行缩放，返回 true
     */
    boolean isScaling();

    /**
     * 设置手势回调
     *
     * @param listener 处理手势的监听器
     */
    void setOnGestureListener(OnGestureListener listener);

}
