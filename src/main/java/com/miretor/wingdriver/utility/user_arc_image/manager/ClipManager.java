/*
 * Contract for a clipping strategy that builds a mask path for a given size and supplies the paint
 * and convex shadow outline used with it.
 */
package com.miretor.wingdriver.utility.user_arc_image.manager;

import android.graphics.Paint;
import android.graphics.Path;

public interface ClipManager {

    boolean requiresBitmap();

    Path createMask(int width, int height);

    Path getShadowConvexPath();

    void setupClipLayout(int width, int height);

    Paint getPaint();
}
