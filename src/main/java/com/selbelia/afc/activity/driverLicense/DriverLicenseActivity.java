/*
 * Screen for entering a customer's driver's license details and submitting them to the server. The
 * extras carry a customer id and a DriverLicense object. That one object is the shared state: the
 * pickers, the name text watcher and the OCR upload all write into it, and initDataView copies it
 * back onto the views. After each change, checkoutInputMessage recomputes whether the commit
 * button is enabled. A photo taken through the base class's photo dialog is uploaded for
 * recognition and the returned fields fill the form; commit sends the fields with a PUT and closes
 * the screen on success.
 */
package com.selbelia.afc.activity.driverLicense;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.selbelia.afc.R;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.button.CustomButton;
import com.selbelia.afc.component.dialog.BaseDrawerDialog;
import com.selbelia.afc.component.dialog.DrawerDialogUtils;
import com.selbelia.afc.component.dialog.DrawerSugarDialog;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.component.wheel.CustomPickerDialog;
import com.selbelia.afc.component.wheel.TimePickerDialog;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnCustomDateSetListener;
import com.selbelia.afc.component.wheel.listener.OnDateSetListener;
import com.selbelia.afc.domain.DriverLicense;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.ImageUtils;
import com.selbelia.afc.utils.StringUtils;
import com.selbelia.afc.utils.TimeUtils;
import com.selbelia.afc.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the single click listener for its own views, and extends the photo-taking base class
 * to receive picked images in resultPhotosByLocalMedia.
 */
public class DriverLicenseActivity extends SanyAFCBaseTakePhotoActivity implements View.OnClickListener {

    /**
     * Bundle keys shared by jumpActivity, which writes the extras, and initBundle, which reads
     * them back; renaming one side alone would leave the fields null.
     */
    private static final String DRIVER_LICENCE = "DRIVER_LICENCE";
    private static final String CUSTOMER_ID = "CUSTOMER_ID";
    private ImageView mDriverLicenseIv;
    private EditText mNameEt;
    private RelativeLayout mSexLayout;
    private TextView mSexTv;
    private RelativeLayout mDriverTypeNameLayout;
    private TextView mDriverTypeNameTv;
    private TextView mValidateStartTimEt;
    private TextView mValidateEndTimEt;
    private CustomButton mCommitBtn;
    /**
     * Customer id read once in initBundle and appended to the submit URL path.
     */
    private String customerId;

