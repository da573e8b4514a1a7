/*
 * Declares an empty subclass of BaseViewModel that adds no state or behavior.
 */
package com.miretor.wingdriver.ui.settings.vm

import com.miretor.wingdriver.ui.base.v2.BaseViewModel

class SettingsFragmentViewModel : BaseViewModel() {
}
