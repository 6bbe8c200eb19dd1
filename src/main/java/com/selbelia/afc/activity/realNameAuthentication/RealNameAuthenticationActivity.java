/*
 * Shows a real-name verification form filled from ID card recognition results, lets the user
 * correct the fields, and submits them to the server. The passed-in IDCardOCR object is the shared
 * model: text watchers and date pickers write into it, and checkInputMessage reads it to decide
 * whether the commit button is enabled. When type is "1", commit first opens an SMS code dialog,
 * whose onInputFinish callback verifies the code before the edit request runs. For any other type,
 * commit sends the edit request directly. A successful edit is always followed by a verification
 * request whose result opens a web page and closes this screen.
 */
package com.selbelia.afc.activity.realNameAuthentication;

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

import com.selbelia.afc.R;
import com.selbelia.afc.activity.photoTour.PhotoTourActivity;
import com.selbelia.afc.activity.qualification.QualificationActivity;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.button.CustomButton;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.component.verificationCodeDialog.PayPwdView;
import com.selbelia.afc.component.verificationCodeDialog.VerificationCodeFragment;
import com.selbelia.afc.component.webx5.H5Activity;
import com.selbelia.afc.component.wheel.TimePickerDialog;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnDateSetListener;
import com.selbelia.afc.domain.CustomerVerify;
import com.selbelia.afc.domain.IDCardOCR;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.IdCardUtils;
import com.selbelia.afc.utils.ImageUtils;
import com.selbelia.afc.utils.SoftKeyBoardListener;
import com.selbelia.afc.utils.TimeUtils;
import com.selbelia.afc.utils.ToastUtils;
import com.selbelia.afc.utils.activityManager.ActivityStackController;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RealNameAuthenticationActivity extends SanyAFCBaseTakePhotoActivity implements View.OnClickListener, PayPwdView.InputCallBack {

    /**
     * Extras key under which jumpActivity stores the serialized IDCardOCR and initBundle reads it
     * back.
     */
    public final static String ID_CARD_DATA = "ID_CARD_DATA";
    /**
     * Extras key for the role type; "1" selects the phone-required, SMS-verified path and the
     * first title, and any other value selects the second title and skips SMS.
     */
    public final static String TYPE = "TYPE";
    private ImageView mIDCardFrontIv;
    private ImageView mIDCardBackIv;
    private EditText mNameEt;
    private EditText mIdentityCardNoEt;
    private EditText mAddressEt;
    private TextView mValidDataStartTv;
    private TextView mValidDataEndTv;
    private EditText mPhoneNumberEt;
    private RelativeLayout mPhoneNumberLayout;
    /**
     * Mutable model behind the form, edited in place by the watchers and pickers and read by every
     * request method; onCreate finishes the screen when it is null.
     */
    private IDCardOCR idCardOCR;
    private String type;
    /**
     * Assigned in initToolbar; onCreate later uses it to set the title, so it must exist before
     * that step.
     */
    private BackAndTitleContentAction backAndTitleContentAction;

    private CustomButton mCommitBtn;
    private TextView mIdentityCardNoCheckTv;

    /**
     * Packs the model and the type into a Bundle under ID_CARD_DATA and TYPE, which initBundle
     * reads back when the screen is created.
     */
    public static void jumpActivity(Activity activity, IDCardOCR idCardOCR, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ID_CARD_DATA, idCardOCR);
        bundle.putString(TYPE, type);
        ActivityUtil.jumpActivity(activity, RealNameAuthenticationActivity.class, bundle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_authentication);
        // Must run before the null check and before any view setup, because every later step
        // dereferences idCardOCR and reads type.
        initBundle();
        if (idCardOCR == null) {
            mActivity.finish();
            return;
        }
        // Relies on initToolbar having already assigned backAndTitleContentAction; it replaces the
        // fixed title set there with the one matching type.
        backAndTitleContentAction.setTitle("1".equals(type) ? "本人实名认证" : "配偶实名认证");
        mCommitBtn = (CustomButton) findViewById(R.id.commit);
        mIDCardFrontIv = (ImageView) findViewById(R.id.id_card_front);
        mIDCardBackIv = (ImageView) findViewById(R.id.id_card_back);
        mNameEt = (EditText) findViewById(R.id.name_et);
        mIdentityCardNoEt = (EditText) findViewById(R.id.identity_card_no_et);
        mAddressEt = (EditText) findViewById(R.id.address_et);
        mValidDataStartTv = (TextView) findViewById(R.id.valid_data_start_tv);
        mValidDataEndTv = (TextView) findViewById(R.id.valid_data_end_tv);
        mPhoneNumberEt = (EditText) findViewById(R.id.phone_number_et);
        mIdentityCardNoCheckTv = (TextView) findViewById(R.id.identity_card_no_check_tv);
        mPhoneNumberLayout = (RelativeLayout) findViewById(R.id.phone_number_layout);
        mIdentityCardNoCheckTv.setVisibility(View.GONE);
        mCommitBtn.setOnClickListener(this);
        mValidDataStartTv.setOnClickListener(this);
        mValidDataEndTv.setOnClickListener(this);
        mIDCardFrontIv.setOnClickListener(this);
        mIDCardBackIv.setOnClickListener(this);
        // Hides the commit button while the soft keyboard is open and restores it when the
        // keyboard closes, so the button never sits on top of the keyboard.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mCommitBtn.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                mCommitBtn.setVisibility(View.VISIBLE);
            }
        });
        // The order matters: fields are filled before checkInputView adds the watchers, so these
        // setText calls do not fire onTextChanged and write back into the model. checkInputMessage
        // then sets the initial enabled state once.
        initData();
        checkInputMessage();
        checkInputView();
    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        idCardOCR = (IDCardOCR) bundle.getSerializable(ID_CARD_DATA);
        type = bundle.getString(TYPE);
    }

    /**
     * Both card images are loaded with the same 294 by 188 size array; the text fields show
     * whatever the recognition result holds, including empty values.
     */
    private void initData() {
        ImageUtils.loadImage(idCardOCR.getFrontImg(), mIDCardFrontIv, new int[]{294, 188});
        ImageUtils.loadImage(idCardOCR.getBackImg(), mIDCardBackIv, new int[]{294, 188});
        mNameEt.setText(idCardOCR.getName());
        mIdentityCardNoEt.setText(idCardOCR.getIdentityCardNo());
        mAddressEt.setText(idCardOCR.getAddress());
        mValidDataStartTv.setText(idCardOCR.getValidDataStart());
        mValidDataEndTv.setText(idCardOCR.getValidDataEnd());
        mPhoneNumberEt.setText(idCardOCR.getPhone());
    }

    private void checkInputView() {
        mNameEt.addTextChangedListener(getTextWatcher("NAME"));
        mIdentityCardNoEt.addTextChangedListener(getTextWatcher("IDENTITY-CARD"));
        mAddressEt.addTextChangedListener(getTextWatcher("ADDRESS"));
        mPhoneNumberEt.addTextChangedListener(getTextWatcher("PHONE-NUMBER"));
        // On each focus gain or loss, hides the ID hint when the model's number passes IdCardUtils
        // validation. Otherwise the hint is shown only if the field has text, so an empty field
        // never shows it here.
        mIdentityCardNoEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!TextUtils.isEmpty(idCardOCR.getIdentityCardNo())
                        && IdCardUtils.isValidatedAllIdcard(idCardOCR.getIdentityCardNo())) {
                    mIdentityCardNoCheckTv.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(mIdentityCardNoEt.getText().toString())) {
                        mIdentityCardNoCheckTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The parameter type shadows the activity field and only selects which model property this
     * watcher updates; each of the four EditTexts gets its own watcher.
     */
    private TextWatcher getTextWatcher(String type) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The model is updated in onTextChanged on every keystroke, so it always mirrors
                // the field contents before checkInputMessage re-evaluates the button.
                if ("NAME".equals(type)) {
                    idCardOCR.setName(s.toString());
                }
                if ("IDENTITY-CARD".equals(type)) {
                    idCardOCR.setIdentityCardNo(s.toString());
                    // Unlike the focus listener, this also shows the hint when the field has been
                    // cleared, because an empty number fails the first test.
                    if (!TextUtils.isEmpty(idCardOCR.getIdentityCardNo())
                            && IdCardUtils.isValidatedAllIdcard(idCardOCR.getIdentityCardNo())) {
                        mIdentityCardNoCheckTv.setVisibility(View.GONE);
                    } else {
                        mIdentityCardNoCheckTv.setVisibility(View.VISIBLE);
                    }
                }
                if ("ADDRESS".equals(type)) {
                    idCardOCR.setAddress(s.toString());
                }
                if ("PHONE-NUMBER".equals(type)) {
                    idCardOCR.setPhone(s.toString());
                }
                checkInputMessage();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Enables commit only when every check passes, in this order: name present, ID number present
     * and valid, address present, start and end dates present, and, for type "1" only, a phone of
     * exactly 11 characters. Each failed check disables the button and returns early.
     */
    private void checkInputMessage(){
        if (TextUtils.isEmpty(idCardOCR.getName())) {
            mCommitBtn.setEnabled(false);
            return;
        }
        if (!TextUtils.isEmpty(idCardOCR.getIdentityCardNo())
                && IdCardUtils.isValidatedAllIdcard(idCardOCR.getIdentityCardNo())) {
            if (TextUtils.isEmpty(idCardOCR.getAddress())) {
                mCommitBtn.setEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(idCardOCR.getValidDataStart())) {
                mCommitBtn.setEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(idCardOCR.getValidDataEnd())) {
                mCommitBtn.setEnabled(false);
                return;
            }
            if ("1".equals(type)) {
                // Only the length is checked, not the characters; for example, a 10-digit entry
                // disables commit, while any 11-character string passes.
                if (TextUtils.isEmpty(idCardOCR.getPhone()) || idCardOCR.getPhone().length() != 11) {
                    mCommitBtn.setEnabled(false);
                    return;
                }
            }
            mCommitBtn.setEnabled(true);
        } else {
            mCommitBtn.setEnabled(false);
            if (!TextUtils.isEmpty(mIdentityCardNoEt.getText().toString())) {
                mIdentityCardNoCheckTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initToolbar(CommonTitleBar commonTitleBar) {
        super.initToolbar(commonTitleBar);
        commonTitleBar.setBackgroundResource(R.drawable.app_title_bg);
        backAndTitleContentAction = new BackAndTitleContentAction(mActivity);
        commonTitleBar.setLeftView(backAndTitleContentAction.inflateContentView());
        backAndTitleContentAction.setTitle("本人实名认证");
        backAndTitleContentAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        backAndTitleContentAction.setNavigationIcon(R.drawable.back_white);
        backAndTitleContentAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // The right-hand text menu fetches the service phone number on each tap rather than
        // caching it.
        TextMenuAction textMenuAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        commonTitleBar.setRightView(textMenuAction.inflateMenuView());
        textMenuAction.setOnMenuActionLinstener(new MenuActionListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                sendServicePhoneTask();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Type "1" must pass SMS verification before sendEditCustomerInfoTask runs, via
        // sendSMSTask, onInputFinish and sendVerifySMSTask. Other types call it immediately.
        if (v.getId() == R.id.commit) {
            if ("1".equals(type)) {
                sendSMSTask(idCardOCR.getPhone());
            } else {
                sendEditCustomerInfoTask();
            }
        }
        if (v.getId() == R.id.valid_data_start_tv) {
            openValidataStartWheel();
        }
        if (v.getId() == R.id.valid_data_end_tv) {
            openValidataEndWheel();
        }
        if (v.getId() == R.id.id_card_front) {
            // Both image taps pass the same two-path list, front then back; only the start index
            // differs, 0 for the front image and 1 for the back.
            if (idCardOCR == null) return;
            ArrayList<String> picturePaths = new ArrayList<>();
            picturePaths.add(idCardOCR.getFrontImg());
            picturePaths.add(idCardOCR.getBackImg());
            PhotoTourActivity.jumpActivty(mActivity, picturePaths, 0);
        }

        if (v.getId() == R.id.id_card_back) {
            if (idCardOCR == null) return;
            ArrayList<String> picturePaths = new ArrayList<>();
            picturePaths.add(idCardOCR.getFrontImg());
            picturePaths.add(idCardOCR.getBackImg());
            PhotoTourActivity.jumpActivty(mActivity, picturePaths, 1);
        }
    }

    /**
     * Passes the phone to the dialog fragment under "PHONE_NUMBER" and registers this activity as
     * its callback, so the entered code comes back through onInputFinish.
     */
    private void sendSMSTask(String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_NUMBER", phoneNumber);
        VerificationCodeFragment verificationCodeFragment = new VerificationCodeFragment();
        verificationCodeFragment.setPaySuccessCallBack(this);
        verificationCodeFragment.setArguments(bundle);
        verificationCodeFragment.show(getSupportFragmentManager(), "VerificationCode");
    }

    /**
     * Sends an empty GET; if the response parses to a ServicePhone, ACTION_DIAL opens the dialer
     * with the number filled in, leaving the user to place the call. A null parse result does
     * nothing.
     */
    private void sendServicePhoneTask() {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, map, new CallbackString() {
            @Override
            protected void onSuccess(String msg) {
                super.onSuccess(msg);
                ServicePhone servicePhone = new GSonUtils().fromJson(msg, ServicePhone.class);
                if (servicePhone == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + servicePhone.getPagePhone());
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends every model field plus type in a PUT. The URL's "#id#" placeholder is replaced with
     * the Simba customer id; it contains no regex metacharacters, so replaceAll acts as a plain
     * substitution.
     */
    private void sendEditCustomerInfoTask() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", idCardOCR.getName());
        map.put("identityCardNo", idCardOCR.getIdentityCardNo());
        map.put("address", idCardOCR.getAddress());
        map.put("validDataStart", idCardOCR.getValidDataStart());
        map.put("validDataEnd", idCardOCR.getValidDataEnd());
        map.put("phone", idCardOCR.getPhone());
        map.put("type", type);
        HttpClient.instance.put(mActivity, HttpApi.EDIT_CUSTOMER_INFO.replaceAll("#id#", "" + idCardOCR.getSimbaCustomerId()), map, new CallbackString() {
            @Override
            protected void onSuccess(String msg) {
                super.onSuccess(msg);
                // The verification request is chained here, so it only runs after the edit has
                // succeeded.
                sendCustomerVerifyTask();
            }
        });
    }

    private void sendCustomerVerifyTask() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roleType", type);
        // This request uses the Zk customer id in the URL, not the Simba id used by the edit, and
        // sends type as roleType.
        HttpClient.instance.get(mActivity, HttpApi.CUSTOMER_AUTHORIZE.replaceAll("#id#", "" + idCardOCR.getZkCustomerId()), map, new CallbackString() {
            @Override
            protected void onSuccess(String msg) {
                super.onSuccess(msg);
                CustomerVerify customerVerify = new GSonUtils().fromJson(msg, CustomerVerify.class);
                if (customerVerify == null) {
                    return;
                }

                // Runs only after a non-null CustomerVerify is parsed. It pops the activity stack
                // relative to QualificationActivity, opens the returned URL in H5Activity with the
                // name plus a fixed suffix as title, and then finishes this screen.
                ActivityStackController.instance.popTheTopAllActivity(QualificationActivity.class);
                H5Activity.jumpH5Activity(mActivity, customerVerify.getName() + "签署", customerVerify.getUrl());
                mActivity.finish();
            }
        });
    }

    /**
     * Posts the phone from the model together with the entered code; on success it continues to
     * the edit request, so an unaccepted code never reaches the edit step.
     */
    private void sendVerifySMSTask(String validate) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", idCardOCR.getPhone());
        map.put("verifyCode", validate);
        HttpClient.instance.body(mActivity, HttpApi.VERIFY_SMS_CODE, map, new CallbackString() {
            @Override
            protected void onSuccess(String msg) {
                super.onSuccess(msg);
                sendEditCustomerInfoTask();
            }
        });
    }

    /**
     * The picker range runs from 365 * 55 = 20075 days before now, about 55 years ignoring leap
     * days, up to the present, so a start date cannot lie in the future.
     */
    private void openValidataStartWheel() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);//设置日历时间
        c.add(Calendar.DAY_OF_MONTH, -(365 * 55));
        long minTime = c.getTimeInMillis();
        long lastTime = System.currentTimeMillis();
        // The finally block covers both failure paths: if parsing throws, lastTime keeps its
        // initial current time, and if it returns zero or a negative value, it is reset to the
        // current time.
        try {
            lastTime = TimeUtils.getStringToDate(idCardOCR.getValidDataStart());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (lastTime <= 0) {
                lastTime = System.currentTimeMillis();
            }
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setMinMillseconds(minTime)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(lastTime)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Stores the chosen day as eight digits in year, month, day order; the
                        // TextView shows getValidDataStartFormat rather than this raw string.
                        // checkInputMessage re-runs because the start date is one of its required
                        // fields.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Date date = new Date(millseconds);
                        String time = sdf.format(date);
                        idCardOCR.setValidDataStart(time);
                        mValidDataStartTv.setText(idCardOCR.getValidDataStartFormat());
                        checkInputMessage();
                    }
                })
                .build();
        timePickerDialog.show(getSupportFragmentManager(), "openDateWheel");
    }

    /**
     * The initial position is resolved as in the start picker: the parsed end date, or now when
     * parsing throws or yields zero or less.
     */
    private void openValidataEndWheel() {
        long lastTime = System.currentTimeMillis();
        try {
            lastTime = TimeUtils.getStringToDate(idCardOCR.getValidDataEnd());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (lastTime <= 0) {
                lastTime = System.currentTimeMillis();
            }
        }

        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);//设置日历时间
        // The end picker spans from now to 365 * 20 = 7300 days ahead, so a past end date cannot
        // be chosen.
        c.add(Calendar.DAY_OF_MONTH, (365 * 20));
        long maxTime = c.getTimeInMillis();
        TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(maxTime)
                .setCurrentMillseconds(lastTime)
                .setDriverLicense(true)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Log.e("TAG", "" + millseconds);
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date());//设置日历时间
                        // The reference date is 365 * 21 = 7665 days ahead, one 365-day block past
                        // the picker's own maximum. Only its four-digit year is compared with the
                        // picked year.
                        c.add(Calendar.DAY_OF_MONTH, (365 * 21));

                        if (TimeUtils.getTime(millseconds, new SimpleDateFormat("yyyy")).equals(TimeUtils.getTime(c.getTimeInMillis(), new SimpleDateFormat("yyyy")))) {
                            // When the years match, the model stores the literal "长期" instead of a
                            // digit date, and the TextView shows the result of
                            // getValidDataEndFormat.
                            idCardOCR.setValidDataEnd("长期");
                            mValidDataEndTv.setText(idCardOCR.getValidDataEndFormat());
                            checkInputMessage();
                        } else {
                            // Any other choice is stored as an eight-digit year, month, day
                            // string, as in the start picker.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            Date date = new Date(millseconds);
                            String time = sdf.format(date);
                            idCardOCR.setValidDataEnd(time);
                            mValidDataEndTv.setText(idCardOCR.getValidDataEndFormat());
                            checkInputMessage();
                        }
                    }
                })
                .build();
        timePickerDialog.show(getSupportFragmentManager(), "openDateWheel");
    }

    @Override
    public void onInputFinish(String validate) {
        // A null code, or any length other than exactly 4, only shows a toast, and no verification
        // request is sent.
        if (TextUtils.isEmpty(validate) || validate.length() != 4) {
            ToastUtils.show(mActivity, "请输入验证码");
            return;
        }
        sendVerifySMSTask(validate);
    }
}
