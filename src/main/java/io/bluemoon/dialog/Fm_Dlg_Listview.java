/*
 * Shows a dialog listing string resources and hands the tapped row back to the host activity. show
 * puts the ids in the arguments, and onCreateView turns them into titles and makes each row's item
 * id its string id, so the activity tells rows apart by resource rather than by position.
 */
package io.bluemoon.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

/**
 * A list dialog of string resources. A tapped row is reported to the activity's
 * DlgOnItemClickListener with the row's string id as the item id, then the dialog closes.
 */
public class Fm_Dlg_Listview extends DialogFragment {

    /**
     * Implemented by the activity that hosts the dialog; id is the tapped row's string resource id
     * and dialogFragment is the dialog itself.
     */
    public interface DlgOnItemClickListener {
        void onDlgLvItemClick(AdapterView<?> parent, View v, int rawPosition, long id, DialogFragment dialogFragment);
    }

    public static Fm_Dlg_Listview show(FragmentActivity activity, int... stringIds) {
        Fm_Dlg_Listview dlg = new Fm_Dlg_Listview();
        Bundle args = new Bundle();
        args.putIntArray("stringIds", stringIds);
        dlg.setArguments(args);
        dlg.show(activity.getSupportFragmentManager(), "Fm_Dlg_Listview");
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dlg_listview, container, false);
        final int[] ids = getArguments().getIntArray("stringIds");
        String[] titles = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
            titles[i] = getString(ids[i]);

        ListView lvDialog = (ListView) v.findViewById(R.id.lvDialog);
        lvDialog.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles) {
            @Override
            public long getItemId(int position) {
                // Makes the id passed to onItemClick the string resource. For example, show(a,
                // R.string.editPost, R.string.deletePost) gives id R.string.deletePost for the
                // second row.
                return ids[position];
            }
        });
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof DlgOnItemClickListener)
                    ((DlgOnItemClickListener) getActivity()).onDlgLvItemClick(parent, view, position, id, Fm_Dlg_Listview.this);
                // The dialog closes after every tap, even when the activity is not a listener and
                // nothing is reported.
                dismissAllowingStateLoss();
            }
        });
        return v;
    }
}
