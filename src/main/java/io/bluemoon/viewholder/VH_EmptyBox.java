/*
 * Builds a RecyclerView row that is a plain View with a fixed height given in dp and a background
 * resource; no layout is inflated, and only the inflater's context is used.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bluemoon.utils.DimUtil;

/**
 * 높이(dp)와 배경만 있는 빈 행. parent 는 쓰지 않으므로 null 이어도 된다.
 */
public class VH_EmptyBox extends RecyclerView.ViewHolder {

    public VH_EmptyBox(View itemView) {
        super(itemView);
    }

    public static VH_EmptyBox create(LayoutInflater inflater, ViewGroup parent, int heightDp, int backgroundRes) {
        View v = new View(inflater.getContext());
        // Width fills the list; the height is converted from dp to pixels and truncated to a whole
        // number.
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DimUtil.getPxByDp(inflater.getContext(), heightDp)));
        v.setBackgroundResource(backgroundRes);
        return new VH_EmptyBox(v);
    }
}
