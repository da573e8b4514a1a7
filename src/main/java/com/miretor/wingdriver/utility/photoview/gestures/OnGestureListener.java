package com.miretor.wingdriver.utility.photoview.gestures;

/**
 * Receives the scale, drag and fling results from a GestureDetector, through setOnGestureListener.
 */
public interface OnGestureListener {

    /**
     * 缩放手势监听器
     *
     * @param scaleFactor 相对于原始图片的比例  (1比例，没有缩放)
     * @param focusX      焦点X，手势关注点的X
     * @param focusY      焦点Y，手势关注点的Y
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 处理拖拽操作
     *
     * @param dx 水平移动
     * @param dy 垂直移动
     */
    void onDrag(float dx, float dy);

    /**
     * 处理飞抛操作
     *
     * @param startX 操作开始的X点
     * @param startY 操作开始的Y点
     * @param vX     水平飞抛的速度
     * @param vY     垂直飞抛的速度
     */
    void onFling(float startX, float startY, float vX, float vY);
}