    /**
     * Packs the license object and customer id under the two keys above and starts this screen
     * with them.
     */
    public static void jumpActivity(Activity activity, String customerId, DriverLicense driverLicense) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DRIVER_LICENCE, driverLicense);
        bundle.putString(CUSTOMER_ID, customerId);
        ActivityUtil.jumpActivity(activity, DriverLicenseActivity.class, bundle, false);
    }

    /**
     * Form state edited in place by every handler; after initBundle it is expected to be non-null,
     * since checkoutInputMessage and the pickers dereference it without a check.
     */
    private DriverLicense driverLicense = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_license);

        // Must run before the views are filled, because initDataView and checkoutInputMessage both
        // read the license object it loads.
        initBundle();
        mDriverLicenseIv = findViewById(R.id.driver_license);
        mNameEt = findViewById(R.id.name_et);
        mSexLayout = findViewById(R.id.sex_layout);
        mSexTv = findViewById(R.id.sex_tv);
        mDriverTypeNameLayout = findViewById(R.id.driver_type_name_layout);
        mDriverTypeNameTv = findViewById(R.id.driver_type_name_tv);
        mValidateStartTimEt = findViewById(R.id.validate_start_time_et);
        mValidateEndTimEt = findViewById(R.id.validate_end_time_et);
        mCommitBtn = findViewById(R.id.commit);

        mSexLayout.setOnClickListener(this);
        mDriverLicenseIv.setOnClickListener(this);
        mDriverTypeNameLayout.setOnClickListener(this);
        mValidateStartTimEt.setOnClickListener(this);
        mValidateEndTimEt.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        // Starts disabled; checkoutInputMessage below enables it only if the license passed in is
        // already complete.
        mCommitBtn.setEnabled(false);

        initDataView();
        checkoutInputMessage();

        // Attached after initDataView, so the first setText does not fire the watcher. Later
        // initDataView calls from the pickers and the OCR callback do fire it, which writes the
        // same name back and rechecks.
        mNameEt.addTextChangedListener(getTextWatcher("NAME"));
    }

    /**
     * Assumes the screen was started through jumpActivity, so the extras exist.
     */
    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        customerId = bundle.getString(CUSTOMER_ID);
        driverLicense = (DriverLicense) bundle.getSerializable(DRIVER_LICENCE);
    }

    /**
     * 检测全部输入框是否完成
     */
    private void checkoutInputMessage() {
        // Enables commit only when all six hold: image and name non-empty, gender 1 or 2, type
        // positive, and both dates non-empty. The end value 长期 counts as non-empty. For example,
        // gender 0 returns at the third check and keeps the button disabled.
        if (TextUtils.isEmpty(driverLicense.getDriverImg())) {
            mCommitBtn.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(driverLicense.getDriverName())) {
            mCommitBtn.setEnabled(false);
            return;
        }
        if (driverLicense.getDriverGender() != 1 && driverLicense.getDriverGender() != 2) {
            mCommitBtn.setEnabled(false);
            return;
        }
        if (!(driverLicense.getDriverType() > 0)) {
            mCommitBtn.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(driverLicense.getValidateStartTime())) {
            mCommitBtn.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(driverLicense.getValidateEndTime())) {
            mCommitBtn.setEnabled(false);
            return;
        }

        mCommitBtn.setEnabled(true);
    }

    /**
     * 输入框数据监听
     */
    private TextWatcher getTextWatcher(final String type) {
        // Only the NAME tag updates the model; any other tag would just rerun the completeness
        // check. The work happens in onTextChanged, so each keystroke stores the full current
        // text, not just the new character.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if ("NAME".equals(type)) {
                    driverLicense.setDriverName(s.toString());
                }

                checkoutInputMessage();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    protected void initToolbar(CommonTitleBar titleBar) {
        super.initToolbar(titleBar);

        titleBar.setBackgroundResource(R.drawable.app_title_bg);

        // Left side holds the back icon and title; the back click simply finishes the screen.
        BackAndTitleContentAction action = new BackAndTitleContentAction(mActivity);//往左边添加返回图标和文字
        titleBar.setLeftView(action.inflateContentView());
        action.setTitle("驾驶证");
        action.setTitleTextColor(Color.parseColor("#FFFFFF"));
        action.setNavigationIcon(R.drawable.back_white);
        action.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // Right-hand text menu for contacting customer service; its click fetches the service
        // number and opens the dialer.
        TextMenuAction textMenuAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        titleBar.setRightView(textMenuAction.inflateMenuView());

        textMenuAction.setOnMenuActionLinstener(new MenuActionListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // 联系客服
                sendServicePhoneTask();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Independent checks rather than else-if; the view ids are distinct, so at most one branch
        // runs per click.
        if (v.getId() == R.id.driver_license) {
            openDriverLicenseDialog();
        }

        if (v.getId() == R.id.sex_layout) {
            openSexWheel();
        }

        if (v.getId() == R.id.driver_type_name_layout) {
            openDriverTypeWheel();
        }

        if (v.getId() == R.id.commit) {
            sendMaterialSupplementsTask();
        }

        if (v.getId() == R.id.validate_start_time_et) {
            openValidataStartWheel();
        }

        if (v.getId() == R.id.validate_end_time_et) {
            openValidataEndWheel();
        }
    }

    private void initDataView() {
        // No-op when no license was passed in, leaving the views with their layout defaults.
        if (driverLicense == null) {
            return;
        }

        // The image is loaded only when a URL is present; the size pair is passed through to
        // ImageUtils unchanged.
        if (!StringUtils.isNewEmpty(driverLicense.getDriverImg())) {
            ImageUtils.loadImage(driverLicense.getDriverImg(), mDriverLicenseIv, new int[]{498, 580});
        }

        // Text comes from the model's display getters, so a picker callback that changes a stored
        // code must also set the matching name for the view to show it.
        mNameEt.setText(driverLicense.getDriverName());
        mSexTv.setText(driverLicense.getDriverGenderName());
        mDriverTypeNameTv.setText(driverLicense.getDriverTypeName());
        mValidateStartTimEt.setText(driverLicense.getValidateStartTimeFormat());
        mValidateEndTimEt.setText(driverLicense.getValidateEndTimeFormat());
    }

    @Override
    protected void resultPhotosByLocalMedia(int requestCode, List<LocalMedia> localMediaList) {
        super.resultPhotosByLocalMedia(requestCode, localMediaList);

        // Only the first item's compressed path is used; a null or empty result shows an
        // upload-failure toast instead.
        if (localMediaList != null && localMediaList.size() > 0) {
            String uploadPath = localMediaList.get(0).getCompressPath();

            // 10001 is the request code that openDriverLicenseDialog passes to openPhotoDialog;
            // results with other codes are ignored here.
            if (requestCode == 10001) {
                sendDriverLicenseOCRTask(uploadPath);
            }
        } else {
            ToastUtils.show(mActivity, "上传失败");
        }
    }

    /**
     * 选择性别
     */
    private void openSexWheel() {
        // Parallel arrays: a wheel position maps to the code at the same index, e.g. position 1
        // gives code 2 and label 女. When the stored gender is neither code, such as 0, the wheel
        // opens on 男.
        final int[] ids = {1, 2};
        final String[] strings = {"男", "女"};
        String defaultString = "男";
        for (int i = 0; i < 2; i++) {
            if (ids[i] == driverLicense.getDriverGender()) {
                defaultString = strings[i];
            }
        }

        CustomPickerDialog customPickerDialog = new CustomPickerDialog.Builder()
                .setText(strings)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(defaultString)
                .setCallBack(new OnCustomDateSetListener() {
                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String text) {
                        // Stores both the numeric code checked by checkoutInputMessage and the
                        // label shown in the view.
                        driverLicense.setDriverGender(ids[position]);
                        driverLicense.setDriverGenderName(text);
                        mSexTv.setText(text);
                        checkoutInputMessage();
                    }
                })
                .build();

        customPickerDialog.show(getSupportFragmentManager(), "openSexWheel");
    }

    /**
     * 选择驾驶证类型
     */
    private void openDriverTypeWheel() {
        // Types A, B and C map to codes 1, 2 and 3, and an unknown stored type opens on A. Picking
        // C passes the completeness check but is rejected later, at commit.
        final int[] ids = {1, 2, 3};
        final String[] strings = {"A", "B", "C"};
        String defaultString = "A";
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == driverLicense.getDriverType()) {
                defaultString = strings[i];
            }
        }

        CustomPickerDialog customPickerDialog = new CustomPickerDialog.Builder()
                .setText(strings)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(defaultString)
                .setCallBack(new OnCustomDateSetListener() {
                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String text) {
                        driverLicense.setDriverType(ids[position]);
                        driverLicense.setDriverTypeName(text);
                        mDriverTypeNameTv.setText(text);
                        checkoutInputMessage();
                    }
                })
                .build();

        customPickerDialog.show(getSupportFragmentManager(), "openDriverTypeWheel");
    }

    /**
     * 选择有效开始日期
     */
    private void openValidataStartWheel() {
        Date dateStart = new Date();
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(dateStart);
        // 20075 is 55 × 365 days back from now, ignoring leap days. With the maximum set to now, a
        // start date can never be in the future.
        calendarStart.add(Calendar.DATE, -20075); // 约55年

        // The wheel opens on the stored start date when TimeUtils parses it to a positive value,
        // otherwise on now. A parse exception is printed and also falls back to now.
        long initStart = System.currentTimeMillis();

        try {
            long initTime = TimeUtils.getStringToDate(driverLicense.getValidateStartTime());
            if (initTime > 0) {
                initStart = initTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TimePickerDialog timeStart = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setMinMillseconds(calendarStart.getTimeInMillis())
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(initStart)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Stores the pick as yyyyMMdd, e.g. the 5th of March of year Y becomes
                        // Y0305. The view shows the model's formatted getter, not this raw string.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Date date = new Date(millseconds);
                        driverLicense.setValidateStartTime(sdf.format(date));
                        mValidateStartTimEt.setText(driverLicense.getValidateStartTimeFormat());
                        // Re-renders every field, including the image and the name, which in turn
                        // fires the name watcher.
                        initDataView();
                        checkoutInputMessage();
                    }
                })
                .build();
        timeStart.show(getSupportFragmentManager(), "openDateWheel");
    }

    /**
     * 选择有效结束日期
     */
    private void openValidataEndWheel() {
        // Same fallback as the start wheel: the parsed stored end date if positive, otherwise now.
        long initEnd = System.currentTimeMillis();

        try {
            long initTime = TimeUtils.getStringToDate(driverLicense.getValidateEndTime());
            if (initTime > 0) {
                initEnd = initTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Date dateEnd = new Date();
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(dateEnd);
        // 3650 is 10 × 365 days ahead; the end wheel ranges from now to that point.
        calendarEnd.add(Calendar.DATE, 3650); // 10年

        TimePickerDialog timeEnd = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(calendarEnd.getTimeInMillis())
                .setCurrentMillseconds(initEnd)
                .setDriverLicense(true)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                        Log.e("TAG", millseconds + "");
                        // A separate 4015-day horizon (11 × 365), used only to pick out the
                        // long-term choice.
                        Calendar calendarEnd = Calendar.getInstance();
                        calendarEnd.setTime(new Date());
                        calendarEnd.add(Calendar.DATE, 4015); // 11年

                        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                        // Only the year of the pick is compared, not the full date.
                        String timeStr = TimeUtils.getTime(millseconds, yearFormat); // 当前所选择的日期

                        String longTermYear = TimeUtils
                                .getTime(calendarEnd.getTimeInMillis(), yearFormat); // 超出日期转化为“长期”
                        // Any pick whose year equals the year of today plus 4015 days is stored as
                        // the literal 长期 (long-term) instead of a date; every other pick is stored
                        // as yyyyMMdd.
                        if (!timeStr.equals(longTermYear)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            Date date = new Date(millseconds);
                            driverLicense.setValidateEndTime(sdf.format(date));
                        } else {
                            driverLicense.setValidateEndTime("长期");
                        }

                        mValidateEndTimEt.setText(driverLicense.getValidateEndTimeFormat());
                        initDataView();
                        checkoutInputMessage();
                    }
                })
                .build();
        timeEnd.show(getSupportFragmentManager(), "openDateWheel");
    }

    /**
     * 上传驾驶证
     */
    private void openDriverLicenseDialog() {
        // Opens a bottom drawer with this layout. Close only dismisses it; start dismisses it and
        // opens the base class photo picker with request code 10001, which routes the chosen photo
        // to resultPhotosByLocalMedia.
        DrawerDialogUtils
                .drawerBottomDialog(mActivity.getSupportFragmentManager(), R.layout.dialog_driver_license_case, "openIdCardBackDialog",
                        true, 0.5F, new DrawerSugarDialog.ViewListener() {
                            @Override
                            public void bindView(View view, final BaseDrawerDialog dialog) {
                                RelativeLayout closeLayout = view.findViewById(R.id.dialog_close);
                                CustomButton startBtn = view.findViewById(R.id.start);
                                closeLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                startBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        DriverLicenseActivity.super.openPhotoDialog(10001, false, 1, null);
                                    }
                                });

                            }
                        }).setCancelable(true);
    }

    // 联系客服
    private void sendServicePhoneTask() {
        HashMap<String, Object> params = new HashMap<>();
        // GET with no parameters; the response is parsed as a ServicePhone.
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, params, new CallbackString() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);

                ServicePhone servicePhone = new GSonUtils<>().fromJson(s, ServicePhone.class);

                // An unparseable response does nothing and shows no message.
                if (null == servicePhone) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + servicePhone.getPagePhone()));
                startActivity(intent);
            }
        });
    }

    private void sendMaterialSupplementsTask() {
        // Class C licenses are rejected by display name, not numeric type. This depends on the
        // name being set together with the type, as both the picker and OCR do.
        if ("C".equals(driverLicense.getDriverTypeName())) {
            ToastUtils.show(mActivity, "请提供A/B类驾照");
            return;
        }

        // Gender and type are sent as integers. The dates are sent as stored strings: yyyyMMdd,
        // 长期, or raw OCR text.
        HashMap<String, Object> params = new HashMap<>();
        params.put("driverImg", driverLicense.getDriverImg());
        params.put("driverName", driverLicense.getDriverName());
        params.put("driverGender", driverLicense.getDriverGender());
        params.put("driverType", driverLicense.getDriverType());
        params.put("validateStartTime", driverLicense.getValidateStartTime());
        params.put("validateEndTime", driverLicense.getValidateEndTime());

        // PUT to the driver-material path with the customer id appended. On success the screen
        // closes; anything else is handled by CallbackString.
        HttpClient.instance.put(mActivity, HttpApi.MATERIAL_SUPPLEMENTS_DRIVER + customerId, params, new CallbackString() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                mActivity.finish();
            }
        });
    }

    private void sendDriverLicenseOCRTask(String filePath) {
        // Uploads the compressed photo. The response carries the stored image URL under document
        // and the recognized fields under ocr.words_result.
        HttpClient.instance.uploadFile(mActivity, HttpApi.DRIVER_LICENSE_OCR, filePath, new CallbackString() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // Without a document object the model is left unchanged, but the views are
                    // still refreshed below.
                    JSONObject document = jsonObject.optJSONObject("document");
                    if (null != document) {
                        document.optString("documentName");
                        String fileUrl = document.optString("documentUrl");
                        // optString yields an empty string when documentUrl is missing, which
                        // keeps commit disabled.
                        driverLicense.setDriverImg(fileUrl);

                        // Each recognized field is applied only when its key exists; a missing key
                        // keeps the current value.
                        if (jsonObject.optJSONObject("ocr") != null && jsonObject.optJSONObject("ocr").optJSONObject("words_result") != null) {
                            JSONObject wordsResult = jsonObject.optJSONObject("ocr").optJSONObject("words_result");

                            if (wordsResult.optJSONObject("姓名") != null) {
                                String noteName = wordsResult.optJSONObject("姓名").optString("words");
                                driverLicense.setDriverName(noteName);
                            }

                            if (wordsResult.optJSONObject("性别") != null) {
                                String noteGenderName = wordsResult.optJSONObject("性别").optString("words");
                                // Gender is set only when the text is exactly one of the two
                                // labels; anything else leaves it unchanged.
                                if ("男".equals(noteGenderName) || "女".equals(noteGenderName)) {
                                    driverLicense.setDriverGender("男".equals(noteGenderName) ? 1 : 2);
                                    driverLicense.setDriverGenderName(noteGenderName);
                                }
                            }

                            if (wordsResult.optJSONObject("准驾车型") != null) {
                                String noteTypeName = wordsResult.optJSONObject("准驾车型").optString("words");

                                // Mapped by first letter, e.g. B2 becomes type 2 with name B. Text
                                // starting with any other letter leaves the type unchanged.
                                if (noteTypeName.startsWith("A")) {
                                    driverLicense.setDriverType(1);
                                    driverLicense.setDriverTypeName("A");
                                }

                                if (noteTypeName.startsWith("B")) {
                                    driverLicense.setDriverType(2);
                                    driverLicense.setDriverTypeName("B");
                                }

                                if (noteTypeName.startsWith("C")) {
                                    driverLicense.setDriverType(3);
                                    driverLicense.setDriverTypeName("C");
                                }
                            }

                            if (wordsResult.optJSONObject("有效期限") != null) {
                                String noteValidateStartTime = wordsResult.optJSONObject("有效期限").optString("words");
                                // Both validity fields take the recognized text as it is, without
                                // converting it to yyyyMMdd.
                                driverLicense.setValidateStartTime(noteValidateStartTime);
                            }
                            if (wordsResult.optJSONObject("至") != null) {
                                String noteValidateEndTime = wordsResult.optJSONObject("至").optString("words");
                                driverLicense.setValidateEndTime(noteValidateEndTime);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(mActivity, "驾驶证识别失败，请重新上传");
                }

                // Runs after every successful response, including after a parse failure, so the
                // views and the commit button reflect whatever the model now holds.
                initDataView();
                checkoutInputMessage();

            }
        });
    }
}
