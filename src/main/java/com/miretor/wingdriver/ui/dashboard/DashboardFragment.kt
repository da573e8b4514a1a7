package com.miretor.wingdriver.ui.dashboard

import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.wingdriver.R
import com.miretor.wingdriver.ui.base.BaseViewModelFactory
import com.miretor.wingdriver.ui.base.v2.BaseMvvmFragment
import com.miretor.wingdriver.ui.dashboard.adapter.YourProgressAdapter
import com.miretor.wingdriver.ui.dashboard.vm.DashboardViewModel
import com.miretor.wingdriver.utility.DateRangeFilterView
import com.miretor.wingdriver.utility.circleProgressView.CircleProgressLayout
import com.miretor.wingdriver.utility.customer_feedback_view.CustomerFeedbackLayout
import org.greenrobot.eventbus.EventBus

/**
 * The full dashboard, shown as a dialog: overall success rate, shipments delivered, customer
 * feedback score and the delivery attempts of the chosen date range. A new range is also posted
 * as DashboardCheckEvent, so the bottom strip follows it.
 */
class DashboardFragment : BaseMvvmFragment(), DateRangeFilterView.DateRangeFilterListener {

    override fun getMViewModel(): DashboardViewModel {
        return ViewModelProviders.of(this, BaseViewModelFactory { DashboardViewModel(rxUserService) }).get(DashboardViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.dashboard_fragment

    override fun initUI() {
        val view = requireView()
        val successRate = view.findViewById<CircleProgressLayout>(R.id.cpbOverallSuccessRate)
        successRate.setDescription(getString(R.string.overall_success_rate))
        val progressList = view.findViewById<RecyclerView>(R.id.rvYourProgress)
        progressList.layoutManager = LinearLayoutManager(context)

        mViewModel.overAllSuccessRate.observe(viewLifecycleOwner) { successRate.setProgress(it ?: 0, 100, "%") }
        mViewModel.totalShipmentDelivered.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.tvTotalShipment).text = (it ?: 0).toString()
        }
        mViewModel.feedbackScore.observe(viewLifecycleOwner) {
            view.findViewById<CustomerFeedbackLayout>(R.id.customerFeedback).setFeedbackProgress(it)
        }
        mViewModel.fddsReport.observe(viewLifecycleOwner) {
            progressList.adapter = YourProgressAdapter(requireContext(), listOf(it))
        }
        view.findViewById<DateRangeFilterView>(R.id.dateRangeFilter).setDateRangeChangeListener(this)
        view.findViewById<android.view.View>(R.id.ivClose).setOnClickListener { dismiss() }

        mViewModel.getDriverOverallReport()
        mViewModel.getDriverScoreReport()
        mViewModel.getDriverFddReport(DateRangeFilterView.DateRangeFilterType.ONE_DAY)
    }

    override fun onDataRangeChanged(rangeType: DateRangeFilterView.DateRangeFilterType) {
        mViewModel.getDriverFddReport(rangeType)
        EventBus.getDefault().post(DashboardCheckEvent(rangeType))
    }

    companion object {
        @JvmField
        val TAG: String = DashboardFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): DashboardFragment = DashboardFragment()
    }
}
