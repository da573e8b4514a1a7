/*
 * Wraps blocking HTTP calls to the driver backend in RxJava Singles. Each method hands its work to
 * Single.defer through a SafeAsyncTask, so no request is sent until something subscribes.
 * subscribeOn(Schedulers.newThread()) then runs the blocking execute() on a fresh thread. Requests
 * come from getRequestBuilder and httpClient, which are used without declaration here and so come
 * from UserService. Responses are wrapped in ApiResponse, whose success and error flags choose
 * between Single.just and Single.error with a RequestException carrying the HTTP status code;
 * several methods return null when neither flag holds.
 */
package com.miretor.wingdriver.data.client

import android.text.TextUtils

import com.miretor.wingdriver.data.ApiResponse
import com.miretor.wingdriver.data.FddsReport
import com.miretor.wingdriver.data.FileUploadData
import com.miretor.wingdriver.data.MarketPlaceItem
import com.miretor.wingdriver.utility.SafeAsyncTask

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.TreeMap

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

class RxUserService(okHttpClient: OkHttpClient) : UserService(okHttpClient) {

    /**
     * Fetches the supported countries as a JSON array and maps each element, in server order, to a
     * MarketPlaceItem; an empty array gives an empty list.
     */
    fun getCountryRx(): Single<ArrayList<MarketPlaceItem>> {
        return Single.defer(object : SafeAsyncTask<SingleSource<ArrayList<MarketPlaceItem>>>() {
            override fun call(): SingleSource<ArrayList<MarketPlaceItem>>? {

                val request: Request = getRequestBuilder("/api/v1/public/supported_countries").get().build()
                // There is no try/catch in this method, so an I/O or JSON exception leaves call()
                // and is handled by SafeAsyncTask or Single.defer.
                val response: Response = httpClient.newCall(request).execute()
                val res = ApiResponse<Void>(response)
                return if (response.isSuccessful && res.isSuccess) {
                    val countriesArray = res.jsonArray
                    val marketPlaceItems = ArrayList<MarketPlaceItem>()

                    // The !! throws if a successful response carries no array.
                    for (i in 0 until countriesArray!!.length()) {
                        marketPlaceItems.add(MarketPlaceItem(countriesArray.getJSONObject(i)))
                    }

                    Single.just(marketPlaceItems)
                } else if (res.isError) {
                    Single.error(RequestException(res.message, response.code))
                } else {
                    null
                }

            }
        }).subscribeOn(Schedulers.newThread())
    }


