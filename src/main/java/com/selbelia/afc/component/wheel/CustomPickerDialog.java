/*
 * Shows a bottom-anchored dialog with one wheel of strings and reports the chosen index and text.
 * The nested Builder fills a CustomPickerConfig, build passes it into a new fragment, and
 * onCreateDialog inflates the view from it. The config is held only in a field, so a fragment the
 * system recreates has none and closes itself. Cancel dismisses without reporting. Confirm reads
 * the wheel position, looks up the string and calls the callback before dismissing.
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
import com.selbelia.afc.component.wheel.config.CustomPickerConfig;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnCustomDateSetListener;
import com.selbelia.afc.component.wheel.wheel.WheelView;

public class CustomPickerDialog extends DialogFragment implements View.OnClickListener {
    private WheelView mWheelView;

    /**
     * This is the Builder's own config object, not a copy, so Builder setters called after build
     * still change what this dialog shows.
     */
    CustomPickerConfig mPickerConfig;

    public static class Builder {
        CustomPickerConfig mPickerConfig;

        public Builder() {
            mPickerConfig = new CustomPickerConfig();
        }

        /**
         * 设置样式
         */
        public Builder setType(Type type) {
            mPickerConfig.mType = type;
            return this;
        }

        /**
         * 设置文本
         */
        public Builder setText(String[] texts) {
            mPickerConfig.datasArr = texts;
            return this;
        }

        /**
         * 设置默认选中项
         */
        public Builder setDefaultSelcted(String selected) {
            // Call setText first, since this scans datasArr. Matching uses equals, so with
            // duplicates the last match wins: {"a","b","a"} with "a" gives 2. With no match the
            // position stays as it was.
            for (int i = 0; i < mPickerConfig.datasArr.length; i++) {
                if (mPickerConfig.datasArr[i].equals(selected)) {
                    mPickerConfig.mDefaultPosition = i;
                }
            }
            return this;
        }

        /**
         * 设置结果回调
         */
        public Builder setCallBack(OnCustomDateSetListener callBack) {
            mPickerConfig.mCallBack = callBack;
            return this;
        }

        public CustomPickerDialog build() {
            // Calling build twice hands the same config object to both dialogs.
            return CustomPickerDialog.newIntance(mPickerConfig);
        }

    }

    private static CustomPickerDialog newIntance(CustomPickerConfig pickerConfig) {
        CustomPickerDialog fragment = new CustomPickerDialog();
        fragment.initialize(pickerConfig);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This changes the host activity's window, not the dialog's, so the hidden-keyboard mode
        // stays on the activity after the picker closes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    //重写onResume，重新设置DialogFragment宽高
    @Override
    public void onResume() {
        super.onResume();
        // The dialog is made full width, picker_height tall and pinned to the bottom edge, and
        // this is reapplied each time the fragment resumes.
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.picker_height);
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);
        window.setGravity(Gravity.BOTTOM);

    }

    private void initialize(CustomPickerConfig mPickerConfig) {
        this.mPickerConfig = mPickerConfig;
    }

    public CustomPickerDialog() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the system recreates the picker (a configuration change, a process restore), it
        // has no config and no callback, so it closes instead of showing.
        if (mPickerConfig == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A back press or a touch outside closes the dialog without any callback; only confirm
        // reports a value.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return  dialog;
    }

    /**
     * 初始化View
     */
    View initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wheel_custom_layout,null);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvSure = (TextView) rootView.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        View toolbar = rootView.findViewById(R.id.toolbar);
        mWheelView = (WheelView) rootView.findViewById(R.id.wheelView);
        // The title is blank, and the button labels and colours are fixed here rather than taken
        // from the config.
        tvTitle.setText("");
        tvCancel.setText("取消");
        tvSure.setText("确定");
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        tvCancel.setTextColor(getResources().getColor(R.color.black));
        tvSure.setTextColor(Color.parseColor("#f5222d"));
        // The adapter is set before setCurrentItem so that the default position indexes into
        // datasArr.
        mWheelView.setViewAdapter(new ArrayWheelAdapter<String>(rootView.getContext(), mPickerConfig.datasArr));
        mWheelView.setCurrentItem(mPickerConfig.mDefaultPosition);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
        return rootView;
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
        try {
            // Only ONE_LINE is handled; for any other type, confirm does nothing and the dialog
            // stays open.
            int index = mWheelView.getCurrentItem();
            if (mPickerConfig.mType == Type.ONE_LINE) {
                String text = "";
                // With a null or empty datasArr the callback still fires, with an empty string.
                // Any exception from the lookup or the callback is printed, and the dismiss below
                // is then skipped.
                if (mPickerConfig.datasArr != null && mPickerConfig.datasArr.length > 0 && mPickerConfig.datasArr.length >= index) {
                    text = mPickerConfig.datasArr[index];
                }
                if (mPickerConfig.mCallBack != null) {
                    mPickerConfig.mCallBack.onDateSet(this, index, text);
                }
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
