/*
 * Shows a searchable single-choice list dialog whose entries are loaded in the background for a
 * given SelectItem, marks the entry whose code equals a preselected code, and reports a tapped
 * entry to an optional listener. onCreateDialog inflates the layout, wires the search box to the
 * adapter's filter, starts the load task and builds the MaterialDialog. The task fills the adapter
 * and keeps the full list as the base that every search filters from. A row tap is routed through
 * onClick with the row position, which stores the chosen item in the fragment arguments and
 * forwards it with the "requestCode" argument.
 */
package com.miretor.wingdriver.ui.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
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

public class MakeDialogFragment extends SingleChoiceDialogFragment {

    MaterialDialog materialDialog;
    /**
     * Created empty in onCreateDialog so the list and search box have an adapter before the load
     * task delivers any data.
     */
    private MakeListAdapter adapter;
    private OnItemSelectedListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BaseActivity activity = (BaseActivity) getActivity();
        final Bundle arguments = getArguments();
        final String selectedCode = arguments.getString("selectedChoiceCode");
        final SelectItem selectItem = (SelectItem) arguments.getSerializable("selectedItem");
        final ListView listView;
        MaterialDialog.Builder builder = createDialogBuilder();
        builder.title(getTitle());
        builder.negativeText(R.string.cancel);
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_list_view, null);
        final EditText etSearch = v.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-filters asynchronously against the full loaded list, so deleting
                // characters widens the results again.
                adapter.getFilter().filter(editable);
            }
        });

        final ProgressBar pb = v.findViewById(R.id.pb_loading);
        ViewUtils.setGone(pb, false);
        listView = v.findViewById(android.R.id.list);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Row positions are zero or more, while Dialog button constants are negative, so
            // onClick can tell a row tap from a button press. materialDialog is assigned before
            // the dialog is returned and shown, so it is set by the time a row can be tapped.
            MakeDialogFragment.this.onClick(materialDialog, i);
        });
        adapter = new MakeListAdapter(inflater, new ArrayList<>(), selectedCode);
        listView.setAdapter(adapter);
        // The ListView scrolls by itself, so the custom view is not wrapped in a scroll view.
        builder.customView(v, false);
        MyRoboAsyncTask loadReferencesTask = new MyRoboAsyncTask<List<SelectItem>>(getActivity()) {

            @Override
            public List<SelectItem> call() throws Exception {
                return activity.getPublicService()
                        .getReferences(selectItem);
            }

            @Override
            protected void onSuccess(final List<SelectItem> references)
                    throws Exception {
                super.onSuccess(references);
                // The counter starts at 1 and is raised once per item up to and including the
                // match, so a match at index 0 gives 2 and a match at index 3 gives 5. With no
                // match the loop runs to the end, giving references.size() + 1.
                int selectedIndex = 1;
                if (references != null) {
                    // true makes this list the base for later filtering; filter results are passed
                    // with false so they never replace it.
                    adapter.setItems(references, true);
                    if (!TextUtils.isEmpty(selectedCode)) {
                        for (SelectItem item : references) {
                            selectedIndex++;
                            if (item.getCode().equals(selectedCode))
                                break;
                        }
                        listView.setSelection(selectedIndex);
                    }
                }
                ViewUtils.setGone(listView, false);
                ViewUtils.setGone(etSearch, false);
                ViewUtils.setGone(pb, true);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ViewUtils.setGone(pb, true);
                // On a load failure the dialog is closed instead of being left empty.
                MakeDialogFragment.this.dismiss();
            }
        };
        loadReferencesTask.execute();

        materialDialog = builder.build();
        return materialDialog;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int pos) {
        // The superclass handles the event first; the switch then maps the neutral button to a
        // positive result, ignores cancel, and treats any other value as a row position.
        super.onClick(dialogInterface, pos);
        switch (pos) {
            case Dialog.BUTTON_NEUTRAL:
                onResult(Dialog.BUTTON_POSITIVE);
                break;
            case Dialog.BUTTON_NEGATIVE:
                //do nothing
                break;
            default:
                // pos indexes the list as currently shown, which may be a filtered subset, so the
                // item and the index stored on it come from the visible rows.
                SelectItem item = adapter.getItem(pos);
                item.setSelectedIndex(pos);
                // Kept in the fragment arguments under "selected" so code reading those arguments
                // can retrieve the choice.
                getArguments().putSerializable("selected", item);
                if (listener != null) {
                    listener.onItemSelected(getArguments().getInt("requestCode"), item);
                }
                break;
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int tag, SelectItem selectItem);
    }

    private static class MakeListAdapter extends SingleTypeAdapter<SelectItem> implements Filterable {
        public MakeListAdapter(final LayoutInflater inflater, final ArrayList<SelectItem> list, final String selectedCode) {
            super(inflater, R.layout.make_item);
            this.selectedCode = selectedCode;
            setItems(list);
        }

        private final String selectedCode;
        private List<SelectItem> originalData = null;
        private List<SelectItem> filteredData = null;
        private ItemFilter mFilter = new ItemFilter();

        public void setItems(final List<SelectItem> items, boolean updateOriginalData) {
            setItems(items);
            if (updateOriginalData)
                originalData = items;
        }

        /**
         * Uses the item's own id rather than its position, so an id stays with its item when
         * filtering reorders or removes rows.
         */
        public long getItemId(final int position) {
            return getItem(position).getId();
        }

        @Override
        protected int[] getChildViewIds() {
            // The array order sets the child indexes used in update: 0 is the title text, 1 is the
            // radio button.
            return new int[]{R.id.list_item_entry_title, R.id.rb_selected};
        }

        @Override
        protected void update(final int position, final SelectItem item) {
            setText(0, item.getName());
            // Only rows whose code equals selectedCode are checked; a null selectedCode checks
            // none, since equals(null) is false.
            setChecked(1, item.getCode().equals(selectedCode));
        }


        @Override
        public Filter getFilter() {
            return mFilter;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Both the constraint and each name are lowercased, so matching ignores case; an
                // empty constraint matches every item because contains("") is true.
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                List<SelectItem> list = originalData;

                int count = list.size();
                // Sized to the full list, the most matches possible.
                final List<SelectItem> matches = new ArrayList<SelectItem>(count);

                for (SelectItem item : list) {
                    if (item.getName().toLowerCase().contains(filterString)) {
                        matches.add(item);
                    }
                }

                results.values = matches;
                results.count = matches.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls publishResults on the UI thread after performFiltering finishes, so
                // the adapter is only changed there; the cast holds because performFiltering
                // always stores an ArrayList.
                filteredData = (ArrayList<SelectItem>) results.values;
                setItems(filteredData, false);
            }
        }
    }
}
