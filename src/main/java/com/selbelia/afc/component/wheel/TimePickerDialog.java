/*
 * Shows a bottom-anchored date picker whose year, month and day wheels stay within a min–max
 * range, with an extra final year entry LONG_TERM when the driver-licence flag is set. The Builder
 * fills the fields, onCreateDialog calls initView, and initView clamps the range and start date,
 * fills the years and derives the month and day lists from the selection. A year change rebuilds
 * months then days, a month change rebuilds days, and each rebuild keeps the old number where the
 * new list allows. Sure reports the selection in milliseconds to OnDateSetListener and dismisses;
 * cancel only dismisses.
 */
package com.selbelia.afc.component.wheel;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selbelia.afc.R;
import com.selbelia.afc.component.wheel.adapters.ArrayWheelAdapter;
import com.selbelia.afc.component.wheel.config.DefaultConfig;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnDateSetListener;
import com.selbelia.afc.component.wheel.wheel.OnWheelChangedListener;
import com.selbelia.afc.component.wheel.wheel.WheelView;

import java.util.Calendar;

/**
 * 底部年月日选择器，范围 [min, max]。setDriverLicense(true) 时年份最后多一项"长期"，
 * 选它回调 max 之后一年的时间（调用方按年份认出"长期"）。
 */
public class TimePickerDialog extends DialogFragment implements View.OnClickListener {

    public static final String LONG_TERM = "长期";
    /**
     * 365 fixed days in milliseconds, not a calendar year, so a span that includes February 29
     * ends one calendar day short of the same date.
     */
    private static final long ONE_YEAR = 365L * 24 * 60 * 60 * 1000;

    private Type mType = DefaultConfig.TYPE;
    /**
     * Epoch milliseconds. initView raises max to min if it is smaller and clamps current into the
     * range, so an unset current of 0 starts at min when min is positive.
     */
    private long mMinMillseconds;
    private long mMaxMillseconds;
    private long mCurrentMillseconds;
    /**
     * Adds LONG_TERM as the last year entry. That entry has no months or days and is reported as
     * mMaxMillseconds + ONE_YEAR.
     */
    private boolean mDriverLicense;
    private OnDateSetListener mCallBack;

    private WheelView mYearWheel;
    private WheelView mMonthWheel;
    private WheelView mDayWheel;
    private final Calendar mMin = Calendar.getInstance();
    private final Calendar mMax = Calendar.getInstance();
    /**
     * Texts on the three wheels, indexed like each wheel's current item. Months and days are
     * zero-padded numbers, or "--" under LONG_TERM.
     */
    private String[] mYears;
    private String[] mMonths;
    private String[] mDays;

