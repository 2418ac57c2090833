/*
 * Parses a string resource as HTML and sets it as the text of the given view, which must be a
 * TextView.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class ViewUtil {

    /** v 는 TextView(또는 Button) 이다. */
    public static void setHtmlText(Context context, View v, int stringRes) {
        ((TextView) v).setText(Html.fromHtml(context.getString(stringRes)));
    }
}
