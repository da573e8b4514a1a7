/*
 * Provides a modal dialog for changing the password that validates its input before handing it on.
 * Cancel dismisses the dialog. Update runs checkPassword, and only if every check passes does it
 * give the current and new password text to the UpdatePasswordListener. The dialog does not
 * dismiss itself after that call.
 */
package com.miretor.wingdriver.ui.user_profile

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.miretor.wingdriver.R
import com.miretor.wingdriver.accounts.AccountUtils
import com.rengwuxian.materialedittext.MaterialEditText

class UpdatePasswordDialog
constructor(
    context: Context,
    private val listener: UpdatePasswordListener
) : Dialog(context, R.style.Update_Password_Theme_Dialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        // The window background is made transparent before super.onCreate, so only the layout's
        // own shape shows.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        // Taps outside the dialog do not close it; only Cancel or the back key can.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_update_password)


        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }


        findViewById<TextView>(R.id.tvUpdate).setOnClickListener {
            if (checkPassword()) {
                listener.startUpdatePassword(
                    findViewById<MaterialEditText>(R.id.etCurrentPassword).text.toString(),
                    findViewById<MaterialEditText>(R.id.etNewPassword).text.toString()
                )
            }
        }

    }


    // Runs three checks in order and stops at the first one that fails. Each field that passes has
    // its error cleared, while fields after the failing one keep any earlier error. Example: a
    // valid current password and a new password of "abc" (3 < 6) give the min-length error on the
    // new field, and the confirm field is left untouched.
    private fun checkPassword(): Boolean {
        // AccountUtils.isValidPassword decides whether the current-password text is accepted; if
        // it rejects the text, that field shows the incorrect-password message.
        if (AccountUtils.isValidPassword(context, findViewById<MaterialEditText>(R.id.etCurrentPassword).text.toString())) {
            findViewById<MaterialEditText>(R.id.etCurrentPassword)
                .error = null
        } else {
            findViewById<MaterialEditText>(R.id.etCurrentPassword)
                .error = context.getString(R.string.incorrect_current_password)
            return false
        }

        // Six characters is the minimum, so "abcdef" passes and "abcde" fails.
        val minPasswordLength = 6
        if (findViewById<MaterialEditText>(R.id.etNewPassword)
                .text!!.length < minPasswordLength
        ) {
            findViewById<MaterialEditText>(R.id.etNewPassword)
                .error = context.getString(R.string.min_pwd_length)
            return false
        } else {
            findViewById<MaterialEditText>(R.id.etNewPassword)
                .error = null
        }

        // Uses exact string equality, so the comparison is case-sensitive and counts spaces.
        if (findViewById<MaterialEditText>(R.id.etNewPassword)
                .text!!.toString() != findViewById<MaterialEditText>(R.id.etConfirmPassword)
                .text.toString()
        ) {

            findViewById<MaterialEditText>(R.id.etConfirmPassword)
                .error = context.getString(R.string.does_not_match_confirm_password)
            return false
        } else {
            findViewById<MaterialEditText>(R.id.etConfirmPassword)
                .error = null
        }

        return true
    }

    // Implemented by the dialog's owner, which receives the two strings after validation and
    // performs the update.
    interface UpdatePasswordListener{
        fun startUpdatePassword(currentPassword:String,newPassword:String)
    }
}
