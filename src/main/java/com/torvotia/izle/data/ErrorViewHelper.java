package com.torvotia.izle.data;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotia.izle.R;

/**
 * Shows a list screen's error layout: its textview_error gets the message and its button_retry
 * runs the retry.
 */
public class ErrorViewHelper {

    public static void showError(LinearLayout errorLayout, String message, View.OnClickListener retry) {
        if (errorLayout == null) {
            return;
        }
        errorLayout.setVisibility(View.VISIBLE);
        ((TextView) errorLayout.findViewById(R.id.textview_error)).setText(message);
        errorLayout.findViewById(R.id.button_retry).setOnClickListener(retry);
    }
}
