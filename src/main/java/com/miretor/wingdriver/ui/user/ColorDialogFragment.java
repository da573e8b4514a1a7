/*
 * Shows a single-choice dialog of colours fetched in the background from the public service's
 * reference list for the code "color". The dialog is built at once with an empty adapter and a
 * progress bar. The background task fills the adapter, scrolls to the previously chosen code, and
 * swaps the progress bar for the list, or dismisses the dialog on failure. A tapped row is routed
 * through onClick with its position, which stores the chosen item in the fragment arguments and
 * notifies an optional listener with the caller's request code.
 */
package com.miretor.wingdriver.ui.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.ui.activity.BaseActivity;
import com.miretor.wingdriver.utility.MyRoboAsyncTask;
import com.miretor.wingdriver.utility.SingleChoiceDialogFragment;
import com.miretor.wingdriver.utility.SingleTypeAdapter;
import com.miretor.wingdriver.utility.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorDialogFragment extends SingleChoiceDialogFragment {

    /**
     * Kept so the row click handler can pass the built dialog to onClick; it is assigned at the
     * end of onCreateDialog, after the background load has been started.
     */
    MaterialDialog materialDialog;

    private OnItemSelectedListener listener;

    private ColorListAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BaseActivity activity = (BaseActivity) getActivity();
        final Bundle args = getArguments();

        MaterialDialog.Builder builder = createDialogBuilder();
        builder.title(getTitle());
        builder.negativeText(R.string.cancel);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_list_view, null, false);

        final EditText search = dialogView.findViewById(R.id.etSearch);
        ViewUtils.setGone(search, true);

        final ProgressBar progressBar = dialogView.findViewById(R.id.pb_loading);
        ViewUtils.setGone(progressBar, false);

        final ListView listView = dialogView.findViewById(android.R.id.list);
        listView.setTextFilterEnabled(true);
        // Row clicks reuse onClick, passing the row position as which, so any value that is not a
        // button constant is read as a list index.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            onClick(materialDialog, position);
        });


        // Arguments must be set here, since args is used without a null check; the code may be
        // null or empty when nothing was chosen before.
        final String selectedCode = args.getString("selectedChoiceCode");
        // The adapter starts empty so the dialog can open at once; rows arrive in onSuccess.
        adapter = new ColorListAdapter(inflater, new ArrayList<SelectItem>(), selectedCode);
        listView.setAdapter(adapter);

        builder.customView(dialogView, false);

        new MyRoboAsyncTask<List<SelectItem>>(getActivity()) {

            @Override
            public List<SelectItem> call() throws Exception {
                // A request item whose code is "color" selects which reference list the service
                // returns.
                SelectItem selectItem=new SelectItem();
                selectItem.setCode("color");
                return activity.getPublicService().getReferences(selectItem);
            }

            @Override
            protected void onSuccess(List<SelectItem> selectItems) throws Exception {
                super.onSuccess(selectItems);
                if(selectItems!=null){
                    adapter.setItems(selectItems);

                    // The loop stops at the first item whose code matches. For example, with codes
                    // red, blue and green and "blue" selected, i ends at 1 and the list scrolls to
                    // row 1.
                    if(!TextUtils.isEmpty(selectedCode)){

                        int i=0;
                        for (SelectItem item:selectItems) {
                            if(item.getCode().equals(selectedCode)){
                                break;
                            }
                            ++i;
                        }
                        listView.setSelection(i);
                    }
                }
                // The list is shown and the progress bar hidden even when the service returned
                // null, leaving an empty list.
                ViewUtils.setGone(listView,false);
                ViewUtils.setGone(progressBar,true);

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // On failure the progress bar is hidden and the whole dialog is closed, so the
                // user gets no partly loaded list.
                super.onException(e);
                ViewUtils.setGone(progressBar, true);
                ColorDialogFragment.this.dismiss();
            }
        }.execute();

        materialDialog = builder.build();
        return materialDialog;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Dialog button constants are negative, so they cannot clash with row positions, which
        // start at 0.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                // The neutral button reports a positive result.
                onResult(DialogInterface.BUTTON_POSITIVE);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            default:
                // any other value is the position of a list item
                SelectItem selectedItem = adapter.getItem(which);
                // The chosen item is stored under "selected" so it stays available from the
                // arguments after the callback.
                getArguments().putSerializable("selected", selectedItem);
                if (listener != null) {
                    // The listener is optional; the request code comes from the arguments, and
                    // Bundle.getInt gives 0 if it was never set.
                    listener.onItemSelected(getArguments().getInt("requestCode"), selectedItem);
                }
                break;
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int requestCode, SelectItem selectedItem);
    }

    /**
     * Each row shows the item's name and a radio button that is checked when the item's code
     * equals the code chosen when the dialog opened.
     */
    private static class ColorListAdapter extends SingleTypeAdapter<SelectItem> {
        private final String selectedCode;

        public ColorListAdapter(LayoutInflater inflater, ArrayList<SelectItem> items, final String selectedCode) {
            super(inflater, R.layout.make_item);
            this.selectedCode=selectedCode;
            setItems(items);
        }
        @Override
        public long getItemId(int position) {
            final SelectItem item = getItem(position);
            // Row ids come from the SelectItem's own id rather than from the position.
            return item.getId();
        }

        @Override
        protected int[] getChildViewIds() {
            // The order of these ids fixes the child indexes used in update: 0 is the title, 1 is
            // the radio button.
            return new int[]{R.id.list_item_entry_title, R.id.rb_selected};
        }

        @Override
        protected void update(int position, SelectItem item) {
            this.setText(0, item.getName());
            this.setChecked(1, item.getCode().equals(selectedCode));
        }
    }
}
