/*
 * Builds the sleep timer dialog: a numeric input whose OK button hands the raw EditText to the
 * listener, which parses it and starts the timer. When the listener's app reports a running timer,
 * the dialog also gets a Stop button and an "active" message. The builder reference is kept
 * because the chained calls return the base builder type, which has no getEditText.
 */
package com.torvotia.izle.vendor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.torvotia.izle.App;
import com.torvotia.izle.R;

public class SleepTimerDialog {


    /**
     * Uyku modu dialog oluşturur
     * @param context kontext
     * @param listener listener
     * @return AlertDialog
     */
    public static AlertDialog createSleepDialog(Context context, SleepDialogListener listener) {

        final InputDialogBuilder builder = new InputDialogBuilder(context);
        builder.useNumericInput()
                .setTitle(R.string.auto_sleep)
                .setMessage(R.string.select_auto_sleep_time_in_minutes)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The field is read at click time, so it holds whatever the user
                            // typed, possibly nothing.
                            listener.onTimeInput(builder.getEditText());
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton(R.string.dialog_cancel, null);

        // Both getSleepTimer() and its timer must be non-null. A null listener skips this block,
        // leaving only OK and Cancel.
        if (listener != null &&
                listener.getApp().getSleepTimer() != null &&
                listener.getApp().getSleepTimer().getTimer() != null) {


            //uyku modunu durdurma butonunu ekle
            builder.setNeutralButton(context.getString(R.string.stop), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //zamanlayiciyi bitir
                    listener.getApp().stopSleepTimer();
                }
            });

            //uyku modu aktifken gosterilecek mesaji belirle
            builder.setMessage(context.getString(R.string.select_auto_sleep_time_in_minutes) + ". Uyku modu şimdi aktif");
        }

        return builder.create();
    }


    public interface SleepDialogListener {
        void onTimeInput(EditText editText);
        App getApp();
    }
}
