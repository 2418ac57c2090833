/*
 * Shows the titles of the data items of one Fm_HomeData.DATA_FILTER in a plain ListView. The
 * filter travels by name in the fragment arguments and is read back in setThrowArguments.
 * initViews builds the list and its adapter, then loads the first list. reload asks the server for
 * the filter's data list and replaces the rows with the "title" of each entry of the "Data" array.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data items (titles) of one Fm_HomeData.DATA_FILTER.
 */
public class Fm_DataLine extends FragmentBase {
    public ListView lvData;
    private ArrayAdapter<String> adapter;
    /**
     * PHOTO is used until the arguments say otherwise, and it is also the fallback when the
     * argument is missing.
     */
    private Fm_HomeData.DATA_FILTER filter = Fm_HomeData.DATA_FILTER.PHOTO;

    public Fm_DataLine() {
        super(R.layout.fm_data_line);
    }

    static Fm_DataLine newInstance(Fm_HomeData.DATA_FILTER filter) {
        Fm_DataLine fm = new Fm_DataLine();
        Bundle args = new Bundle();
        args.putString("filter", filter.name());
        fm.setArguments(args);
        return fm;
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        filter = Fm_HomeData.DATA_FILTER.valueOf(args.getString("filter", filter.name()));
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        lvData = (ListView) v.findViewById(R.id.lvData);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        lvData.setAdapter(adapter);
        reload();
    }

    public void reload() {
        // There is no adapter before initViews, so reload does nothing until the views exist.
        if (adapter == null) return;
        RequestData.get().request(InitUrlHelper.getDataList(filter.name(), new RequestBundle<String>()), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                try {
                    JSONArray items = new JSONObject(rawJson).getJSONArray("Data");
                    // The rows are cleared only after the "Data" array is found, so a failure
                    // there keeps the old rows. A bad entry later leaves the rows added before it.
                    // Each add refreshes the list, since an ArrayAdapter notifies on change by
                    // default.
                    adapter.clear();
                    for (int i = 0; i < items.length(); i++)
                        adapter.add(items.getJSONObject(i).getString("title"));
                } catch (JSONException e) {
                    L.p(e);
                }
            }
        });
    }

    void scrollToTop() {
        // Selecting position 0 jumps back to the first title. There is no list before initViews,
        // so the call then does nothing.
        if (lvData != null) lvData.setSelection(0);
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }
}
