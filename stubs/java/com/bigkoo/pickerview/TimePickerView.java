// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), not the real library; written from the app's calls.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker dialog: a title, a cancel and a submit button and a DatePicker limited to the range.
 * Submit hands the picked date to the OnTimeSelectListener and closes the dialog.
 * <p>
 * The stand-in has the year, month and day columns only. A column that setType hides, and the
 * hour, minute and second, keep the value of setDate (now when not set), as hidden wheels do.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        /**
         * @param v the view the picker was shown for; null, as show() takes none
         */
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private String textContentCancel = "取消";
        private String textContentConfirm = "确定";
        private String textContentTitle = "";
        private int textSizeTitle = 18;
        private int textColorTitle = 0xFF000000;
        private int textColorConfirm = 0xFF057DFF;
        private int textColorCancel = 0xFF057DFF;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private boolean cancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /**
         * Which columns show: year, month, day, hours, minutes, seconds.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String textCancel) {
            this.textContentCancel = textCancel;
            return this;
        }

        public Builder setSubmitText(String textConfirm) {
            this.textContentConfirm = textConfirm;
            return this;
        }

        /**
         * In sp.
         */
        public Builder setTitleSize(int textSizeTitle) {
            this.textSizeTitle = textSizeTitle;
            return this;
        }

        public Builder setTitleText(String textTitle) {
            this.textContentTitle = textTitle;
            return this;
        }

        public Builder setTitleColor(int textColorTitle) {
            this.textColorTitle = textColorTitle;
            return this;
        }

        public Builder setSubmitColor(int textColorConfirm) {
            this.textColorConfirm = textColorConfirm;
            return this;
        }

        public Builder setCancelColor(int textColorCancel) {
            this.textColorCancel = textColorCancel;
            return this;
        }

        /**
         * The date shown when the picker opens.
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * Whether a touch outside the dialog closes it.
         */
        public Builder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final DatePickerDialog dialog;

    private TimePickerView(final Builder builder) {
        final Calendar initial = Calendar.getInstance();
        if (builder.date != null) {
            initial.setTimeInMillis(builder.date.getTimeInMillis());
        }
        // The picker here is the platform DatePickerDialog, unlike the library, which draws its
        // own scrolling wheel columns, so its look and layout differ from the app's real screen.
        dialog = new DatePickerDialog(builder.context, null,
                initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        final DatePicker picker = dialog.getDatePicker();
        if (builder.startDate != null) {
            picker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            picker.setMaxDate(builder.endDate.getTimeInMillis());
        }

        TextView title = new TextView(builder.context);
        title.setText(builder.textContentTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSizeTitle);
        title.setTextColor(builder.textColorTitle);
        title.setGravity(Gravity.CENTER);
        int padding = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        dialog.setCustomTitle(title);

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.textContentCancel, (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.textContentConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                picker.clearFocus();
                Calendar picked = Calendar.getInstance();
                picked.setTimeInMillis(initial.getTimeInMillis());
                if (builder.type[0]) {
                    picked.set(Calendar.YEAR, picker.getYear());
                }
                if (builder.type[1]) {
                    picked.set(Calendar.MONTH, picker.getMonth());
                }
                if (builder.type[2]) {
                    picked.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
                }
                picked.set(Calendar.MILLISECOND, 0);
                if (builder.timeSelectListener != null) {
                    builder.timeSelectListener.onTimeSelect(picked.getTime(), null);
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.textColorConfirm);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.textColorCancel);
            }
        });
        dialog.setCanceledOnTouchOutside(builder.cancelable);
    }

    public void show() {
        dialog.show();
    }
}
