package com.miretor.wingdriver.utility;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base of the dialogs that pick one item from a list. Arguments: "title", "message" and
 * "requestCode" (see createArguments); subclasses add their own keys.
 */
public abstract class SingleChoiceDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The keys must match those read by getTitle and onResult.
     */
    public static Bundle createArguments(final String title, final String message, final int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putInt("requestCode", requestCode);
        return arguments;
    }

    protected MaterialDialog.Builder createDialogBuilder() {
        return new MaterialDialog.Builder(getActivity());
    }

    protected String getTitle() {
        // Needs arguments from createArguments; getArguments() is null otherwise.
        return getArguments().getString("title");
    }

    /**
     * A button or a row was chosen: the dialog closes. Subclasses act on which after calling this.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The dialog closes before any subclass handling, whichever button or row was chosen.
        dialog.dismiss();
    }

    /**
     * Passes resultCode with the request code and the arguments to the activity, when it listens
     * for dialog results.
     */
    protected void onResult(final int resultCode) {
        // The result is dropped when the activity is not a DialogResultListener, or after the
        // fragment has detached and getActivity() is null.
        if (getActivity() instanceof DialogResultListener) {
            Bundle arguments = getArguments();
            ((DialogResultListener) getActivity()).onDialogResult(arguments.getInt("requestCode"), resultCode, arguments);
        }
    }
}