    /**
     * Setters write into the single dialog made here, so build() returns that same object each
     * time.
     */
    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            mDialog.mMinMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mDialog.mMaxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mDialog.mCurrentMillseconds = millseconds;
            return this;
        }

        /**
         * 证件有效期：年份后多一项"长期"
         */
        public Builder setDriverLicense(boolean driverLicense) {
            mDialog.mDriverLicense = driverLicense;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            mDialog.mCallBack = callBack;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }

    public TimePickerDialog() {
    }

    /**
     * Sizes the window on each resume: full width, picker_height tall, anchored at the bottom.
     * onCreateDialog has already created the dialog by then.
     */
    @Override
    public void onResume() {
        super.onResume();
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.picker_height);
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;
    }

    /**
     * Fills the wheels in the order year, month, day, since each update reads the wheel before it.
     * The change listeners are added last, so these first setCurrentItem calls rebuild nothing.
     */
    View initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.timepicker_layout, null);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvSure = (TextView) rootView.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        rootView.findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
        tvTitle.setText("");
        tvCancel.setText("取消");
        tvSure.setText("确定");
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        tvCancel.setTextColor(getResources().getColor(R.color.black));
        tvSure.setTextColor(Color.parseColor("#f5222d"));
        mYearWheel = (WheelView) rootView.findViewById(R.id.wheelViewYear);
        mMonthWheel = (WheelView) rootView.findViewById(R.id.wheelViewMonth);
        mDayWheel = (WheelView) rootView.findViewById(R.id.wheelViewDay);

        if (mMaxMillseconds < mMinMillseconds) {
            mMaxMillseconds = mMinMillseconds;
        }
        mMin.setTimeInMillis(mMinMillseconds);
        mMax.setTimeInMillis(mMaxMillseconds);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(Math.max(mMinMillseconds, Math.min(mMaxMillseconds, mCurrentMillseconds)));

        int minYear = mMin.get(Calendar.YEAR);
        int maxYear = mMax.get(Calendar.YEAR);
        // Years run from min to max: 2020 and 2022 give 3 entries, or 4 with the flag, and the
        // loop leaves the last slot for LONG_TERM.
        mYears = new String[maxYear - minYear + 1 + (mDriverLicense ? 1 : 0)];
        for (int i = 0; i <= maxYear - minYear; i++) {
            mYears[i] = String.valueOf(minYear + i);
        }
        if (mDriverLicense) {
            mYears[mYears.length - 1] = LONG_TERM;
        }
        mYearWheel.setViewAdapter(new ArrayWheelAdapter<String>(rootView.getContext(), mYears));
        mYearWheel.setCurrentItem(current.get(Calendar.YEAR) - minYear);
        updateMonths();
        // The month index counts from the first month shown. With min in March and current in May
        // of the same year, mMonths starts at "03" and the index is 5 − 3 = 2.
        mMonthWheel.setCurrentItem(current.get(Calendar.MONTH) + 1 - Integer.parseInt(mMonths[0]));
        updateDays();
        mDayWheel.setCurrentItem(current.get(Calendar.DAY_OF_MONTH) - Integer.parseInt(mDays[0]));

        mYearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateMonths();
                updateDays();
            }
        });
        mMonthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        });
        return rootView;
    }

    private boolean isLongTerm() {
        return LONG_TERM.equals(mYears[mYearWheel.getCurrentItem()]);
    }

    /**
     * Callers check isLongTerm first, since parsing LONG_TERM throws NumberFormatException.
     */
    private int selectedYear() {
        return Integer.parseInt(mYears[mYearWheel.getCurrentItem()]);
    }

    /**
     * 月份列表随年份变：最小年从最小月开始，最大年到最大月为止；"长期"没有月日。
     */
    private void updateMonths() {
        // The old month text is read before mMonths is replaced. It is null on the first call,
        // which puts the wheel at index 0.
        String old = mMonths == null ? null : mMonths[mMonthWheel.getCurrentItem()];
        if (isLongTerm()) {
            mMonths = new String[]{"--"};
        } else {
            int year = selectedYear();
            int from = year == mMin.get(Calendar.YEAR) ? mMin.get(Calendar.MONTH) + 1 : 1;
            int to = year == mMax.get(Calendar.YEAR) ? mMax.get(Calendar.MONTH) + 1 : 12;
            mMonths = range(from, to);
        }
        mMonthWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mMonths));
        // setViewAdapter clamps the wheel silently. setCurrentItem then moves to the kept month
        // and, if the index changed, fires the month listener, so during a year change days may be
        // rebuilt twice with the same result.
        mMonthWheel.setCurrentItem(keep(mMonths, old));
    }

    private void updateDays() {
        String old = mDays == null ? null : mDays[mDayWheel.getCurrentItem()];
        if (isLongTerm()) {
            mDays = new String[]{"--"};
        } else {
            int year = selectedYear();
            int month = Integer.parseInt(mMonths[mMonthWheel.getCurrentItem()]);
            Calendar c = Calendar.getInstance();
            // clear() drops the time and other fields so getActualMaximum sees only year and
            // month: February of a leap year gives 29.
            c.clear();
            c.set(year, month - 1, 1);
            // Day bounds tighten only in the boundary months. With min on the 15th of March, March
            // of the min year starts at 15 and April at 1.
            boolean minMonth = year == mMin.get(Calendar.YEAR) && month == mMin.get(Calendar.MONTH) + 1;
            boolean maxMonth = year == mMax.get(Calendar.YEAR) && month == mMax.get(Calendar.MONTH) + 1;
            int from = minMonth ? mMin.get(Calendar.DAY_OF_MONTH) : 1;
            int to = maxMonth ? mMax.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
            mDays = range(from, to);
        }
        mDayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mDays));
        mDayWheel.setCurrentItem(keep(mDays, old));
    }

    private static String[] range(int from, int to) {
        String[] values = new String[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.format("%02d", from + i);
        }
        return values;
    }

    /** 新列表里保留原来选的值；没有时取最接近的一端 */
    private static int keep(String[] values, String old) {
        // No old value, or a move to or from LONG_TERM, leaves no number to keep, so the first
        // entry is chosen.
        if (old == null || "--".equals(old) || "--".equals(values[0])) {
            return 0;
        }
        // The lists hold consecutive numbers, so the old value sits at value − first, clamped. Old
        // "02" against "03"…"12" gives 0 ("03"); old "11" against "01"…"06" gives 10, clamped to 5
        // ("06").
        int value = Integer.parseInt(old);
        int first = Integer.parseInt(values[0]);
        return Math.max(0, Math.min(values.length - 1, value - first));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            sureClicked();
        }
    }

    void sureClicked() {
        long millseconds;
        if (isLongTerm()) {
            // A year past max, beyond any date the wheels offer.
            millseconds = mMaxMillseconds + ONE_YEAR;
        } else {
            Calendar c = Calendar.getInstance();
            // Starting from min keeps min's time of day, because only year, month and day are
            // replaced. So min at 08:30 gives 08:30 on the chosen day.
            c.setTimeInMillis(mMinMillseconds);
            c.set(selectedYear(), Integer.parseInt(mMonths[mMonthWheel.getCurrentItem()]) - 1,
                    Integer.parseInt(mDays[mDayWheel.getCurrentItem()]));
            millseconds = c.getTimeInMillis();
        }
        if (mCallBack != null) {
            mCallBack.onDateSet(this, millseconds);
        }
        dismiss();
    }
}
