/*
 * Shows a bottom-anchored dialog where a start time and an end time are chosen on two wheels that
 * share one string list from a SleepTimeHelper. The selected entries go back to the caller as
 * strings. The Builder collects the helper and the callback in a SleepTimePickerConfig, and
 * build() passes it through the private factory. initView binds the wheels to the helper, and each
 * wheel's change listener lets the helper reposition the other wheel. Confirming reads both
 * selected entries, hands them to the callback and dismisses the dialog.
 */
package com.selbelia.afc.component.wheel.wheel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selbelia.afc.R;
import com.selbelia.afc.component.wheel.adapters.ArrayWheelAdapter;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnSleepTimeDateSetListener;
import com.selbelia.afc.component.wheel.utils.SleepTimeHelper;

public class SleepTimePickerDialog extends DialogFragment implements View.OnClickListener {
    private WheelView mStartTimeWheelView;
    private WheelView mEndTimeWheelView;

    /**
     * Assigned only by initialize through newIntance, so it is null unless the Builder created
     * this instance.
     */
    SleepTimePickerConfig mPickerConfig;

    private static SleepTimePickerDialog newIntance(SleepTimePickerConfig pickerConfig) {
        SleepTimePickerDialog dialog = new SleepTimePickerDialog();
        dialog.initialize(pickerConfig);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is applied to the hosting activity's window rather than to the dialog.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizing waits until onResume because the dialog and its window exist only after
        // onCreateDialog. The picker fills the width, takes the picker_height dimension and sits
        // at the bottom.
        int height = getResources().getDimensionPixelSize(R.dimen.picker_height);
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        window.setGravity(Gravity.BOTTOM);
    }

    private void initialize(SleepTimePickerConfig mPickerConfig) {
        this.mPickerConfig = mPickerConfig;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the system recreates the picker (a configuration change, a process restore), it
        // has no config and no callback, so it closes instead of showing.
        if (mPickerConfig == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // initView calls into mPickerConfig.sleepTimeHelper, so a null helper makes this throw a
        // NullPointerException.
        dialog.setContentView(initView());
        return dialog;
    }

    View initView() {
        // This reuses the age layout and its wheel ids.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wheel_age_layout, null);

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        View toolbar = view.findViewById(R.id.toolbar);
        mStartTimeWheelView = (WheelView) view.findViewById(R.id.wheelViewAgeStart);
        mEndTimeWheelView = (WheelView) view.findViewById(R.id.wheelViewAgeEnd);
        tv_title.setText("");
        tv_cancel.setText("取消");
        tv_sure.setText("确定");
        tv_title.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        tv_cancel.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        tv_sure.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        // One getTimeDatas() array backs both wheels, so the same index means the same entry on
        // either wheel, and sureClicked looks both positions up in that array.
        mStartTimeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), mPickerConfig.sleepTimeHelper.getTimeDatas()));
        mEndTimeWheelView.setViewAdapter(new ArrayWheelAdapter<String>(mStartTimeWheelView.getContext(), mPickerConfig.sleepTimeHelper.getTimeDatas()));
        // The helper's getAgeStartDefaultPosition and getAgeEndDefaultPosition methods give the
        // positions shown when the dialog opens.
        mStartTimeWheelView.setCurrentItem(mPickerConfig.sleepTimeHelper.getAgeStartDefaultPosition());
        mEndTimeWheelView.setCurrentItem(mPickerConfig.sleepTimeHelper.getAgeEndDefaultPosition());

        toolbar.setBackgroundColor(getResources().getColor(R.color.color_2C2B31));
        mStartTimeWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // On a start-wheel change, both current positions go to the helper, and the end
                // wheel jumps to the position it returns.
                mEndTimeWheelView.setCurrentItem(mPickerConfig.sleepTimeHelper.updateAgeEndPosition(mStartTimeWheelView.getCurrentItem(), mEndTimeWheelView.getCurrentItem()));
            }
        });
        mEndTimeWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // An end-wheel change does the reverse: the helper computes where the start wheel
                // should sit.
                mStartTimeWheelView.setCurrentItem(mPickerConfig.sleepTimeHelper.updateAgeStartPosition(mStartTimeWheelView.getCurrentItem(), mEndTimeWheelView.getCurrentItem()));
            }
        });
        return view;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other clicked view falls through with no effect.
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            sureClicked();
        }
    }


    void sureClicked() {
        int startTimePosition = mStartTimeWheelView.getCurrentItem();
        int endTimePosition = mEndTimeWheelView.getCurrentItem();

        String startTime = "";
        String endTime = "";
        try {
            // Entries are passed on unparsed. If a lookup throws, the value not yet read keeps its
            // "" default, and the callback still fires.
            startTime = mPickerConfig.sleepTimeHelper.getTimeDatas()[startTimePosition];
            endTime = mPickerConfig.sleepTimeHelper.getTimeDatas()[endTimePosition];
        }catch (Exception e){

        }

        // Without a registered callback, confirming just closes the picker.
        if (mPickerConfig.mCallBack != null)
            mPickerConfig.mCallBack.onDateSet(this, startTime, endTime);

        dismiss();
    }

    public static class Builder {

        SleepTimePickerConfig mPickerConfig;

        /**
         * The config is created once per Builder and shared by every dialog that build() returns,
         * so setter calls made later change those dialogs too.
         */
        public Builder() {
            mPickerConfig = new SleepTimePickerConfig();
        }

        public Builder setType(Type type) {
            mPickerConfig.mType = type;
            return this;
        }

        /**
         * The helper provides the entries, the default positions and the repositioning rules used
         * by both listeners, so it has to be set before showing.
         */
        public Builder setText(SleepTimeHelper sleepTimeHelper) {
            mPickerConfig.sleepTimeHelper = sleepTimeHelper;
            return this;
        }

        public Builder setCallBack(OnSleepTimeDateSetListener onSleepTimeDateSetListener) {
            mPickerConfig.mCallBack = onSleepTimeDateSetListener;
            return this;
        }


        public SleepTimePickerDialog build() {
            return SleepTimePickerDialog.newIntance(mPickerConfig);
        }
    }
}
