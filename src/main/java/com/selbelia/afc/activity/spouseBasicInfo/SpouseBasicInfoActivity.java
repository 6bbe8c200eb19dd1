/*
 * Android screen for filling in a customer's spouse details: name, ID card number, vocation and a
 * marriage-licence photo. The SpouseInfo read from the launch bundle is the state every part
 * shares. onCreate fills the fields from it, the text watchers write each edit back into it, and
 * the photo flow uploads the picked image and stores the returned document URL there. After each
 * change the commit button is enabled only when all four values are non-empty and the ID passes
 * IdCardUtils validation. Commit PUTs the values to a URL ending in the customer id and finishes
 * the screen on success, while the toolbar's right action fetches a service number and opens the
 * dialer.
 */
package com.selbelia.afc.activity.spouseBasicInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.selbelia.afc.domain.FileUpload;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.domain.SpouseInfo;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.IdCardUtils;
import com.selbelia.afc.utils.ImageUtils;
import com.selbelia.afc.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpouseBasicInfoActivity extends SanyAFCBaseTakePhotoActivity implements View.OnClickListener {
    /**
     * Bundle keys written by jumpActivity and read back by initBundle, so both sides must use
     * these same constants.
     */
    private final static String SPOUSE_INFO = "SPOUSE_INFO";
    private final static String CUSTOMER_ID = "CUSTOMER_ID";
    private EditText mNameEt;
    private EditText mIdentityCardNoEt;
    private EditText mVocationTv;
    private TextView mIdentityCardNoCheckTv;
    private ImageView mMarriageCertificateIv;
    private CustomButton mCommitBtn;
    private String customerId;
    private SpouseInfo spouseInfo;

    /**
     * initData and the validation methods call spouseInfo's getters without a null check, so
     * callers must pass a non-null SpouseInfo.
     */
    public static void jumpActivity(Activity activity, String customerId, SpouseInfo spouseInfo) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(SPOUSE_INFO, spouseInfo);
        bundle.putString(CUSTOMER_ID, customerId);
        ActivityUtil.jumpActivity(activity, SpouseBasicInfoActivity.class, bundle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spouse_basic_info);
        // initBundle has to run before initData and checkoutInputMessage, because both dereference
        // spouseInfo.
        initBundle();
        mMarriageCertificateIv = findViewById(R.id.marriage_certificate_iv);
        mNameEt = findViewById(R.id.name_et);
        mIdentityCardNoEt = findViewById(R.id.identity_card_no_et);
        mIdentityCardNoCheckTv = findViewById(R.id.identity_card_no_check_tv);
        mVocationTv = findViewById(R.id.vocation_tv);
        mCommitBtn = findViewById(R.id.commit);
        mMarriageCertificateIv.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        // The ID error label starts hidden and only appears after the ID text changes or the ID
        // field's focus changes.
        mIdentityCardNoCheckTv.setVisibility(View.GONE);
        // initData fills the fields before checkInputView attaches the watchers, so loading the
        // stored values does not fire onTextChanged. checkoutInputMessage then sets the button's
        // first state from those loaded values.
        initData();
        checkoutInputMessage();
        checkInputView();
    }

    private void initBundle() {
        final Bundle bundle = getIntent().getExtras();
        customerId = bundle.getString(CUSTOMER_ID);
        spouseInfo = (SpouseInfo) bundle.getSerializable(SPOUSE_INFO);
    }

    private void initData() {
        // The photo is skipped when the stored URL is empty or is the literal text "null"; the
        // name, ID and vocation are set unconditionally.
        if (!TextUtils.isEmpty(spouseInfo.getMarriageLicense()) && !"null".equals(spouseInfo.getMarriageLicense()))
            ImageUtils.loadImage(spouseInfo.getMarriageLicense(), mMarriageCertificateIv, new int[]{498, 580});
        mNameEt.setText(spouseInfo.getSpouseName());
        mIdentityCardNoEt.setText(spouseInfo.getSpouseIdCard());
        mVocationTv.setText(spouseInfo.getSpouseVocation());
    }

    /**
     * 检查输入信息，主要检查是否全部填写完毕，是否有图片
     */
    private void checkoutInputMessage() {
        // Disables commit if any field is empty or the ID fails full validation. For example, a
        // 5-character ID keeps the button disabled even when the other three fields are filled.
        if (TextUtils.isEmpty(spouseInfo.getMarriageLicense()) || TextUtils.isEmpty(spouseInfo.getSpouseName())
                || TextUtils.isEmpty(spouseInfo.getSpouseIdCard()) || !IdCardUtils.isValidatedAllIdcard((spouseInfo.getSpouseIdCard()))
                || TextUtils.isEmpty(spouseInfo.getSpouseVocation()))
            mCommitBtn.setEnabled(false);
        else mCommitBtn.setEnabled(true);
    }

    /**
     * 检查输入信息,根据输入结果为 mCommitBtn设置是否可以点击
     */
    private void checkInputView() {
        // The tag strings passed here select the setter inside onTextChanged and must match the
        // literals compared there exactly.
        mNameEt.addTextChangedListener(getTextWatcher("NAME"));
        mIdentityCardNoEt.addTextChangedListener(getTextWatcher("IDENTITY-CARD"));
        mVocationTv.addTextChangedListener(getTextWatcher("VOCATION"));
        mIdentityCardNoEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This reads the ID stored in spouseInfo, not the view's text; the IDENTITY-CARD
                // watcher keeps the two equal. It runs on both gaining and losing focus.
                if (TextUtils.isEmpty(spouseInfo.getSpouseIdCard()) || !IdCardUtils.isValidatedAllIdcard((spouseInfo.getSpouseIdCard())))
                    mIdentityCardNoCheckTv.setVisibility(View.VISIBLE);
                else
                    mIdentityCardNoCheckTv.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Builds one watcher per field; the type string picks which SpouseInfo setter receives the
     * full current text. An unrecognised type stores nothing but still rechecks the button.
     */
    private TextWatcher getTextWatcher(final String type) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence content, int start, int before, int count) {
                if ("NAME".equals(type)) {
                    spouseInfo.setSpouseName(content.toString());
                }
                if ("IDENTITY-CARD".equals(type)) {
                    // Each keystroke replaces spouseIdCard with the whole field content. The error
                    // label stays visible while the partial number is invalid and hides once it
                    // validates.
                    spouseInfo.setSpouseIdCard(content.toString());
                    if (TextUtils.isEmpty(spouseInfo.getSpouseIdCard()) || !IdCardUtils.isValidatedAllIdcard((spouseInfo.getSpouseIdCard())))
                        mIdentityCardNoCheckTv.setVisibility(View.VISIBLE);
                    else mIdentityCardNoCheckTv.setVisibility(View.GONE);
                }
                if ("VOCATION".equals(type)) {
                    spouseInfo.setSpouseVocation(content.toString());
                }
                // Runs for every field type, so the commit button tracks all three text fields
                // plus the photo state.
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
        // 左边
        BackAndTitleContentAction backAndTitleContentAction = new BackAndTitleContentAction(mActivity);
        titleBar.setLeftView(backAndTitleContentAction.inflateContentView());
        backAndTitleContentAction.setTitle("配偶基本信息");
        backAndTitleContentAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        backAndTitleContentAction.setNavigationIcon(R.drawable.back_white);
        backAndTitleContentAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes the activity; nothing typed or uploaded is sent to the
                // server.
                mActivity.finish();
            }
        });
        // 右边
        TextMenuAction menuAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        titleBar.setRightView(menuAction.inflateMenuView());
        menuAction.setOnMenuActionLinstener(new MenuActionListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                sendServicePhoneTask();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both ids are checked independently; only the marriage-licence image and the commit
        // button are registered with this listener.
        if (v.getId() == R.id.marriage_certificate_iv) {
            openMarriageCertificateDialog();
        }
        if (v.getId() == R.id.commit) {
            sendMaterialSupplementsSpouseTask();
        }
    }

    private void sendServicePhoneTask() {
        Map<String, Object> params = new HashMap<>();
        // This is a GET with no parameters. When the body can't be parsed into a ServicePhone, the
        // method returns without any feedback.
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, params, new CallbackString() {
            @Override
            protected void onSuccess(String body) {
                super.onSuccess(body);
                ServicePhone servicePhone = new GSonUtils<ServicePhone>().fromJson(body, ServicePhone.class);
                if (servicePhone == null) return;
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + servicePhone.getPagePhone()));
                startActivity(intent);
            }
        });
    }

    private void sendMaterialSupplementsSpouseTask() {
        Map<String, Object> params = new HashMap<>();
        // These values come from spouseInfo, which the watchers and the upload keep current. The
        // button's enabled state ensures they were complete and the ID valid when commit was
        // tapped.
        params.put("spouseName", spouseInfo.getSpouseName());
        params.put("spouseIdCard", spouseInfo.getSpouseIdCard());
        params.put("spouseVocation", spouseInfo.getSpouseVocation());
        params.put("marriageLicense", spouseInfo.getMarriageLicense());
        // The customer id is appended straight onto the API path, so an id of 123 gives
        // MATERIAL_SUPPLEMENTS_SPOUSE followed by 123. The screen only finishes on success.
        HttpClient.instance.put(mActivity, HttpApi.MATERIAL_SUPPLEMENTS_SPOUSE + customerId, params, new CallbackString() {
            @Override
            protected void onSuccess(String body) {
                super.onSuccess(body);
                mActivity.finish();
            }
        });
    }

    /**
     * 结婚证弹出框
     */
    private void openMarriageCertificateDialog() {
        // Opens a bottom drawer holding the marriage-licence sample layout; the close area and the
        // start button are wired inside bindView.
        DrawerDialogUtils.drawerBottomDialog(mActivity.getSupportFragmentManager(), R.layout.dialog_marriage_certificate_case,
                "openMarriageCertificateDialog", true, 0.5f, new DrawerSugarDialog.ViewListener() {
                    @Override
                    public void bindView(View view, final BaseDrawerDialog dialog) {
                        RelativeLayout relativeLayout = view.findViewById(R.id.dialog_close);
                        CustomButton start = view.findViewById(R.id.start);
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The dialog is dismissed before the picker opens. Request id
                                // 10001 is what resultPhotosByLocalMedia checks before uploading
                                // the pick.
                                SpouseBasicInfoActivity.super.openPhotoDialog(10001, false, 1, null);
                            }
                        });

                    }
                }).setCancelable(true);
    }

    @Override
    protected void resultPhotosByLocalMedia(int reqId, List<LocalMedia> resultList) {
        super.resultPhotosByLocalMedia(reqId, resultList);
        // Only the first result's compressed path is used. An empty or null list shows the "upload
        // failed" toast, and any request id other than 10001 is ignored.
        if (resultList != null && resultList.size() > 0) {
            final String path = resultList.get(0).getCompressPath();
            if (reqId == 10001) {
                sendFileUploadTask(path);
            }
        } else {
            ToastUtils.show(mActivity, "上传失败");
        }
    }

    private void sendFileUploadTask(final String path) {
        HttpClient.instance.uploadFile(mActivity, HttpApi.FILE_UPLOAD, path, new CallbackString() {
            @Override
            protected void onSuccess(String body) {
                super.onSuccess(body);
                FileUpload fileUpload = new GSonUtils<FileUpload>().fromJson(body, FileUpload.class);
                // A null parse or a missing document URL returns silently, leaving the old photo,
                // the stored URL and the button state unchanged.
                if (fileUpload == null || TextUtils.isEmpty(fileUpload.getDocumentUrl())) return;
                // The preview shows the local file path, while the server URL from the response is
                // what gets stored in spouseInfo and later submitted.
                ImageUtils.loadImage(path, mMarriageCertificateIv, new int[]{498, 580});
                spouseInfo.setMarriageLicense(fileUpload.getDocumentUrl());
                // Rechecks the button because the photo is often the last missing field.
                checkoutInputMessage();
            }
        });
    }
}
