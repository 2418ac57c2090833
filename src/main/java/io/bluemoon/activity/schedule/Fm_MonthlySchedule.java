/*
 * Shows the current month's schedule. initViews takes the year and month from the device clock and
 * shows them as a header. It attaches an empty ArrayAdapter to the list and requests that month's
 * schedules from the server. Rows are added to the adapter as the reply is parsed, so the list
 * fills in after the view is already on screen.
 */
package io.bluemoon.activity.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * The schedule tab: this month's schedule from the server, one row per entry ("date  title").
 */
public class Fm_MonthlySchedule extends FragmentBase {
    public ListView lvSchedule;
    private ArrayAdapter<String> adapter;

    public Fm_MonthlySchedule() {
        super(R.layout.fm_monthly_schedule);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0. For March it returns 2, month becomes 3, and the header
        // reads the year followed by ".3".
        int month = now.get(Calendar.MONTH) + 1;
        ((TextView) v.findViewById(R.id.tvMonth)).setText(year + "." + month);

        lvSchedule = (ListView) v.findViewById(R.id.lvSchedule);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        lvSchedule.setAdapter(adapter);

        // The same year and month go into the request, so the header and the rows describe the
        // same month.
        RequestData.get().request(InitUrlHelper.getSchedule(year, month), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                try {
                    JSONArray schedules = new JSONObject(rawJson).getJSONArray("Schedules");
                    for (int i = 0; i < schedules.length(); i++) {
                        JSONObject schedule = schedules.getJSONObject(i);
                        // Each row is the date, two spaces, then the title. If an entry lacks
                        // either field, the exception ends the loop and the rows already added
                        // stay.
                        adapter.add(schedule.getString("date") + "  " + schedule.getString("title"));
                    }
                } catch (JSONException e) {
                    L.p(e);
                }
            }
        });
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }
}
