/*
 * Stand-in for the date dialog (net.simonvt.datepicker.DatePickDialog), which no registry here serves: a
 * dialog over Android's DatePicker that hands back year, zero-based month and day.
 */
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class DatePickDialog {
    public interface IgetDate {
        void getDate(int year, int month, int day);
    }

    private final AlertDialog dialog;

    public DatePickDialog(Context context, final IgetDate callback, String title, String positive, String negative) {
        final DatePicker picker = new DatePicker(context);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.getDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    }
                })
                .setNegativeButton(negative, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
