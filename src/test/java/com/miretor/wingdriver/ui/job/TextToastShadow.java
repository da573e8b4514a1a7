package com.miretor.wingdriver.ui.job;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast with its view, as Android gives it to apps that target API 29 or lower (a TextView
 * android.R.id.message in a layout): the scan screens style that view. Robolectric's own text
 * toast has none.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The view is built by hand because screens look up android.R.id.message to style the
        // text; without it they find nothing.
        Toast toast = new Toast(context);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        FrameLayout view = new FrameLayout(context);
        view.addView(message);
        toast.setView(view);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * The resource overload resolves the string and goes through the same path, so both overloads
     * give a toast with a view.
     */
    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }
}
