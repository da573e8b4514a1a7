package com.miretor.wingdriver.utility;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.accounts.AuthenticatedUserTask;

import java.util.concurrent.Executor;

/**
 * Implementation of AuthenticatedUserTask using progress dialog.
 * <p/>
 * Progress dialogs can be easily configured and shown using the
 * {@link #showIndeterminate(int)} and {@link #showIndeterminate(CharSequence)}
 * methods.
 * <p/>
 * Example implementation that uses a progress dialog:
 * <pre>
 * public class MyTask extends ProgressDialogTask&lt;MyType&gt; {
 *
 * 	public MyTask(Context context) {
 * 		super(context);
 * 	}
 *
 * 	public MyType call() {
 * 		<b>showIndeterminate(R.string.progress_message);</b>
 * 		long start = System.currentTimeMillis();
 * 		while(System.currentTimeMillis() - start < 5000)
 * 			Thread.sleep(10);
 * 		return null; // Return your object here
 * 	}
 * }
 * </pre>
 * <p/>
 * Optionally you can override {@link #onException(Exception)} to
 * customize the behavior.
 *
 * @param <E> type to return when onSuccess is called
 */
public abstract class ProgressDialogTask<E> extends AuthenticatedUserTask<E> {

    /**
     * Dialog currently showing progress or null if there isn't one showing
     */
    protected MaterialDialog progress;

    /**
     * Create task using given context
     *
     * @param context context
     */
    protected ProgressDialogTask(final Context context) {
        super(context);
    }

    /**
     * Create task using given context and executor
     *
     * @param context  context
     * @param executor executor to run the task on
     */
    public ProgressDialogTask(Context context, Executor executor) {
        super(context, executor);
    }

    /**
     * Dismiss current progress dialog (if there is one)
     */
    protected void dismissProgress() {
        // Nulling the field after dismiss makes repeated calls harmless and lets showIndeterminate
        // replace a dialog without leaking the old one.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * Show indeterminate progress dialog with given message
     *
     * @param message message text
     */
    protected void showIndeterminate(final CharSequence message) {
        // Only one dialog is tracked, so any previous one is closed first; otherwise it would stay
        // on screen with no reference.
        dismissProgress();
        // Cancelable: the user can close the dialog, but that only hides it here; the task itself
        // keeps running.
        progress = new MaterialDialog.Builder(getContext())
                .content(message)
                .widgetColor(ContextCompat.getColor(getContext(), R.color.price_color))
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(true)
                .show();
    }

    /**
     * Show indeterminate progress dialog with given message
     *
     * @param messageId message string resource id
     */
    protected void showIndeterminate(final int messageId) {
        dismissProgress();
        progress = new MaterialDialog.Builder(getContext())
                .content(messageId)
                .widgetColor(ContextCompat.getColor(getContext(), R.color.price_color))
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(true)
                .show();
    }

    /**
     * Subclasses that override this must call super, or the dialog stays open after the task
     * finishes.
     */
    @Override
    protected void onSuccess(E result) throws Exception {
        dismissProgress();
    }

    /**
     * Same rule as onSuccess: overrides must call super to close the dialog on failure.
     */
    @Override
    protected void onException(final Exception e) throws RuntimeException {
        dismissProgress();
    }

    /**
     * Resolves against the task's context.
     */
    protected String getString(final int resId) {
        return getContext().getString(resId);
    }

}
