package io.bluemoon.activity.userpage;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/** A user page tab's custom view: its title and its count. */
public class VH_Tab {

    public TextView tvTitle;
    public TextView tvCount;

    /** Installs the custom view on the tab, titled with the tab's own text. */
    public static VH_Tab init(Context context, TabLayout.Tab tab) {
        View v = LayoutInflater.from(context).inflate(R.layout.tab_userpage, null);
        VH_Tab vh = new VH_Tab();
        vh.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        vh.tvCount = (TextView) v.findViewById(R.id.tvCount);
        vh.tvTitle.setText(tab.getText());
        tab.setCustomView(v);
        return vh;
    }

    public void selected() {
        setColor(R.color.mainColor);
    }

    public void deselected() {
        setColor(R.color.textTab);
    }

    private void setColor(int colorRes) {
        int color = ContextCompat.getColor(tvTitle.getContext(), colorRes);
        tvTitle.setTextColor(color);
        tvCount.setTextColor(color);
    }
}
