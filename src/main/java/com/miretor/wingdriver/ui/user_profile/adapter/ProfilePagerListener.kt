/*
 * Callback the profile pager uses to report a password-update tap.
 */
package com.miretor.wingdriver.ui.user_profile.adapter

interface ProfilePagerListener {

	fun onUpdatePasswordClicked()
}
