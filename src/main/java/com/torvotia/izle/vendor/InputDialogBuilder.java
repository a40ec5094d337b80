/*
 * Extends the alert dialog builder so a dialog can carry a single centred EditText of a chosen
 * input type as its view. It keeps that field so it can be read when a button is clicked.
 */
package com.torvotia.izle.vendor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputDialogBuilder extends AlertDialog.Builder {

    private EditText editText;

    public InputDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Giris alaninin sayi degeri alacagini belirler
     */
    public AlertDialog.Builder useNumericInput() {
        return this.attachInput(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Girisi kendi secin
     * @param inputType Ornek kullanim: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
     */
    public AlertDialog.Builder attachInput(int inputType) {
        // A new field is created on each call and replaces the dialog view, so getEditText returns
        // the latest one. It stays null until this method runs.
        editText = new EditText(getContext());
        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setGravity(Gravity.CENTER);
        // Gravity centres the text on every version, while text alignment exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        editText.setLayoutParams(inputLayoutParams);
        editText.setInputType(inputType);
        setView(editText);
        // The return type is the base builder, so callers that chain further calls must keep their
        // own reference to reach getEditText.
        return this;
    }

    public EditText getEditText() {
        return editText;
    }
}
