/*
 * Kotlin extension helpers for activities and fragments. They obtain ViewModels through an
 * optional factory lambda and run fragment transactions only while the activity is not finishing.
 * They can also show an existing tagged fragment or else replace it, post toasts to the UI thread,
 * and build non-cancellable themed alert dialogs. Each helper applies the caller's receiver lambda
 * to the transaction or AlertDialog.Builder before committing or creating it.
 */
package com.miretor.wingdriver.utility.extension

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.miretor.wingdriver.R
import com.miretor.wingdriver.ui.base.BaseViewModelFactory

/**
 * Without a creator the default provider builds T; with one, the lambda is wrapped in
 * BaseViewModelFactory. T is reified for T::class.java, and creator is noinline because it is
 * passed into the factory.
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(noinline creator: (() -> T)? = null): T {
    return if (creator == null)
        ViewModelProviders.of(this).get(T::class.java)
    else
        ViewModelProviders.of(this, creator.let {
            BaseViewModelFactory(it)
        }).get(T::class.java)
}

inline fun <reified T : ViewModel> AppCompatActivity.getViewModel(noinline creator: (() -> T)? = null): T {
    return if (creator == null)
        ViewModelProviders.of(this).get(T::class.java)
    else
        ViewModelProviders.of(this, creator.let { BaseViewModelFactory(it) })
                .get(T::class.java)
}

inline fun Fragment.childFragmentTransaction(init: FragmentTransaction.() -> Unit) {
    // activity!! requires the fragment to be attached; a detached fragment throws here.
    if (!this.activity!!.isFinishing) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.init()
        // Allowing state loss lets the commit go ahead even after the activity has saved its
        // state.
        fragmentTransaction.commitAllowingStateLoss()
    }

}

inline fun AppCompatActivity.supportFragmentTransaction(init: FragmentTransaction.() -> Unit) {
    if (!this.isFinishing) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.init()
        // A plain commit throws IllegalStateException if it runs after the activity has saved its
        // state.
        fragmentTransaction.commit()
    }
}

inline fun AppCompatActivity.supportStateLossFragmentTransaction(init: FragmentTransaction.() -> Unit) {
    if (!this.isFinishing) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.init()
        // commitNow runs the transaction synchronously instead of scheduling it.
        fragmentTransaction.commitNowAllowingStateLoss()
    }
}

inline fun AppCompatActivity.showOrReplaceLast(tag: String, replaceFunc: (FragmentTransaction) -> Unit) {
    with(supportFragmentManager) {
        val fragment = findFragmentByTag(tag)
        // A hidden fragment with this tag is shown, and a visible one is left as it is.
        // replaceFunc runs only when no fragment has the tag.
        if (fragment != null && fragment.isHidden) {
            beginTransaction().show(fragment).commit()
        }
        if (fragment == null && !isFinishing) {
            beginTransaction().run {
                replaceFunc.invoke(this)
                commit()
            }
        }
    }
}

/**
 * Gives Java and non-extension callers a separate name. replaceFunc is crossinline because it is
 * invoked inside another lambda.
 */
@JvmName("showOrReplaceLastIn")
inline fun showOrReplaceLast(activity: AppCompatActivity, tag: String, crossinline replaceFunc: FragmentTransaction.() -> Unit) =
    activity.showOrReplaceLast(tag) { it.replaceFunc() }

fun Context.makeToast(message: String) {
    // Contexts that are not an Activity show nothing. runOnUiThread makes this callable from
    // background threads.
    if (this is Activity) {
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }
}

fun Context.makeToast(messageId: Int) {
    if (this is Activity) {
        runOnUiThread {
            Toast.makeText(this, this.getString(messageId), Toast.LENGTH_SHORT).show()
        }
    }
}

inline fun Activity.alert(init: AlertDialog.Builder.() -> Unit): AlertDialog {
    val builder = AlertDialog.Builder(this,R.style.AppAlertDialogTheme)
    // Non-cancellable is set before init, so the caller's init may override it.
    builder.setCancelable(false)
    builder.init()
    return builder.create()
}

inline fun Activity.showAlert(title: Int = R.string.error, init: AlertDialog.Builder.() -> Unit) {
    alert {
        setTitle(title)
        init()
    }.show()
}

inline fun Activity.showAlertMessage(title: String = "", init: AlertDialog.Builder.() -> Unit) {
    alert {
        // The string is shown as the message, not as the title.
        setMessage(title)
        init()
    }.show()
}


/**
 * Returns null when the fragment has no activity.
 */
inline fun Fragment.alert(init: AlertDialog.Builder.() -> Unit): AlertDialog? {
    return activity?.alert(init)
}
