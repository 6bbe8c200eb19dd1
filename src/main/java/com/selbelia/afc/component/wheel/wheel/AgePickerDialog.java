/*
 * Shows a bottom-anchored dialog with two wheels built from the same string list, so the user can
 * pick a start and an end age and get both back as integers. The Builder fills one AgePickerConfig
 * with the helper and the callback, and build() hands it to the private factory. onCreateDialog
 * then builds the content through initView, which links both wheels to that helper. Moving either
 * wheel asks the helper for a new position for the other wheel. The confirm button parses the two
 * selected entries, passes them to the callback and closes the dialog.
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
import com.selbelia.afc.component.wheel.AgePickerConfig;
import com.selbelia.afc.component.wheel.adapters.ArrayWheelAdapter;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnAgeDateSetListener;
import com.selbelia.afc.component.wheel.utils.AgeHelper;

public class AgePickerDialog extends DialogFragment implements View.OnClickListener {
    private WheelView mAgeStartWheelView;
    private WheelView mAgeEndWheelView;

    /**
     * Set only by initialize, which is reached through newIntance from Builder.build(). It stays
     * null on an instance that was not built that way.
     */
    AgePickerConfig mPickerConfig;

    private static AgePickerDialog newIntance(AgePickerConfig pickerConfig) {
        AgePickerDialog dialog = new AgePickerDialog();
        dialog.initialize(pickerConfig);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This acts on the host activity's window, not the dialog's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, after onCreateDialog, so the dialog window exists. It is
        // stretched to full width at the picker_height dimension and anchored to the bottom edge.
        int height = getResources().getDimensionPixelSize(R.dimen.picker_height);
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        window.setGravity(Gravity.BOTTOM);
    }

    private void initialize(AgePickerConfig mPickerConfig) {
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
        // initView dereferences mPickerConfig.ageHelper, so setText must have supplied a non-null
        // helper or this throws a NullPointerException.
        dialog.setContentView(initView());
        return dialog;
    }

    View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wheel_age_layout, null);

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        View toolbar = view.findViewById(R.id.toolbar);
        mAgeStartWheelView = (WheelView) view.findViewById(R.id.wheelViewAgeStart);
        mAgeEndWheelView = (WheelView) view.findViewById(R.id.wheelViewAgeEnd);
        tv_title.setText("");
        tv_cancel.setText("取消");
        tv_sure.setText("确定");
        tv_title.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        tv_cancel.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        tv_sure.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        // Both wheels show the same array, so a position on either wheel indexes the same
        // getAgeDatas() entry, which sureClicked relies on.
        mAgeStartWheelView.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), mPickerConfig.ageHelper.getAgeDatas()));
        mAgeEndWheelView.setViewAdapter(new ArrayWheelAdapter<String>(mAgeStartWheelView.getContext(), mPickerConfig.ageHelper.getAgeDatas()));
        mAgeStartWheelView.setCurrentItem(mPickerConfig.ageHelper.getAgeStartDefaultPosition());
        mAgeEndWheelView.setCurrentItem(mPickerConfig.ageHelper.getAgeEndDefaultPosition());

        toolbar.setBackgroundColor(getResources().getColor(R.color.color_8E8E8E));
        mAgeStartWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The helper gets both current positions and returns the position the end wheel
                // should move to.
                mAgeEndWheelView.setCurrentItem(mPickerConfig.ageHelper.updateAgeEndPosition(mAgeStartWheelView.getCurrentItem(), mAgeEndWheelView.getCurrentItem()));
            }
        });
        mAgeEndWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // This mirrors the start-wheel listener: a move on the end wheel lets the helper
                // recompute the start position.
                mAgeStartWheelView.setCurrentItem(mPickerConfig.ageHelper.updateAgeStartPosition(mAgeStartWheelView.getCurrentItem(), mAgeEndWheelView.getCurrentItem()));
            }
        });
        return view;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any other view are ignored.
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            sureClicked();
        }
    }


    void sureClicked() {
        int ageStartPosition = mAgeStartWheelView.getCurrentItem();
        int ageEndPosition = mAgeEndWheelView.getCurrentItem();


        int startAge = 0;
        int endAge = 0;
        try {
            // The "岁" suffix is stripped before parsing, so an entry "25岁" yields 25. If indexing
            // or parsing throws, any value not yet assigned stays 0, and the callback still
            // receives it.
            startAge = Integer.parseInt(mPickerConfig.ageHelper.getAgeDatas()[ageStartPosition].replaceAll("岁", ""));
            endAge = Integer.parseInt(mPickerConfig.ageHelper.getAgeDatas()[ageEndPosition].replaceAll("岁", ""));
        }catch (Exception e){

        }


        // With no callback the selection is discarded and the dialog only closes.
        if (mPickerConfig.mCallBack != null)
            mPickerConfig.mCallBack.onDateSet(this, startAge, endAge);

        dismiss();
    }

    public static class Builder {

        AgePickerConfig mPickerConfig;

        /**
         * Each Builder owns one config, and every build() passes that same object, so setter calls
         * made after a build also reach dialogs already built.
         */
        public Builder() {
            mPickerConfig = new AgePickerConfig();
        }

        public Builder setType(Type type) {
            mPickerConfig.mType = type;
            return this;
        }

        /**
         * The helper supplies the wheel entries, the default positions and the rules that both
         * change listeners use, so it must be set before the dialog is shown.
         */
        public Builder setText(AgeHelper ageHelper) {
            mPickerConfig.ageHelper = ageHelper;
            return this;
        }

        public Builder setCallBack(OnAgeDateSetListener onAgeDateSetListener) {
            mPickerConfig.mCallBack = onAgeDateSetListener;
            return this;
        }


        public AgePickerDialog build() {
            return AgePickerDialog.newIntance(mPickerConfig);
        }
    }
}
