package io.bluemoon.common.network;

import android.content.Context;
import android.support.v7.recyclerview.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;

import java.util.HashMap;

/** Paging state of one list (its view, adapter, page size, where the next page starts) plus request parameters. */
public class RequestBundle<T> {
    public RecyclerView listView;
    public RecyclerArrayAdapter<T> adapter;
    public int displayCount = 20;
    public int lastTargetID = 0;
    public boolean isRefreshing, isEndOfList, isClearAdapter_BeforeAddAllList_Once;
    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public RequestBundle() {
    }

    public RequestBundle(Context context, RecyclerView listView, RecyclerArrayAdapter<T> adapter) {
        setListViewAndAdapter(context, listView, adapter, false, false);
    }

    /** The two flags (every caller passes true, true) change nothing here: the adapters ask for their pages. */
    public void setListViewAndAdapter(Context context, RecyclerView listView, RecyclerArrayAdapter<T> adapter, boolean flag1, boolean flag2) {
        this.listView = listView;
        this.adapter = adapter;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public int getInt(String key, int def) {
        Object v = params.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    /** Rows loaded so far. */
    public int getCount() {
        return adapter == null ? 0 : adapter.getBodyCount();
    }

    /** Back to the first page; withAdapter also clears the loaded rows (the second flag: callers pass false, nothing more). */
    public void reset(boolean withAdapter, boolean flag) {
        lastTargetID = 0;
        isEndOfList = false;
        isRefreshing = false;
        if (withAdapter && adapter != null)
            adapter.clear();
    }

    public boolean isCanGetData() {
        return !isRefreshing && !isEndOfList;
    }
}
