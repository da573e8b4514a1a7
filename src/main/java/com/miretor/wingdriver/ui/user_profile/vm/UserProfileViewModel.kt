/*
 * Backs the user profile screen: it loads the driver account, changes the password and resolves
 * image URLs, posting each result to a LiveEvent and sending failures to onError. Only the
 * password change shows a progress indicator.
 */
package com.miretor.wingdriver.ui.user_profile.vm

import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.ui.base.v2.BaseViewModel
import com.miretor.wingdriver.utility.LiveEvent

class UserProfileViewModel(val rxUserService: RxUserService) : BaseViewModel() {
    val driverData = LiveEvent<Driver>()
    /**
     * First holds the Boolean the service returned, second the new password that was submitted
     * with it.
     */
    val isChangePassword = LiveEvent<Pair<Boolean, String>>()
    val imageLoadEvent = LiveEvent<Pair<Int, String>>()

    fun getDriver() {
        rxUserService.getAccounts().subscribe({
            driverData.postValue(it)
        }, ::onError)
    }

    fun changePassword(currentPassword: String, newPassword: String) {
        rxUserService.changePassword(currentPassword, newPassword)
                .doOnSubscribe { showProgress(R.string.loading) }
                .doAfterTerminate { hideProgress() }
                .subscribe({
                    // The new password is posted along with the result so the observer receives it
                    // together with the outcome.
                    isChangePassword.postValue(Pair(it, newPassword))
                }, ::onError)
    }

    fun imageLoad(imageId: Long, requestCode: Int) {
        rxUserService.getImageUrlRx(imageId).subscribe({
            imageLoadEvent.postValue(Pair(requestCode, it))
        }, ::onError)
    }

}
