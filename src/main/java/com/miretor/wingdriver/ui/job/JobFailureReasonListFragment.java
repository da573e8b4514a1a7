/*
 * Collects a failure reason for each order of a job that was not scanned, in a full-screen dialog,
 * and publishes the result on the EventBus. onActivityCreated reads the order list and flags from
 * the arguments, keeps only the unscanned orders and builds the reason list; the click handlers
 * then write the chosen status into the shared order objects. The user can apply one reason to all
 * unscanned orders at once, or step through them one by one with Next and finish with Save. Save
 * posts a FailedJobReasonEvent carrying the whole list and then closes the dialog, and the host
 * activity too when asked.
 */
package com.miretor.wingdriver.ui.job;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.FailedJobReasonEvent;
import com.miretor.wingdriver.data.OrderJobStatusDTO;
import com.miretor.wingdriver.data.OrderSignatureDTO;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.ui.transfer.ClickListener;
import com.miretor.wingdriver.ui.transfer.RecyclerTouchListener;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * The view is inflated in onCreateDialog and read in initializeViews, so onCreateDialog must run
 * before onActivityCreated, which the dialog lifecycle provides.
 */
public class JobFailureReasonListFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View view;

    @Inject
    PublicService publicService;
    /**
     * Chooses between the pickup (sender) and delivery (recipient) sets of failure reasons.
     */
    private Boolean isPickup;
    private TextView tvReasonTitle, tvReasonTexts, tvReasonOrderCounts;
    private CheckBox checkAllOrders;
    private Button bSave, bNext, bCancel;
    /**
     * Number of unscanned orders, set in onActivityCreated; it decides whether the checkbox is
     * shown and when Save replaces Next.
     */
    private Integer countOrders;
    ReasonArrayAdapter reasonAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Reason rows; the adapter receives this same list object, so its entries must not change
     * while the dialog is open.
     */
    private ArrayList<SelectItem> list = new ArrayList<>();
    /**
     * Ordinal of the OrderStatus last tapped; -1 means none, and Next and Save both refuse to act
     * while it is zero or below.
     */
    private int selectedStatusOrdinalId = -1;
    /**
     * The full order list from the arguments, scanned orders included; statuses are written into
     * these objects in place and the list itself is posted.
     */
    private ArrayList<OrderJobStatusDTO> orderJobStatusDTOArrayList = new ArrayList<>();
    private Boolean hasFailed;
    private OrderSignatureDTO signatureDTO;
    /**
     * Unscanned subset of the full list, in the same order; currentOrderIndex indexes into it.
     */
    private ArrayList<OrderJobStatusDTO> failedOrderJobStatusDTOArrayList = new ArrayList<>();
    private Integer currentOrderIndex = 0;
    private OrderJobStatusDTO currentDTO;
    private Boolean showCancelButton = false;
    private Boolean closeActivity = false;

    /**
     * These defaults are replaced by the arguments in onActivityCreated.
     */
    public JobFailureReasonListFragment() {

        this.countOrders = 0;
        this.isPickup = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with the title bar removed and the window stretched to fill the screen in
        // both directions.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        view = getActivity().getLayoutInflater().inflate(R.layout.job_failure_orders_reason_view, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        return dialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires arguments with a serializable "orderList"; the boolean keys fall back to the
        // defaults given here when missing.
        orderJobStatusDTOArrayList = (ArrayList<OrderJobStatusDTO>) getArguments().getSerializable("orderList");
        showCancelButton = getArguments().getBoolean("showCancelButton", false);
        closeActivity = getArguments().getBoolean("closeActivity", false);
        hasFailed = getArguments().getBoolean("hasFailed", false);
        isPickup = getArguments().getBoolean("is_picked_failed", true);

        if (hasFailed) {
            // A failed job always closes the host activity after saving, whatever "closeActivity"
            // said.
            this.closeActivity = hasFailed;
            signatureDTO = new OrderSignatureDTO();
            // The signature is only carried forward for failed jobs and is attached to the event
            // on Save.
            signatureDTO = (OrderSignatureDTO) getArguments().getSerializable("signatureDTO");
        }

        // Only orders that were not scanned need a failure reason
        if (orderJobStatusDTOArrayList.size() > 0) {
            for (OrderJobStatusDTO dto : orderJobStatusDTOArrayList) {
                if (!dto.isScanned())
                    failedOrderJobStatusDTOArrayList.add(dto);

            }
        }

        currentOrderIndex = 0;
        countOrders = failedOrderJobStatusDTOArrayList.size();

        // With no unscanned orders there is nothing to ask, so the dialog closes before any view
        // is set up.
        if (countOrders <= 0) {
            dismiss();
            return;
        }

        initializeViews();

        // Runs after initializeViews, so the order title and "1/n" counter set here replace the
        // all-orders texts that the checkbox listener set; with a single order it also shows Save
        // instead of Next.
        setDataByOrder(0);
    }

    private void initializeViews() {

        // Pickup offers 15 reasons, plus the three sender-mobile reasons only when the cancel
        // button is enabled; delivery always offers 18. Each row stores the status ordinal as its
        // id and the localized name as its label.
        if (isPickup) {

            list.add(0, new SelectItem(OrderStatus.SENDER_NOT_AVAILABLE.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_NOT_AVAILABLE)));
            list.add(1, new SelectItem(OrderStatus.PARCEL_NOT_READY.ordinal(), OrderStatus.getName(getContext(), OrderStatus.PARCEL_NOT_READY)));
            list.add(2, new SelectItem(OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED)));
            list.add(3, new SelectItem(OrderStatus.PICKUP_REJECTED.ordinal(), OrderStatus.getName(getContext(), OrderStatus.PICKUP_REJECTED)));
            list.add(4, new SelectItem(OrderStatus.BAD_SENDER_ADDRESS.ordinal(), OrderStatus.getName(getContext(), OrderStatus.BAD_SENDER_ADDRESS)));
            list.add(5, new SelectItem(OrderStatus.NO_CAPACITY.ordinal(), OrderStatus.getName(getContext(), OrderStatus.NO_CAPACITY)));
            list.add(6, new SelectItem(OrderStatus.OUT_OF_PICKUP_AREA.ordinal(), OrderStatus.getName(getContext(), OrderStatus.OUT_OF_PICKUP_AREA)));

            list.add(7, new SelectItem(OrderStatus.FUTURE_PICKUP_REQUESTED.ordinal(), OrderStatus.getName(getContext(), OrderStatus.FUTURE_PICKUP_REQUESTED)));
            list.add(8, new SelectItem(OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES.ordinal(), OrderStatus.getName(getContext(), OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES)));
            list.add(9, new SelectItem(OrderStatus.PROHIBITED_ITEMS.ordinal(), OrderStatus.getName(getContext(), OrderStatus.PROHIBITED_ITEMS)));
            list.add(10, new SelectItem(OrderStatus.INCORRECT_PACKING.ordinal(), OrderStatus.getName(getContext(), OrderStatus.INCORRECT_PACKING)));
            list.add(11, new SelectItem(OrderStatus.NO_AWB_PRINTED.ordinal(), OrderStatus.getName(getContext(), OrderStatus.NO_AWB_PRINTED)));

            list.add(12, new SelectItem(OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING.ordinal(), OrderStatus.getName(getContext(), OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING)));
            list.add(13, new SelectItem(OrderStatus.BAD_WEATHER_DURING_PICKUP.ordinal(), OrderStatus.getName(getContext(), OrderStatus.BAD_WEATHER_DURING_PICKUP)));
            list.add(14, new SelectItem(OrderStatus.SENDER_NAME_MISSING.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_NAME_MISSING)));

            if (showCancelButton) {
                list.add(15, new SelectItem(OrderStatus.SENDER_MOBILE_SWITCHED_OFF.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_MOBILE_SWITCHED_OFF)));
                list.add(16, new SelectItem(OrderStatus.SENDER_MOBILE_WRONG.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_MOBILE_WRONG)));
                list.add(17, new SelectItem(OrderStatus.SENDER_MOBILE_NO_RESPONSE.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_MOBILE_NO_RESPONSE)));
            }

        } else {

            list.add(0, new SelectItem(OrderStatus.BAD_RECIPIENT_ADDRESS.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.BAD_RECIPIENT_ADDRESS)));
            list.add(1, new SelectItem(OrderStatus.RECIPIENT_NOT_AVAILABLE.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_NOT_AVAILABLE)));
            list.add(2, new SelectItem(OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF)));
            list.add(3, new SelectItem(OrderStatus.RECIPIENT_MOBILE_WRONG.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_MOBILE_WRONG)));
            list.add(4, new SelectItem(OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED)));
            list.add(5, new SelectItem(OrderStatus.COD_NOT_READY.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.COD_NOT_READY)));
            list.add(6, new SelectItem(OrderStatus.DELIVERY_REJECTED.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.DELIVERY_REJECTED)));
            list.add(7, new SelectItem(OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE)));
            list.add(8, new SelectItem(OrderStatus.FUTURE_DELIVERY_REQUESTED.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.FUTURE_DELIVERY_REQUESTED)));

            list.add(9, new SelectItem(OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES)));
            list.add(10, new SelectItem(OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING)));
            list.add(11, new SelectItem(OrderStatus.BAD_WEATHER_DURING_DELIVERY.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.BAD_WEATHER_DURING_DELIVERY)));
            list.add(12, new SelectItem(OrderStatus.RECIPIENT_NAME_MISSING.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_NAME_MISSING)));

            list.add(13, new SelectItem(OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED)));
            list.add(14, new SelectItem(OrderStatus.WRONG_SHIPMENT.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.WRONG_SHIPMENT)));
            list.add(15, new SelectItem(OrderStatus.INCOMPLETE_PARCEL.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.INCOMPLETE_PARCEL)));
            list.add(16, new SelectItem(OrderStatus.NO_TIME_FOR_DELIVERY.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.NO_TIME_FOR_DELIVERY)));
            list.add(17, new SelectItem(OrderStatus.OFFICE_CLOSED.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.OFFICE_CLOSED)));

        }

        mRecyclerView = view.findViewById(R.id.reason_list);
        reasonAdapter = new ReasonArrayAdapter(getContext(), list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(reasonAdapter);
        // Records the status for the tapped row; the adapter's own click listener separately
        // tracks which radio button is shown as checked.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Remember the status chosen for the current order(s)
                SelectItem selectItem = list.get(position);
                if (selectItem.getId() != null)
                    selectedStatusOrdinalId = selectItem.getId().intValue();

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        checkAllOrders = view.findViewById(R.id.checkAllOrders);
        tvReasonTitle = view.findViewById(R.id.tvReasonTitle);
        tvReasonTexts = view.findViewById(R.id.tvReasonTexts);
        tvReasonOrderCounts = view.findViewById(R.id.tvReasonOrderCounts);

        bSave = view.findViewById(R.id.btnSaveSender);
        bNext = view.findViewById(R.id.btnNextSender);
        bCancel = view.findViewById(R.id.btnCancelSender);
        bSave.setOnClickListener(this);
        bCancel.setOnClickListener(this);
        bNext.setOnClickListener(this);

        // With one order, all-orders mode and per-order mode are the same, so the checkbox is
        // hidden.
        if (countOrders.intValue() == 1) {
            checkAllOrders.setVisibility(View.INVISIBLE);
        }
        if (!showCancelButton)
            ViewUtils.setGone(bCancel, true);

        // Checking switches to all-orders mode, where only Save is offered; unchecking goes back
        // to stepping through orders with Next.
        checkAllOrders.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setDataByAll();
            } else {
                ViewUtils.setGone(bSave, true);
                ViewUtils.setGone(bNext, false);
                // Unchecking returns to the order at currentOrderIndex, so progress made with Next is
                // kept.
                setDataByOrder(currentOrderIndex);
            }
        });


        // Starts in all-orders mode; the listener runs only if this changes the checkbox state.
        checkAllOrders.setChecked(true);
    }

    /**
     * Shows a red toast near the top of the screen, offset 500 pixels down, and finishes the
     * activity when closeActivity is set.
     */
    private void alertMessage(int message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.getView().setBackgroundResource(R.color.material_red_400);
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setPadding(10, 5, 10, 5);
        text.setTextColor(Color.WHITE);
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 500);
        toast.show();
        if (closeActivity)
            getActivity().finish();
    }

    /**
     * Points currentDTO at the unscanned order at the given index and updates the title and
     * counter, e.g. index 1 of 3 shows "2/3". The index must be below countOrders.
     */
    private void setDataByOrder(int counter) {

        currentDTO = failedOrderJobStatusDTOArrayList.get(counter);
        // Resetting the adapter rebinds every row when moving to a later order; the previous radio
        // choice and selectedStatusOrdinalId are not cleared, so the last reason stays in effect
        // until another is tapped.
        if (counter > 0) {
            reasonAdapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(reasonAdapter);
            mRecyclerView.refreshDrawableState();
        }
        // On the last order, e.g. index 2 of 3, Save replaces Next, so Next can never move past
        // the end of the list.
        if ((counter + 1) == countOrders.intValue()) {
            ViewUtils.setGone(bSave, false);
            ViewUtils.setGone(bNext, true);
        }

        tvReasonTitle.setText(String.format(getResources().getString(R.string.job_reason_failure_order_number), currentDTO.getOrderNumber()));
        tvReasonOrderCounts.setText((counter + 1) + "/" + countOrders);
    }


    /**
     * Shows the all-orders texts and offers Save only; currentOrderIndex is left unchanged.
     */
    private void setDataByAll() {
        ViewUtils.setGone(bSave, false);
        ViewUtils.setGone(bNext, true);
        tvReasonTitle.setText(getResources().getString(R.string.job_reason_failure_order_number));
        tvReasonOrderCounts.setText(getResources().getString(R.string.job_reason_orders_count_all));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNextSender:

                // Guards against advancing before any reason has been tapped.
                if (selectedStatusOrdinalId <= 0) {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.job_select_reason_title));
                    break;
                }

                // Writes the status into the first unscanned order whose number matches the
                // current one, ignoring case, so an order with the same number that was already
                // scanned is never touched.
                for (int i = 0; i < orderJobStatusDTOArrayList.size(); i++) {
                    if (!orderJobStatusDTOArrayList.get(i).isScanned())
                        if (orderJobStatusDTOArrayList.get(i).getOrderNumber().equalsIgnoreCase(currentDTO.getOrderNumber())) {
                            orderJobStatusDTOArrayList.get(i).setStatus(OrderStatus.getStatusByOrdinal(selectedStatusOrdinalId));
                            break;
                        }
                }
                // Advances to the next unscanned order, e.g. from index 0 to 1 showing "2/3".
                currentOrderIndex += 1;
                setDataByOrder(currentOrderIndex);
                break;

            case R.id.btnSaveSender:

                // A toast is shown if no reason has been chosen, and nothing is saved.
                if (selectedStatusOrdinalId <= 0) {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.job_select_reason_title));
                    break;
                }
                // In per-order mode only the current order is set here; earlier orders were set as
                // the user pressed Next.
                if (!checkAllOrders.isChecked()) {
                    for (int i = 0; i < orderJobStatusDTOArrayList.size(); i++) {
                        if (!orderJobStatusDTOArrayList.get(i).isScanned())
                            if (orderJobStatusDTOArrayList.get(i).getOrderNumber().equalsIgnoreCase(currentDTO.getOrderNumber())) {
                                orderJobStatusDTOArrayList.get(i).setStatus(OrderStatus.getStatusByOrdinal(selectedStatusOrdinalId));
                                break;
                            }
                    }
                } else {
                    // In "all orders" mode, every unscanned order gets the same chosen status. The
                    // per-order position kept in currentOrderIndex is ignored here.
                    for (int i = 0; i < orderJobStatusDTOArrayList.size(); i++) {
                        if (!orderJobStatusDTOArrayList.get(i).isScanned()) {
                            orderJobStatusDTOArrayList.get(i).setStatus(OrderStatus.getStatusByOrdinal(selectedStatusOrdinalId));
                        }
                    }
                }
                FailedJobReasonEvent failedJobReasonEvent = new FailedJobReasonEvent();
                if (hasFailed)
                    failedJobReasonEvent.setSignatureDTO(signatureDTO);
                failedJobReasonEvent.setLists(orderJobStatusDTOArrayList);
                // True only when every order in the list was unscanned, e.g. 4 orders with 4
                // unscanned gives true and with 3 unscanned gives false.
                failedJobReasonEvent.setHasFailed(countOrders.intValue() == orderJobStatusDTOArrayList.size());
                failedJobReasonEvent.setFromCompletedPage(false);
                // Subscribers receive the whole list, scanned orders included, with the new
                // statuses already written in.
                EventBus.getDefault().post(failedJobReasonEvent);

                if (closeActivity) {
                    // isAdded guards getActivity(), which returns null once the fragment is
                    // detached.
                    if (isAdded()) getActivity().finish();
                }
                dismiss();
                break;

            case R.id.btnCancelSender:
                dismiss();
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

    }


    /**
     * Single-choice list adapter; mSelectedItem holds the checked row's position, with -1 meaning
     * no row is checked.
     */
    public class ReasonArrayAdapter extends RecyclerView.Adapter<ReasonArrayAdapter.ReasonViewHolder> {

        /**
         * Same list object as the fragment's list; no copy is made.
         */
        private List<SelectItem> itemsIndoor;
        private Context mContext;
        public int mSelectedItem = -1;


        public ReasonArrayAdapter(Context context, List<SelectItem> items) {
            mContext = context;
            itemsIndoor = items;
        }

        @Override
        public ReasonViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.radio_button_list_row_view, parent, false);

            return new ReasonViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return itemsIndoor.size();
        }

        @Override
        public void onBindViewHolder(ReasonViewHolder holder, int position) {
            final SelectItem item = itemsIndoor.get(position);
            holder.textView.setText(item.getName());
            // Checks only the row at mSelectedItem, so rebinding a recycled row clears any radio
            // state left from its earlier position.
            holder.radioButton.setChecked(position == mSelectedItem);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }


        public class ReasonViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            RadioButton radioButton;

            ReasonViewHolder(View itemView) {
                super(itemView);
                radioButton = itemView.findViewById(R.id.radioButton);
                textView = itemView.findViewById(R.id.label);
                // Single-choice selection: mark this row and rebind all rows
                View.OnClickListener listener = view -> {
                    // getAdapterPosition returns NO_POSITION (-1) while the row is being laid out,
                    // which leaves no row checked.
                    mSelectedItem = getAdapterPosition();
                    // Every row is rebound so that the previously checked radio button is cleared;
                    // binding only the tapped row would leave two rows checked.
                    notifyItemRangeChanged(0, itemsIndoor.size());
                };

                itemView.setOnClickListener(listener);
                radioButton.setOnClickListener(listener);
                TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", textView);
            }

        }

    }
}