    /**
     * The date strings are sent unchanged as query parameters; their format is not checked here.
     */
    fun getDriverFddReport(fromDateTime: String ,toDateTime: String): Single<FddsReport> {
        return Single.defer(object : SafeAsyncTask<SingleSource<FddsReport>>() {
            override fun call(): SingleSource<FddsReport>? {
                val params: MutableMap<String, Any> = HashMap()
                params["from_date_time"] =fromDateTime
                params["to_date_time"] = toDateTime
                val request = getRequestBuilder("/api/v1/dashboard/driver/dea_fdds_ofd_report",params).get().build()

                try {
                    val response: Response = httpClient.newCall(request).execute()
                    val res = ApiResponse<Void>(response)
                    return if (response.isSuccessful && res.isSuccess) {
                        // An empty "deas" array keeps this blank report, so the COD total and
                        // hours are still applied to it.
                        var fddsReport = FddsReport()
                        // getJSONArray throws when "deas" is missing, and the catch below turns
                        // that into an error Single.
                        if(res.jsonObject.getJSONArray("deas").length() !=0) {
                            // Only the first entry of "deas" is used.
                            val dea = res.jsonObject.getJSONArray("deas").getJSONObject(0)
                             fddsReport = FddsReport(dea)
                        }

                        // getJSONObject throws when cod_report is missing or not an object, so in
                        // practice the key is required.
                        if(res.jsonObject.getJSONObject("cod_report") != null) {
                             // For example, {"cod_report":{"total":3}} sets pendingCOD to 3.
                             var codDlvrd =res.jsonObject.getJSONObject("cod_report").getInt("total")
                           fddsReport.pendingCOD =codDlvrd
                        }

                        // Hours is the only field checked with has(), so it is optional and stays
                        // at its default when absent.
                        if(res.jsonObject.has("hours")) {
                            fddsReport.hours = res.jsonObject.getDouble("hours")}

                        Single.just(fddsReport)
                    } else if (res.isError) {
                        Single.error(RequestException(res.message, response.code))
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    return Single.error<FddsReport>(e)
                }

            }
        }).subscribeOn(Schedulers.newThread())
    }


    /**
     * Sends a multipart form whose title is the file name. The file part's media type is the
     * WingService image or audio constant, chosen by isImageFile.
     */
    fun uploadFile(file: File, isImageFile: Boolean): Single<FileUploadData> {
        return Single.defer(object : SafeAsyncTask<SingleSource<FileUploadData>>() {
            override fun call(): SingleSource<FileUploadData>? {
                val request: Request = getRequestBuilder("/api/v1/file/upload")
                        .post(MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("title", file.name)
                                .addFormDataPart("uploadFile", file.name, RequestBody.create(
                                    if (isImageFile) WingService.IMAGE_FILE else WingService.AUDIO_FILE,
                                    file
                                ))
                                .build()).addHeader("Accept", "*/*").build()

                val response = httpClient.newCall(request).execute()
                val res = ApiResponse<Void>(response)
                return if (response.isSuccessful && res.isSuccess) {
                    // The response's data payload is handed to FileUploadData as-is.
                    val uploadFileResponse = res.data
                    Single.just(FileUploadData(uploadFileResponse))
                } else if (res.isError) {
                    Single.error(RequestException(res.message, response.code))
                } else {
                    null
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }


    fun getDriverOverallReport(): Single<Map<String, Int?>> {
        return Single.defer(object : SafeAsyncTask<SingleSource<Map<String, Int?>>>() {
            override fun call(): SingleSource<Map<String, Int?>>? {

                try {
                    val params = HashMap<String, Any>()
                    // The empty params map still goes through the map-taking overload of
                    // getRequestBuilder.
                    val request: Request = getRequestBuilder("/api/v1/dashboard/driver/over_all_report",params).get().build()
                    val response: Response = httpClient.newCall(request).execute()
                    val res = ApiResponse<Void>(response)

                    return if (response.isSuccessful && res.isSuccess) {
                        val json = res.jsonObject
                        val results: MutableMap<String, Int?> = HashMap()
                        // Server keys are renamed to successRate and totalShipment. getInt throws
                        // if either is missing, which ends in the catch.
                        results["successRate"] = json.getInt("over_all_success_rate")
                        results["totalShipment"] = json.getInt("total_shipment_delivered")
                        Single.just(results)
                    } else if (res.isError) {
                        Single.error(RequestException(res.message, response.code))
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Asks for one driver's customer-feedback score over the last 100 weeks.
     */
    fun getDriverScoreReport(driverId: Long?): Single<Int> {
        return Single.defer(object : SafeAsyncTask<SingleSource<Int>>() {
            override fun call(): SingleSource<Int>? {
                try {
                    // A TreeMap iterates by sorted key, giving driverId, limit_weeks, ratingType.
                    val params = TreeMap<String, Any>()
                    // A null driverId throws here before any request is sent; the catch returns
                    // that as an error Single.
                    params["driverId"] = driverId!!
                    params["ratingType"]="CUSTOMER_FEEDBACK"
                    params["limit_weeks"]=100
                    val request: Request = getRequestBuilder("/api/v1/dashboard/driver/driver_score",params).get().build()

                    val response: Response = httpClient.newCall(request).execute()
                    val res = ApiResponse<Void>(response)

                    return if (response.isSuccessful && res.isSuccess) {
                        // Only the first element's score is used, and a missing or empty array
                        // yields 0 instead of an error.
                        if(res.jsonArray != null && res.jsonArray!!.length()  >0) {
                            val driverScore = res.jsonArray!!.getJSONObject(0).getInt("score")
                            Single.just(driverScore)
                        } else {
                            Single.just(0)
                        }
                    } else if (res.isError) {
                        Single.error(RequestException(res.message, response.code))
                    } else {
                        null
                    }

                } catch (e: Exception) {
                    return Single.error<Int>(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }


    /**
     * The first argument is sent as current_password and the second as password. Success depends
     * only on the HTTP status, not on ApiResponse.
     */
    fun changePassword(password: String, newPassword: String): Single<Boolean> {
        return Single.defer(object : SafeAsyncTask<SingleSource<Boolean>>() {
            override fun call(): SingleSource<Boolean> {
                try {
                    val json = JSONObject()
                    json.putOpt("password", newPassword)
                    json.putOpt("current_password", password)
                    val request = getRequestBuilder("/api/v1/account/change_password")
                            .post(RequestBody.create(WingService.JSON_MEDIA_TYPE, json.toString())).build()
                    val response: Response = httpClient.newCall(request).execute()
                    return if (response.isSuccessful) {
                        Single.just(true)
                    } else {
                        val body = response.body
                        // The !! throws on a missing body, and the catch turns that into an error
                        // Single.
                        val jsonString = body!!.string()
                        // An empty error body produces a generic "Bad request" error that keeps
                        // the status code.
                        if (TextUtils.isEmpty(jsonString)) {
                            return Single.error(RequestException("Bad request", response.code))
                        }
                        // A non-JSON body makes this constructor throw, which is caught. optString
                        // returns an empty message when "message" is absent.
                        val errorObject = JSONObject(jsonString)
                        Single.error(RequestException(errorObject.optString("message"), response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * The id is formatted into the path, so 42 gives /api/v1/file/attachment-url/42.
     */
    fun getImageUrlRx(imageId: Long): Single<String> {
        return Single.defer(object : SafeAsyncTask<SingleSource<String>>() {
            override fun call(): SingleSource<String> {
                try {
                    val request: Request = getRequestBuilder(String.format("/api/v1/file/attachment-url/%s", imageId)).get().build()
                    val response: Response = httpClient.newCall(request).execute()
                    val res = ApiResponse<Void>(response)

                    // Every non-success response becomes an error here; this method has no null
                    // branch.
                    return if (response.isSuccessful && res.isSuccess) {
                        Single.just(res.string)
                    } else {
                        Single.error(RequestException(res.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }
}
