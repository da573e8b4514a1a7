/*
 * Backs the edit-profile screen: each method subscribes to one service call and posts its result
 * to a matching LiveEvent, sending failures to the base class onError. Upload and image-URL
 * requests carry the caller's requestCode so the observer can tell which slot a result belongs to.
 * Only saveDriver shows progress around its call.
 */
package com.miretor.wingdriver.ui.user_profile.vm

import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.data.FileUploadData
import com.miretor.wingdriver.data.MarketPlaceItem
import com.miretor.wingdriver.data.client.PublicService
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.ui.base.v2.BaseViewModel
import com.miretor.wingdriver.utility.LiveEvent

import java.io.File

class EditProfileViewModel(
		private val publicService: PublicService,
		private val rxUserService: RxUserService) : BaseViewModel() {

	val countryEvent = LiveEvent<ArrayList<MarketPlaceItem>>()
	val driverDataEvent = LiveEvent<Driver>()
	/**
	 * Pairs the requestCode given to uploadFile with the upload result, e.g. a request made with
	 * code 2 arrives as (2, data).
	 */
	val uploadFileEvent = LiveEvent<Pair<Int, FileUploadData>>()
	val driverSaveEvent = LiveEvent<Driver>()
	val imageLoadEvent = LiveEvent<Pair<Int, String>>()

	fun getDriver() {
		rxUserService.getAccounts().subscribe({
			driverDataEvent.postValue(it)
		}, ::onError)
	}

	fun loadCountry() {
		rxUserService.getCountryRx().subscribe({
			countryEvent.postValue(it)
		}, ::onError)
	}

	fun uploadFile(file: File, requestCode: Int) {
		rxUserService.uploadFile(file, true).subscribe({
			uploadFileEvent.postValue(Pair(requestCode, it))
		}, ::onError)
	}

	fun imageLoad(imageId: Long, requestCode: Int) {
		rxUserService.getImageUrlRx(imageId).subscribe({
			imageLoadEvent.postValue(Pair(requestCode, it))
		}, ::onError)
	}

	fun saveDriver(driver: Driver) {
		publicService.applyAsDriverRx(driver)
				.doOnSubscribe { showProgress(R.string.message_updating) }
				.doAfterTerminate { hideProgress() }
				.subscribe({
					driverSaveEvent.postValue(it)
				}, ::onError)
	}


}
