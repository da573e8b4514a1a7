/*
 * Shows a list of reasons why a pickup or delivery attempt failed and returns the driver's choice
 * to the calling screen as an activity result. onCreate builds one of two fixed reason lists from
 * OrderStatus values, refreshes the stored reason messages from the server when a connection is
 * allowed, and then binds the list. A tap either returns at once or first goes through a
 * reject-option dialog, a date and time picker, or ReasonMessageActivity. Every result carries
 * "ordinal_id" and, when present, the incoming "order"; the reject and future-delivery paths also
 * add "rejectReason".
 */
package com.miretor.wingdriver.ui.reason

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.data.SelectItem
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.db.model.ReasonMessageItem
import com.miretor.wingdriver.ui.DialogFragmentActivity
import com.miretor.wingdriver.utility.ApiUtils
import com.miretor.wingdriver.utility.Constants
import com.miretor.wingdriver.utility.ViewUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.NoSuchElementException

/**
 * Every path that picks a reason ends in finish(), so this screen stays open only while the list
 * or one of its dialogs is showing.
 */
class ReasonListActivity : DialogFragmentActivity(), Constants, AdapterView.OnItemClickListener {

    /**
     * Taken from the "is_picked_failed" extra in onCreate, with false as the default. It selects
     * the pickup list over the delivery list, and it decides whether a tap returns at once. Later
     * handlers unwrap it with !!, so they depend on onCreate having run first.
     */
    private var isPickedFailed: Boolean? = null
    /**
     * day, month and year hold the date taken from either date picker. month is zero-based, as in
     * Calendar, and showUserSelectDateTime adds 1 when it formats the text.
     */
    var day: Int = 0
    var month: Int = 0
    var year: Int = 0
    /**
     * The last tapped reason. It is kept in a field because onActivityResult must still send its
     * ordinal once ReasonMessageActivity returns.
     */
    private var item: SelectItem? = null
    private var deliveryTime = ""
    /**
     * hour and minute are set only by the time picker on Lollipop and later. The older inline path
     * never sets them, so they keep their earlier values, which start at 0.
     */
    var hour:Int=0
    var minute:Int=0
    private var orderId: Long? = null
    /**
     * Read from the "order" extra and passed back unchanged in every result, but only when it is
     * not null.
     */
    private var orderItem: OrderItem? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reason_list_view)
        setSupportActionBar(findViewById<Toolbar>(R.id.screen_default_toolbar))
        isPickedFailed = intent.getBooleanExtra("is_picked_failed", false)
        orderId = intent.getLongExtra("order_id", 0)
        orderItem = intent.getParcelableExtra("order")
        val values = ArrayList<SelectItem>()

        // The same flag picks both the toolbar title here and the reason list below.
        val title = if (isPickedFailed!!) {
            resources.getString(R.string.btn_picked_up_attempt_failed)
        } else {
            resources.getString(R.string.btn_item_delivery_attempt_failed)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(title)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_white_icon)

        changeStatusBarColor(false)

        if (isPickedFailed!!) {
            // Each SelectItem's id is the OrderStatus ordinal as a Long. Callers get it back as an
            // Int under "ordinal_id", and ReasonMessageItem lookups convert it back to a status.
            // The position given to add() only sets the order in which the reasons appear.
            values.add(0, SelectItem(OrderStatus.SENDER_NOT_AVAILABLE.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.SENDER_NOT_AVAILABLE)))
            values.add(1, SelectItem(OrderStatus.PARCEL_NOT_READY.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.PARCEL_NOT_READY)))
            values.add(2, SelectItem(OrderStatus.SENDER_MOBILE_SWITCHED_OFF.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.SENDER_MOBILE_SWITCHED_OFF)))
            values.add(3, SelectItem(OrderStatus.SENDER_MOBILE_WRONG.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.SENDER_MOBILE_WRONG)))
            values.add(4, SelectItem(OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED)))
            values.add(5, SelectItem(OrderStatus.PICKUP_REJECTED.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.PICKUP_REJECTED)))
            values.add(6, SelectItem(OrderStatus.BAD_SENDER_ADDRESS.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.BAD_SENDER_ADDRESS)))
            values.add(7, SelectItem(OrderStatus.NO_CAPACITY.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.NO_CAPACITY)))
            values.add(8, SelectItem(OrderStatus.SENDER_MOBILE_NO_RESPONSE.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.SENDER_MOBILE_NO_RESPONSE)))
            values.add(9, SelectItem(OrderStatus.OUT_OF_PICKUP_AREA.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.OUT_OF_PICKUP_AREA)))
            values.add(10, SelectItem(OrderStatus.FUTURE_PICKUP_REQUESTED.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.FUTURE_PICKUP_REQUESTED)))
            values.add(11, SelectItem(OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES)))
            values.add(12, SelectItem(OrderStatus.PROHIBITED_ITEMS.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.PROHIBITED_ITEMS)))
            values.add(13, SelectItem(OrderStatus.INCORRECT_PACKING.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.INCORRECT_PACKING)))
            values.add(14, SelectItem(OrderStatus.NO_AWB_PRINTED.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.NO_AWB_PRINTED)))
            values.add(15, SelectItem(OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING)))
            values.add(16, SelectItem(OrderStatus.BAD_WEATHER_DURING_PICKUP.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.BAD_WEATHER_DURING_PICKUP)))
            values.add(17, SelectItem(OrderStatus.SENDER_NAME_MISSING.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.SENDER_NAME_MISSING)))

        } else {
            // The delivery list has 20 entries. DELIVERY_REJECTED and FUTURE_DELIVERY_REQUESTED
            // are handled specially in onItemClick, and their labels must stay equal to what
            // OrderStatus.getName returns.
            values.add(0, SelectItem(OrderStatus.BAD_RECIPIENT_ADDRESS.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.BAD_RECIPIENT_ADDRESS)))
            values.add(1, SelectItem(OrderStatus.RECIPIENT_NOT_AVAILABLE.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.RECIPIENT_NOT_AVAILABLE)))
            values.add(2, SelectItem(OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF)))
            values.add(3, SelectItem(OrderStatus.RECIPIENT_MOBILE_WRONG.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.RECIPIENT_MOBILE_WRONG)))
            values.add(4, SelectItem(OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED)))
            values.add(5, SelectItem(OrderStatus.COD_NOT_READY.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.COD_NOT_READY)))
            values.add(6, SelectItem(OrderStatus.DELIVERY_REJECTED.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.DELIVERY_REJECTED)))
            values.add(7, SelectItem(OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE)))
            values.add(8, SelectItem(OrderStatus.FUTURE_DELIVERY_REQUESTED.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.FUTURE_DELIVERY_REQUESTED)))
            values.add(9, SelectItem(OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES)))
            values.add(10, SelectItem(OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING)))
            values.add(11, SelectItem(OrderStatus.BAD_WEATHER_DURING_DELIVERY.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.BAD_WEATHER_DURING_DELIVERY)))
            values.add(12, SelectItem(OrderStatus.RECIPIENT_NAME_MISSING.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.RECIPIENT_NAME_MISSING)))
            values.add(13, SelectItem(OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED)))
            values.add(14, SelectItem(OrderStatus.WRONG_SHIPMENT.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.WRONG_SHIPMENT)))
            values.add(15, SelectItem(OrderStatus.INCOMPLETE_PARCEL.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.INCOMPLETE_PARCEL)))
            values.add(16, SelectItem(OrderStatus.NO_TIME_FOR_DELIVERY.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.NO_TIME_FOR_DELIVERY)))
            values.add(17, SelectItem(OrderStatus.OFFICE_CLOSED.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.OFFICE_CLOSED)))
            values.add(18, SelectItem(OrderStatus.RECIPIENT_WANTS_INSPECT_ITEM.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.RECIPIENT_WANTS_INSPECT_ITEM)))
            values.add(19, SelectItem(OrderStatus.OTHER_REASON.ordinal.toLong(), OrderStatus.getName(this,OrderStatus.OTHER_REASON)))
        }

        // The list view is bound only inside loadReasons, after the optional message refresh, so
        // taps cannot arrive before the stored messages are updated.
        loadReasons(values)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts like the back button, which finishes without setting a
            // result.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
        // The tapped item is stored in the field before any branch, because onActivityResult reads
        // it later.
        item = adapterView.getItemAtPosition(i) as SelectItem
        val name = item?.name
        // A failed pickup needs no extra input, so the result is returned straight away with only
        // the ordinal and the order.
        if (isPickedFailed!!) {
            val resultIntent = Intent()
            resultIntent.putExtra("ordinal_id", item?.id?.toInt())
            if (orderItem != null)
                resultIntent.putExtra("order", orderItem as Parcelable)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } else {

                // The two special cases are found by comparing display names, ignoring case, not
                // ids. Renaming a label in getName therefore changes which branch runs, unless the
                // list entries are changed to match.
                if (name.equals(OrderStatus.getName(this,OrderStatus.DELIVERY_REJECTED), ignoreCase = true)) {
                    showDeliveryRejectOptionsDialog(item!!)
                } else if (name.equals(OrderStatus.getName(this,OrderStatus.FUTURE_DELIVERY_REQUESTED), ignoreCase = true)) {
                    showDateAndTimeDialog(item!!)
                } else {


                    // Looks up the stored message for this status by turning the ordinal back into
                    // an OrderStatus. When the lookup emits nothing, blockingLast throws
                    // NoSuchElementException. The catch below then leaves itemMessage null, so the
                    // reason is returned without a message screen.
                    var itemMessage: ReasonMessageItem? = null
                    try {
                        itemMessage = ReasonMessageItem.getItem(OrderStatus.getStatusByOrdinal(item!!.id!!.toInt())).blockingLast()
                    } catch (e: NoSuchElementException) {
                        e.printStackTrace()
                    }

                    if (itemMessage == null) {
                        val resultIntent = Intent()
                        resultIntent.putExtra("ordinal_id", item?.id?.toInt())
                        if (orderItem != null)
                            resultIntent.putExtra("order", orderItem as Parcelable)
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    } else {
                        // When a message exists for this status, ReasonMessageActivity is opened
                        // with request code 9. Its answer is handled in onActivityResult.
                        val intent = Intent(this, ReasonMessageActivity::class.java)

                        intent.putExtra("item", itemMessage)
                        startActivityForResult(intent, 9)
                    }
                }

        }
    }

    /**
     * The result is set only when request code 9 comes back with RESULT_OK. It sends the ordinal
     * of the item stored in the field. In every other case the screen still finishes without
     * setting a result, so a cancelled message screen also closes this list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            val resultIntent = Intent()
            resultIntent.putExtra("ordinal_id", item?.id?.toInt())
            if (orderItem != null)
                resultIntent.putExtra("order", orderItem as Parcelable)
            setResult(Activity.RESULT_OK, resultIntent)
        }
        finish()
    }

    /**
     * Opens a dialog with six fixed reject options. Tapping one returns the rejected reason's
     * ordinal, and the option's text goes under "rejectReason".
     */
    private fun showDeliveryRejectOptionsDialog(item: SelectItem) {

        val list = ArrayList<String>()
        list.add(getString(R.string.status_not_delivered_promise_date))
        list.add(getString(R.string.status_not_match_desc))
        list.add(getString(R.string.status_box_damaged_seal_opened))
        list.add(getString(R.string.status_customer_needs_and_verify))
        list.add(getString(R.string.status_customer_no_interested_product))
        list.add(getString(R.string.status_customer_like_by_card))


        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.deliver_reject_dialog_view, null)
        val listView = dialogView.findViewById<ListView>(R.id.souqList)
        // MyAdapter reuses row views through ViewHolder, unlike MobileArrayAdapter.
        val myAdapter = MyAdapter(this, R.layout.reason_item_layout, list)
        val rejectDialog = MaterialDialog.Builder(this)
                .customView(dialogView, false)
                .build()

        listView.adapter = myAdapter
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            // list[i] is safe here because the adapter is backed by this same list. The dialog is
            // cancelled before finish() so it does not stay attached to a finishing activity.
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {

                val resultIntent = Intent()
                resultIntent.putExtra("ordinal_id", item.id?.toInt())
                resultIntent.putExtra("rejectReason", list[i])
                if (orderItem != null)
                    resultIntent.putExtra("order", orderItem as Parcelable)
                setResult(Activity.RESULT_OK, resultIntent)
                rejectDialog.cancel()
                finish()

            }
        }
        rejectDialog.show()
    }

    /**
     * Asks for the requested delivery date and then a time, depending on the platform version.
     * Each path ends in showUserSelectDateTime, which sends the result. A cancel on either path
     * leaves this screen open.
     */
    private fun showDateAndTimeDialog(item: SelectItem) {
        val dateTime = GregorianCalendar()
        // These locals give the pickers' starting values. The local hour and minute hide the
        // fields of the same name, so reading them here does not change the fields.
        val calendar = Calendar.getInstance()
        val cyear = calendar.get(Calendar.YEAR)
        val cmonth = calendar.get(Calendar.MONTH)
        val cday = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        // Before Lollipop an inline DatePicker is shown with the time picker hidden, so only the
        // date is picked before showUserSelectDateTime returns the result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val dialogView = layoutInflater.inflate(R.layout.date_time_view, null)
            val datePicker = dialogView.findViewById<DatePicker>(R.id.date_picker)
            val timePicker = dialogView.findViewById<TimePicker>(R.id.time_picker)
            ViewUtils.setGone(timePicker, true)

            // The inline picker cannot go before the value from ApiUtils.getCurrentMinute().
            datePicker.minDate = ApiUtils.getCurrentMinute()
            MaterialDialog.Builder(this)
                    .title(getString(R.string.title_delivery_date))
                    .customView(dialogView, false)

                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                            // Only the date fields are written here. hour and minute keep whatever
                            // values they already had when showUserSelectDateTime formats them.
                            dateTime.set(Calendar.YEAR, datePicker.year)
                            dateTime.set(Calendar.MONTH, datePicker.month)
                            dateTime.set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)
                            year = datePicker.year
                            month = datePicker.month
                            day = datePicker.dayOfMonth

                            // autoDismiss(false) is set below, so each button callback has to
                            // dismiss the dialog itself.
                            dialog.dismiss()
                            showUserSelectDateTime(item)
                        }

                    })
                    .onNegative(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                            dialog.dismiss()
                        }
                    })

                    .autoDismiss(false)
                    .positiveText(R.string.done)
                    .negativeText(R.string.cancel)

                    .build().show()


        } else {
            // The date dialog opens on today's date and sets no minimum date. Choosing a date
            // chains into a TimePickerDialog, so the result is sent only after both have been
            // confirmed.
            val datePickerDialog=DatePickerDialog(this ,R.style.MyDatePickerDialogTheme, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {

                    this@ReasonListActivity.year = year
                    this@ReasonListActivity.month = month
                    this@ReasonListActivity.day = day

                    // Starts at the current hour and minute. The final false requests a 12-hour
                    // picker, but onTimeSet still gives hourOfDay from 0 to 23.
                    TimePickerDialog(this@ReasonListActivity, object : TimePickerDialog.OnTimeSetListener {
                        override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                            this@ReasonListActivity.hour = hourOfDay
                            this@ReasonListActivity.minute = minute
                            showUserSelectDateTime(item)

                        }
                    }, hour, minute, false).show()


                }
            }, cyear, cmonth, cday)

            // The buttons are restyled after show(), since getButton can return null before the
            // dialog is created. The null-safe calls just skip the styling in that case.
            datePickerDialog.show()
            val positiveButton: Button? = datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
            positiveButton?.let {
                positiveButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                positiveButton.setTextColor(ContextCompat.getColor(this, R.color.main_bg))
            }
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)?.let {
                    datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.main_bg))

            }


        }
    }

    internal fun showUserSelectDateTime(item: SelectItem) {
        // Builds a plain text line without zero padding. For example, month 0, day 7, hour 9 and
        // minute 5 give "...-1-7 9:5". The "You selected date time" prefix is part of what is sent
        // as "rejectReason".
        deliveryTime = "You selected date time : " + this.year + "-" + (this.month + 1) + "-" + this.day + " " + this.hour + ":" + this.minute

        val resultIntent = Intent()
        resultIntent.putExtra("ordinal_id", item.id?.toInt())
        if (orderItem != null)
            resultIntent.putExtra("order", orderItem as Parcelable)
        resultIntent.putExtra("rejectReason", deliveryTime)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()

    }

    /**
     * Refreshes the stored ReasonMessageItems from the server when ApiUtils allows a connection.
     * loadList runs on success, on exception, and when offline, so the list is always shown
     * whether or not the refresh works.
     */
    private fun loadReasons(values: ArrayList<SelectItem>) {
        if (ApiUtils.connectionAllowed()) {
            object : GetReasonMessageListTask(this, userService) {

                override fun onSuccess(result: List<ReasonMessageItem>) {
                    super.onSuccess(result)
                    // An empty server reply keeps the stored messages.
                    if (!result.isEmpty()) {
                        try {
                            ReasonMessageItem.deleteAll()
                        } catch (e: Exception) {
                            e.stackTrace
                        }

                        ReasonMessageItem.saveItems(result)
                    }
                    loadList(values)
                }

                override fun onException(ex: Exception) {
                    super.onException(ex)
                    loadList(values)
                }
            }.get()

        } else {
            loadList(values)
        }

    }

    /**
     * Binds the reason list and makes this activity its click listener, which leads every tap into
     * onItemClick.
     */
    internal fun loadList(values: ArrayList<SelectItem>) {
        val adapter = MobileArrayAdapter(this, values)
        val listView = findViewById<ListView>(R.id.mobile_list)
        listView.adapter = adapter
        listView.onItemClickListener = this
    }


    /**
     * Shows each SelectItem's name in a reason_item_layout row. getView ignores convertView and
     * inflates a new row on every call.
     */
    inner class MobileArrayAdapter(context: Context, var values: ArrayList<SelectItem>) : ArrayAdapter<SelectItem>(context, R.layout.reason_item_layout, values) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rowView = inflater.inflate(R.layout.reason_item_layout, parent, false)
            val label = rowView.findViewById<TextView>(R.id.label)
            label.text = values[position].name
            return rowView
        }
    }
    /**
     * Caches a row's label TextView in the view's tag, so MyAdapter can skip findViewById for rows
     * it reuses.
     */
    private inner class ViewHolder {
        internal var tvLabel: TextView? = null

    }
    /**
     * Adapter for the reject-option strings in showDeliveryRejectOptionsDialog.
     */
    inner class MyAdapter(myContext: Context, resource: Int, var newList: List<String>) : ArrayAdapter<String>(myContext, resource, newList) {

        override fun getView(position: Int, v: View?, parent: ViewGroup): View {
            var v = v
            var holder: ViewHolder? = null
            // A null v means there is no row to recycle. A new row is then inflated and its holder
            // is stored as the tag. A recycled row already carries the holder it was given when it
            // was created.
            if (v == null) {
                holder = ViewHolder()
                v = layoutInflater.inflate(R.layout.reason_item_layout, null)
                holder.tvLabel =v.findViewById<TextView>(R.id.label)
                v.tag = holder
            } else {
                holder = v.tag as ViewHolder
            }

            holder.tvLabel!!.text = newList[position]

            return v!!
        }
    }
}
