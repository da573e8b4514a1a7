/*
 * Callback that receives a dialog's outcome as a request code, result code and Bundle.
 */
package com.miretor.wingdriver.utility;

import android.os.Bundle;

public interface DialogResultListener {
    void onDialogResult(int requestCode, int resultCode, Bundle data);
}
