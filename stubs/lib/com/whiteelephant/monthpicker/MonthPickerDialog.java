package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Stand-in for the MonthPicker library (not served by any registry here): a dialog with a month
 * and a year wheel; OK hands the month (0-11) and the year to the listener.
 */
public class MonthPickerDialog {
    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener listener;
        private final NumberPicker month, year;
        private String title;

        public Builder(Context context, OnDateSetListener listener, int activatedYear, int activatedMonth) {
            this.context = context;
            this.listener = listener;
            month = new NumberPicker(context);
            month.setMinValue(1);
            month.setMaxValue(12);
            month.setValue(activatedMonth + 1);
            year = new NumberPicker(context);
            year.setMinValue(activatedYear);
            year.setMaxValue(activatedYear);
            year.setValue(activatedYear);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMinYear(int minYear) {
            year.setMinValue(minYear);
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            year.setMaxValue(maxYear);
            return this;
        }

        public MonthPickerDialog build() {
            LinearLayout wheels = new LinearLayout(context);
            wheels.addView(month);
            wheels.addView(year);
            return new MonthPickerDialog(new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(wheels)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onDateSet(month.getValue() - 1, year.getValue());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create());
        }
    }
}
