/*
 * Binds a driver progress card for the dashboard list. Three circular progress widgets each get a
 * fixed colour and label. Two text views show the total and attempt counts from the first report
 * in the supplied list. The view holder looks up its five views once when it is created, and
 * onBindViewHolder only writes into them.
 */
package com.miretor.wingdriver.ui.dashboard.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.FddsReport
import com.miretor.wingdriver.utility.circleProgressView.CircleProgressLayout

/**
 * userProgresses is read only at index 0; any later entries are never shown.
 */
class YourProgressAdapter(val context: Context, val userProgresses: List<FddsReport>) : RecyclerView.Adapter<YourProgressAdapter.ProgressViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgressViewHolder =
        ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_progress, parent, false))

    override fun onBindViewHolder(holder: ProgressViewHolder, position: Int) {
        // An empty list falls back to a default-constructed report, so binding never indexes past
        // the end.
        val userProgress = if (userProgresses.isNotEmpty())
            userProgresses[0] else
            FddsReport()
        holder.cpbSuccessRate.apply {
            setCircleColor(Color.parseColor("#43A047"))
            setDescription("Success Rate")
        }

        holder.cpbFDTS.apply {
            setCircleColor(Color.parseColor("#03A9F4"))
            setDescription("FTDS")
        }

        holder.cpbPending.apply {
            setCircleColor(Color.parseColor("#FF9800"))
            // The pending widget always shows a zero value; no report field feeds it.
            setInfoValue("0", "AED")
            setDescription("Pending COD")
        }
        holder.tvAll.text = userProgress.deaTotal.toString()
        holder.tvAttempts.text = userProgress.deaAttempt.toString()
        // Shrink the text for large counts so it fits
        if (userProgress.deaTotal > 9999) {
            holder.tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else if (userProgress.deaTotal > 999) {
            holder.tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        }
        // These are the same thresholds as for the total: above 9999 drops to 16sp and 1000 to
        // 9999 drops to 20sp, so 1500 gives 20sp. A count of 999 or less leaves the text size
        // unchanged.
        if (userProgress.deaAttempt > 9999) {
            holder.tvAttempts.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else if (userProgress.deaAttempt > 999) {
            holder.tvAttempts.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        }

    }

    /**
     * The count is fixed at two whatever the list size, so two cards are bound from the same
     * report.
     */
    override fun getItemCount(): Int {
        return 2
    }

    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cpbPending: CircleProgressLayout = itemView.findViewById(R.id.cpbPending)
        var cpbSuccessRate: CircleProgressLayout = itemView.findViewById(R.id.cpbSuccessRate)
        var cpbFDTS: CircleProgressLayout = itemView.findViewById(R.id.cpbFDTS)
        var tvAll: TextView = itemView.findViewById(R.id.tvAll)
        var tvAttempts: TextView = itemView.findViewById(R.id.tvAttempts)
    }
}
