/*
 * Base fragment that wraps the created view in a ViewFinder for subclasses and reports whether it
 * is still attached to an activity.
 */
package com.miretor.wingdriver.ui

import android.os.Bundle
import android.view.View
import com.miretor.wingdriver.utility.ViewFinder

abstract class DialogFragment : BaseFragment() {
    /**
     * Reading this before onViewCreated throws, because it is lateinit.
     */
    protected lateinit var finder :ViewFinder

    protected fun isUsable(): Boolean {
        return activity != null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        finder = ViewFinder(view)
    }
}
