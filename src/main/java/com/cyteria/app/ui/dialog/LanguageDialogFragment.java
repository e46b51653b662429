/*
 * Presents a list of languages in a multiple-choice dialog and reports which rows are checked when
 * the user saves. The LanguageType list and a list of selected strings travel in the fragment
 * arguments and are read in onCreateView. onViewCreated binds the list to a LanguageAdapter using
 * the platform multiple-choice row layout. It then pre-checks each row whose getHas() is true.
 * Pressing the save button sends the ListView's checked positions to the target fragment through
 * OnAddDialogFragmentData. Any click then closes the dialog.
 */
package com.cyteria.app.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cyteria.app.R;
import com.cyteria.app.domain.repository.api.model.experiments.models.LanguageType;
import com.cyteria.app.ui.adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.List;

public class LanguageDialogFragment extends BJDialogFragment implements View.OnClickListener {
    private ArrayList<LanguageType> languageList;
    private ListView mLanguageList;
    private Dialog mDialog;
    private Button mSaveBtn;
    private LanguageAdapter mLanguageAdapter;
    private OnAddDialogFragmentData mCallBack;
    /**
     * The initial empty list is replaced by the "SelectedChoices" argument in onCreateView.
     */
    private List<String> mSelectedChoices = new ArrayList<>();

    /**
     * The language list is stored as parcelables, so LanguageType must be Parcelable for
     * putParcelableArrayList to accept it.
     */
    public static LanguageDialogFragment getInstance(ArrayList<LanguageType> lang, ArrayList<String> selectedChoices) {
        LanguageDialogFragment languageFragment = new LanguageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("Selectedlanguage", lang);
        bundle.putStringArrayList("SelectedChoices", selectedChoices);
        languageFragment.setArguments(bundle);

        return languageFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_language, container, false);
        mLanguageList = (ListView) rootView.findViewById(R.id.list);
        mSaveBtn = (Button) rootView.findViewById(R.id.action_home);
        // The opener must set a target fragment that implements OnAddDialogFragmentData; otherwise
        // this cast throws ClassCastException.
        mCallBack = (OnAddDialogFragmentData) getTargetFragment();
        // These arguments are read here, before onViewCreated builds the adapter and calls
        // setValue with languageList.
        languageList = getArguments().getParcelableArrayList("Selectedlanguage");
        mSelectedChoices = getArguments().getStringArrayList("SelectedChoices");
        mSaveBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mLanguageAdapter = new LanguageAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice,
                languageList);
        mLanguageList.setAdapter(mLanguageAdapter);
        // Pre-checking has to follow setAdapter, because setItemChecked marks rows by position in
        // the list's adapter.
        setValue();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_home) {
            // With an empty language list the callback receives null rather than an empty array.
            // With rows, it receives positions into languageList, e.g. key 2 mapped to true when
            // the third language is checked.
            SparseBooleanArray checked = null;
            if (languageList.size() > 0) {
                checked = mLanguageList.getCheckedItemPositions();
            }
            mCallBack.onUpdateLanguageData(checked);
        }
        // This runs for any view routed to onClick, so the dialog closes even when nothing is
        // sent.
        mDialog.dismiss();
    }

    /**
     * The target fragment implements this to receive checked positions keyed by row index, or
     * null.
     */
    public interface OnAddDialogFragmentData {
        void onUpdateLanguageData(SparseBooleanArray checkedItem);
    }

    /**
     * Copies each language's getHas() flag into the list's checked state. Rows whose flag is false
     * are left as they are, so a list with flags false, true, true checks only positions 1 and 2.
     */
    private void setValue() {
        for (int i = 0; i < languageList.size(); i++) {
            if (languageList.get(i).getHas()) {
                mLanguageList.setItemChecked(i, true);
            }
        }
    }
}
