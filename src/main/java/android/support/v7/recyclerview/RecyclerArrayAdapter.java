/*
 * Lays out one RecyclerView list in three parts: header rows, then the public arrBody list, then
 * footer rows. It maps each adapter position to one of these parts. Each header and footer row
 * carries its own view type. A header either brings a ready ViewHolder or a data item whose holder
 * a subclass creates. onCreateViewHolder finds the source of a holder by searching the header and
 * footer rows for the view type, and each mutator calls notifyDataSetChanged after it changes a
 * list.
 */
package android.support.v7.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 행 순서: 헤더, 본문(arrBody), 푸터.
 * 헤더는 고정 ViewHolder(addHeaderViewHolder) 또는 데이터 항목(addHeaderItem), 푸터는 고정 ViewHolder 이다.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One header or footer row: holder is set for a fixed row and item for a data header, and the
     * other one stays null.
     */
    private static class Row {
        final int viewType;
        final RecyclerView.ViewHolder holder;
        final Object item;

        Row(int viewType, RecyclerView.ViewHolder holder, Object item) {
            this.viewType = viewType;
            this.holder = holder;
            this.item = item;
        }
    }

    public ArrayList<T> arrBody = new ArrayList<>();
    private final ArrayList<Row> headers = new ArrayList<>();
    private final ArrayList<Row> footers = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int headerIndex);

    public abstract void onBindBodyViewHolder(RecyclerView.ViewHolder viewHolder, int bodyIndex);

    /**
     * Reached only for a view type that matches a data header and no fixed header or footer, so a
     * subclass that calls addHeaderItem has to override it.
     */
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("no header item view holder for viewType " + viewType);
    }

    /**
     * Every body row has type 0 unless overridden, and an override must avoid the header and
     * footer types, or onCreateViewHolder hands out a fixed row's holder for it.
     */
    public int getBodyViewType(int bodyIndex) {
        return 0;
    }

    public void addHeaderViewHolder(int viewType, RecyclerView.ViewHolder holder) {
        headers.add(new Row(viewType, holder, null));
        notifyDataSetChanged();
    }

    public void addHeaderItem(int viewType, Object item) {
        headers.add(new Row(viewType, null, item));
        notifyDataSetChanged();
    }

    public Object getHeaderItem(int headerIndex) {
        return headers.get(headerIndex).item;
    }

    public void addFooterViewHolder(int viewType, RecyclerView.ViewHolder holder) {
        footers.add(new Row(viewType, holder, null));
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getBodyCount() {
        return arrBody.size();
    }

    public T getItem(int bodyIndex) {
        return arrBody.get(bodyIndex);
    }

    public void add(T item) {
        arrBody.add(item);
        notifyDataSetChanged();
    }

    public void add(int index, T item) {
        arrBody.add(index, item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        arrBody.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // The list changes and is notified only when an equal item was present, and only its first
        // occurrence is removed.
        if (arrBody.remove(item))
            notifyDataSetChanged();
    }

    public void notifyItemChanged(T item) {
        int i = arrBody.indexOf(item);
        // Adapter positions count the headers first: with 2 headers, body index 1 is notified as
        // position 3. An item that is not found gives -1 and nothing is notified.
        if (i >= 0)
            notifyItemChanged(headers.size() + i);
    }

    /** 본문만 비운다. */
    public void clear() {
        arrBody.clear();
        notifyDataSetChanged();
    }

    /** 헤더와 푸터는 항상, 본문은 withBody 일 때 비운다. */
    public void clear(boolean withBody) {
        headers.clear();
        footers.clear();
        if (withBody)
            arrBody.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + arrBody.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int h = headers.size();
        if (position < h)
            return headers.get(position).viewType;
        // Example: with 2 headers, 3 body items and 1 footer, positions 0-1 are headers, 2-4 are
        // body indexes 0-2, and 5 is footer 0.
        if (position < h + arrBody.size())
            return getBodyViewType(position - h);
        return footers.get(position - h - arrBody.size()).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean isHeaderItem = false;
        // A matching fixed header returns its own holder at once. A matching data header only
        // marks the type, so a later fixed header or footer with the same type still wins.
        for (Row row : headers) {
            if (row.viewType == viewType) {
                if (row.holder != null) return row.holder;
                isHeaderItem = true;
            }
        }
        for (Row row : footers)
            if (row.viewType == viewType) return row.holder;
        return isHeaderItem ? onCreateHeaderItemViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int h = headers.size();
        // Fixed headers are used as given and are not bound, and only data headers reach
        // onBindHeaderViewHolder with their header index. Footer positions fall through with no
        // bind.
        if (position < h) {
            if (headers.get(position).holder == null)
                onBindHeaderViewHolder(holder, position);
        } else if (position < h + arrBody.size()) {
            onBindBodyViewHolder(holder, position - h);
        }
    }
}
