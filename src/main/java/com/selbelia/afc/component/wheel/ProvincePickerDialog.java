/*
 * Shows a bottom-anchored dialog with two linked wheels, provinces and cities, and reports the
 * chosen names. The Builder fills a ProvincePickerConfig whose ProvinceAreaHelper supplies the
 * province array and, through updateCities, the city array for a given province. initView fills
 * both wheels from it, and a change listener on the province wheel rebuilds the city wheel.
 * Confirm maps both wheel positions back to strings through the same helper calls, then invokes
 * the callback and dismisses. A fragment recreated by the system has no config and closes itself.
 */
package com.selbelia.afc.component.wheel;

import android.app.Dialog;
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
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnProvinceDateSetListener;
import com.selbelia.afc.component.wheel.utils.ProvinceAreaHelper;
import com.selbelia.afc.component.wheel.wheel.OnWheelChangedListener;
import com.selbelia.afc.component.wheel.wheel.WheelView;

public class ProvincePickerDialog extends DialogFragment implements View.OnClickListener {
    private WheelView mProvinceWheelView;
    private WheelView mCityWheelView;

    /**
     * This is the same object the Builder holds, so its helper and callback are read live, both at
     * view creation and on confirm.
     */
    ProvincePickerConfig mPickerConfig;

    public static class Builder {
        ProvincePickerConfig mPickerConfig;

        public Builder() {
            mPickerConfig = new ProvincePickerConfig();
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
        public Builder setText(ProvinceAreaHelper provinceAreaHelper) {
            // The helper must be set before the dialog is shown, because initView dereferences it
            // directly for the province array and the default positions.
            mPickerConfig.provinceAreaHelper = provinceAreaHelper;
            return this;
        }

        /**
         * 设置结果回调
         */
        public Builder setCallBack(OnProvinceDateSetListener callBack) {
            mPickerConfig.mCallBack = callBack;
            return this;
        }

        public ProvincePickerDialog build() {
            return ProvincePickerDialog.newIntance(mPickerConfig);
        }

    }

    private static ProvincePickerDialog newIntance(ProvincePickerConfig configs) {
        ProvincePickerDialog fragment = new ProvincePickerDialog();
        fragment.initialize(configs);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This acts on the host activity's window, so the hidden-keyboard mode outlasts the
        // picker.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    //重写onResume，重新设置DialogFragment宽高
    @Override
    public void onResume() {
        super.onResume();
        // The dialog is made full width, picker_height tall and pinned to the bottom, and this is
        // reapplied on every resume.
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.picker_height);
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);
        window.setGravity(Gravity.BOTTOM);

    }

    private void initialize(ProvincePickerConfig mPickerConfig) {
        this.mPickerConfig = mPickerConfig;
    }

    public ProvincePickerDialog() {}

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
        // A back press or an outside touch closes the dialog without calling the callback.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return  dialog;
    }

    /**
     * 初始化View
     */
    View initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wheel_province_layout,null);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvSure = (TextView) rootView.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        View toolbar = rootView.findViewById(R.id.toolbar);
        mProvinceWheelView = (WheelView) rootView.findViewById(R.id.wheelViewProvince);
        mCityWheelView = (WheelView) rootView.findViewById(R.id.wheelViewCity);
        tvTitle.setText("");
        tvCancel.setText("取消");
        tvSure.setText("确定");
        // All three labels take the same colour resource, shown over the toolbar colour set below.
        tvTitle.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        tvCancel.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        tvSure.setTextColor(getResources().getColor(R.color.color_FFFFFF));

        mProvinceWheelView.setViewAdapter(new ArrayWheelAdapter<String>(rootView.getContext(), mPickerConfig.provinceAreaHelper.getmProvinceDatas()));
        mPickerConfig.provinceAreaHelper.updateCities(mPickerConfig.provinceAreaHelper.getmProvinceDatas()[mProvinceWheelView.getCurrentItem()]);
        // The city wheel starts with the cities of the province at the default position, matching
        // the province wheel, which is moved to that position on the next line.
        mCityWheelView.setViewAdapter(new ArrayWheelAdapter<String>(mProvinceWheelView.getContext(), mPickerConfig.provinceAreaHelper.updateCities(mPickerConfig.provinceAreaHelper.getmProvinceDatas()[mPickerConfig.provinceAreaHelper.getProvinceDefaultPosition()])));
        mProvinceWheelView.setCurrentItem(mPickerConfig.provinceAreaHelper.getProvinceDefaultPosition());
        // The city default index has to fall inside the default province's city list.
        mCityWheelView.setCurrentItem(mPickerConfig.provinceAreaHelper.getCityDefaultPosition());

        toolbar.setBackgroundColor(getResources().getColor(R.color.color_2C2B31));

        // This listener is registered after the defaults above, so setting them cannot trigger it.
        // On each province change, the city adapter is rebuilt from that province's cities and the
        // city wheel goes back to index 0. The old city index is therefore not kept against the
        // new list: moving from a province with 10 cities at index 7 to one with 3 cities resets
        // the city wheel to 0.
        mProvinceWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mPickerConfig.provinceAreaHelper.updateCities(mPickerConfig.provinceAreaHelper.getmProvinceDatas()[wheel.getCurrentItem()]);
                mCityWheelView.setViewAdapter(new ArrayWheelAdapter<String>(wheel.getContext(), mPickerConfig.provinceAreaHelper.updateCities(mPickerConfig.provinceAreaHelper.getmProvinceDatas()[wheel.getCurrentItem()])));
                mCityWheelView.setCurrentItem(0);
            }
        });
        mCityWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });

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
        int provPosition = mProvinceWheelView.getCurrentItem();
        int cityPosition = mCityWheelView.getCurrentItem();
        // Both lookups go through the helper again rather than through the adapters. They match
        // the lists the wheels were built from as long as updateCities returns the same cities for
        // a name. For example, province position 2 and city position 0 give
        // getmProvinceDatas()[2], and then element 0 of updateCities for that name.
        String province = mPickerConfig.provinceAreaHelper.getmProvinceDatas()[provPosition];
        String city = mPickerConfig.provinceAreaHelper.updateCities(province)[cityPosition];

        // The callback is optional; the dialog closes whether or not one is set.
        if (mPickerConfig.mCallBack != null) {
            mPickerConfig.mCallBack.onDateSet(this, province, city);
        }
        dismiss();
    }
}
