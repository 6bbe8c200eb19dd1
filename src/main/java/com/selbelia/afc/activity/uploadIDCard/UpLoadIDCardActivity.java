/*
 * Lets a user supply front and back ID-card images, uploads each image, submits both URLs for
 * recognition, and then decides where to go from the customer's credit flags. The static
 * jumpActivity overloads pack customer id, order id, type ("1" self, "2" spouse) and an optional
 * earlier IDCardOCR into a Bundle, which onCreate reads before it shows any existing images.
 * Tapping an image opens a guide drawer whose start button opens the photo picker with request
 * code 10001 (front) or 10002 (back). The picked file is uploaded and the returned documentUrl
 * becomes the stored path, and the commit button is enabled only once both paths are set. Commit
 * posts both URLs for recognition and then fetches credit info, so onCreate relies on initToolbar
 * having created backAndTitleContentAction before the title is set.
 */
package com.selbelia.afc.activity.uploadIDCard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.luck.picture.lib.entity.LocalMedia;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.realNameAuthentication.RealNameAuthenticationActivity;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.button.CustomButton;
import com.selbelia.afc.component.dialog.BaseDrawerDialog;
import com.selbelia.afc.component.dialog.DrawerDialogUtils;
import com.selbelia.afc.component.dialog.DrawerSugarDialog;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.domain.CustomerCredit;
import com.selbelia.afc.domain.FileUpload;
import com.selbelia.afc.domain.IDCardOCR;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.ImageUtils;
import com.selbelia.afc.utils.StringUtils;
import com.selbelia.afc.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.HashMap;
import java.util.List;

/**
 * 上传身份证页面
 */
public class UpLoadIDCardActivity extends SanyAFCBaseTakePhotoActivity implements View.OnClickListener {

    /**
     * Preview slots for the two card sides; clicking either one opens the matching capture guide
     * rather than the picker directly.
     */
    private ImageView mIdCardFrontIV, mIdCardBackIV;
    private BackAndTitleContentAction backAndTitleContentAction;
    /**
     * The two paths hold either image URLs from a passed IDCardOCR or the documentUrl returned by
     * an upload; they gate the commit button and are what gets sent for recognition. mPhone comes
     * only from a passed IDCardOCR and is used as a fallback phone.
     */
    private String mIDCardFrontPath, mIDCardBackPath, zkCustomerId, zkOrderId, mPhone, type;

    /**
     * Bundle keys written by jumpActivity and read by initBundle; a key changed on one side only
     * would silently yield nulls on the other.
     */
    private static final String CUSTOMER_ID = "CUSTOMER_ID";
    private static final String ZK_ORDER_ID = "ZK_ORDER_ID";
    private static final String ID_CARD_ORC = "ID_CARD_ORC";
    /**
     * Public key, unlike the others, so code outside this class can refer to the type extra.
     */
    public static final String TYPE = "TYPE";
    private CustomButton mCommitBtn;

    /**
     * 页面跳转
     *
     * @param activity       当前页面
     * @param zkOrderId      订购单id
     * @param customerId     客户id
     * @param type           必填 1：本人 2：配偶
     */
    public static void jumpActivity(Activity activity, String customerId, String zkOrderId, String type) {
        // Starts the page without prior recognition data, so both paths stay null and commit is
        // disabled until both sides are uploaded.
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putString(ZK_ORDER_ID, zkOrderId);
        bundle.putString(CUSTOMER_ID, customerId);
        ActivityUtil.jumpActivity(activity, UpLoadIDCardActivity.class, bundle, false);
    }

    /**
     * 页面跳转
     *
     * @param activity       当前页面
     * @param zkOrderId      订购单id
     * @param customerId     客户id
     * @param type           必填 1：本人 2：配偶
     * @param idCardOCR      身份证信息
     */
    public static void jumpActivity(Activity activity, String customerId, String zkOrderId, String type, IDCardOCR idCardOCR) {
        // Also passes a previous IDCardOCR, which pre-fills both image paths and the phone so
        // commit can be enabled immediately.
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putString(ZK_ORDER_ID, zkOrderId);
        bundle.putString(CUSTOMER_ID, customerId);
        bundle.putSerializable(ID_CARD_ORC, idCardOCR);
        ActivityUtil.jumpActivity(activity, UpLoadIDCardActivity.class, bundle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found after setContentView, and initBundle must run before the title line
        // because the title depends on type.
        setContentView(R.layout.activity_upload_id_card);
        // 获取参数
        initBundle();
        // 控件初始化
        mCommitBtn = findViewById(R.id.commit);
        mIdCardFrontIV = findViewById(R.id.id_card_front);
        mIdCardBackIV = findViewById(R.id.id_card_back);
        // 页面标题初始化
        String title  = "1".equals(type) ? "本人实名认证" : "配偶实名认证";
        // Only "1" gives the self title; any other value, including null, gives the spouse title,
        // replacing the default set in initToolbar.
        backAndTitleContentAction.setTitle(title);
        // 绑定点击
        mCommitBtn.setOnClickListener(this);
        mIdCardFrontIV.setOnClickListener(this);
        mIdCardBackIV.setOnClickListener(this);

        // 初始化
        initData();
        // 检查输入信息
        checkInputMessage();
    }

    /**
     * getExtras is dereferenced without a null check, so the page expects to be started with a
     * Bundle. The containsKey test lets a Bundle from the first overload skip the OCR fields,
     * leaving the paths and mPhone null.
     */
    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        zkCustomerId = bundle.getString(CUSTOMER_ID);
        zkOrderId = bundle.getString(ZK_ORDER_ID);
        if (bundle.containsKey(ID_CARD_ORC)) {
            IDCardOCR idCardOCR = (IDCardOCR) bundle.getSerializable(ID_CARD_ORC);
            if (idCardOCR != null) {
                mIDCardFrontPath = idCardOCR.getFrontImg();
                mIDCardBackPath = idCardOCR.getBackImg();
                this.mPhone = idCardOCR.getPhone();
            }
        }
        // type is read last but before onCreate uses it for the title.
        type = bundle.getString(TYPE);
    }

    private void initData() {
        // Only non-empty paths are loaded, at a 498×320 target size, so a page started without OCR
        // data keeps the layout's placeholder images.
        if (!StringUtils.isNewEmpty(mIDCardFrontPath)) {
            ImageUtils.loadImage(mIDCardFrontPath, mIdCardFrontIV, new int[]{498, 320});
        }
        if (!StringUtils.isNewEmpty(mIDCardBackPath)) {
            ImageUtils.loadImage(mIDCardBackPath, mIdCardBackIV, new int[]{498, 320});
        }
    }

    @Override
    protected void initToolbar(CommonTitleBar titleBar) {
        // Builds a white-text title with a back arrow and a right-side customer service menu; the
        // title text here is only a default that onCreate overwrites.
        super.initToolbar(titleBar);
        titleBar.setBackgroundResource(R.drawable.app_title_bg);
        backAndTitleContentAction = new BackAndTitleContentAction(mActivity);
        titleBar.setLeftView(backAndTitleContentAction.inflateContentView());
        backAndTitleContentAction.setTitle("本人实名认证");
        backAndTitleContentAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        backAndTitleContentAction.setNavigationIcon(R.drawable.back_white);
        backAndTitleContentAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply closes the page; nothing uploaded so far is kept beyond this
                // activity.
                mActivity.finish();
            }
        });

        TextMenuAction textMenuAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        titleBar.setRightView(textMenuAction.inflateMenuView());
        textMenuAction.setOnMenuActionLinstener(new MenuActionListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // Fetches the service number from the server each time instead of caching it.
                sendServicePhoneTask();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent ifs, but each view id matches at most one branch.
        if (v.getId() == R.id.commit) {
            sendIDCardPostTask(mIDCardFrontPath, mIDCardBackPath, zkCustomerId, type);
        }
        if (v.getId() == R.id.id_card_front) {
            openIdCardFrontDialog();
        }
        if (v.getId() == R.id.id_card_back) {
            openIdCardBackDialog();
        }
    }

    /**
     * 上传身份证正面弹窗
     */
    private void openIdCardFrontDialog() {
        // The dialog tag keeps the front drawer distinct from the back one; dismissing before
        // opening the picker stops the drawer from staying over the picker.
        DrawerDialogUtils.drawerBottomDialog(mActivity.getSupportFragmentManager(), R.layout.dialog_id_card_front_case, "openIdCardFrontDialog", true, 0.5f, new DrawerSugarDialog.ViewListener() {
            @Override
            public void bindView(View v, BaseDrawerDialog sugarDialog) {
                RelativeLayout dialogClose = v.findViewById(R.id.dialog_close);
                CustomButton start = v.findViewById(R.id.start);
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sugarDialog.dismiss();
                    }
                });
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sugarDialog.dismiss();
                        // 10001 is the request code that resultPhotosByLocalMedia maps to the
                        // front side.
                        openPhotoDialog(10001, false, 1, null);
                    }
                });
            }
        }).setCancelable(true);
    }

    /**
     * 上传身份证反面弹窗
     */
    private void openIdCardBackDialog() {
        // Mirrors the front dialog with its own layout and tag.
        DrawerDialogUtils.drawerBottomDialog(mActivity.getSupportFragmentManager(), R.layout.dialog_id_card_back_case, "openIdCardBackDialog", true, 0.5f, new DrawerSugarDialog.ViewListener() {
            @Override
            public void bindView(View v, BaseDrawerDialog sugarDialog) {
                RelativeLayout dialogClose = v.findViewById(R.id.dialog_close);
                CustomButton start = v.findViewById(R.id.start);
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sugarDialog.dismiss();
                    }
                });
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sugarDialog.dismiss();
                        // 10002 is the request code that resultPhotosByLocalMedia maps to the back
                        // side.
                        openPhotoDialog(10002, false, 1, null);
                    }
                });
            }
        }).setCancelable(true);
    }

    @Override
    protected void resultPhotosByLocalMedia(int requestCode, List<LocalMedia> result) {
        super.resultPhotosByLocalMedia(requestCode, result);
        // Only the first selected item is used, and its compressed path is what gets uploaded. A
        // null or empty result shows a failure toast, and request codes other than 10001 and 10002
        // are ignored.
        if (result != null && result.size() > 0) {
            String imagePath = result.get(0).getCompressPath();
            if (requestCode == 10001) {
                sendFileUploadTask(imagePath, "FRONT");
            }
            if (requestCode == 10002) {
                sendFileUploadTask(imagePath, "BACK");
            }
        } else {
            ToastUtils.show(mActivity, "上传失败");
        }
    }

    // 检查输入信息
    private void checkInputMessage() {
        // 判断身份证正面信息是否为空
        if (TextUtils.isEmpty(mIDCardFrontPath)) {
            // Returning here keeps the final enable from running; for example, front set but back
            // null leaves commit disabled.
            mCommitBtn.setEnabled(false);
            return;
        }
        // 判断身份证反面信息是否为空
        if (TextUtils.isEmpty(mIDCardBackPath)) {
            mCommitBtn.setEnabled(false);
            return;
        }
        // Reached only when both paths are non-empty, whether they came from a passed IDCardOCR or
        // from two successful uploads.
        mCommitBtn.setEnabled(true);
    }

    /**
     * 联系客服
     */
    private void sendServicePhoneTask() {
        // No parameters are needed; an unparsable reply returns silently without any message.
        HashMap<String, Object> param = new HashMap<String, Object>();
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, param, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                ServicePhone servicePhone = new GSonUtils<ServicePhone>().fromJson(result, ServicePhone.class);
                if (servicePhone == null) { return; }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                intent.setData(Uri.parse("tel:" + servicePhone.getPagePhone()));
                startActivity(intent);
            }
        });
    }

    /**
     * 文件上传
     *
     * @param filePath 文件地址
     */
    private void sendFileUploadTask(final String filePath, final String side) {
        // 发起接口请求
        HttpClient.instance.uploadFile(mActivity, HttpApi.FILE_UPLOAD, filePath, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // If the reply has no documentUrl, the method returns without changing the path,
                // the preview or the button state.
                FileUpload fileUpload = new GSonUtils<FileUpload>().fromJson(result, FileUpload.class);
                if (fileUpload == null || TextUtils.isEmpty(fileUpload.getDocumentUrl())) { return; }
                if ("FRONT".equals(side)) {
                    // Stores the server URL for submission but previews the local file, so the
                    // picture shows without downloading it again. checkInputMessage then runs
                    // after either side changes.
                    mIDCardFrontPath = fileUpload.getDocumentUrl();
                    ImageUtils.loadImage(filePath, mIdCardFrontIV, new int[]{498, 320});
                }
                if ("BACK".equals(side)) {
                    mIDCardBackPath = fileUpload.getDocumentUrl();
                    ImageUtils.loadImage(filePath, mIdCardBackIV, new int[]{498, 320});
                }
                // 检查输入信息
                checkInputMessage();
            }
        });
    }

    /**
     * 身份证OCR
     */
    private void sendIDCardPostTask(final String frontImgUrl, final String backImgUrl, String zkCustomerId, String type) {
        // 身份证正面信息判断
        if (TextUtils.isEmpty(frontImgUrl)) {
            // These checks repeat the button-state rule, so commit does nothing beyond a toast if
            // it is somehow triggered with a side missing.
            ToastUtils.show(mActivity, "请上传身份证正面");
            return;
        }
        // 身份证反面信息判断
        if (TextUtils.isEmpty(backImgUrl)) {
            ToastUtils.show(mActivity, "请上传身份证反面");
            return;
        }
        // 准备请求参数
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The request sends the stored server URLs, not local file paths, together with the
        // customer id and the type taken from the launch Bundle.
        param.put("frontImg", frontImgUrl);
        param.put("backImg", backImgUrl);
        param.put("zkCustomerId", zkCustomerId);
        param.put("type", type);
        // 发起接口请求
        HttpClient.instance.body(mActivity, HttpApi.IDCARD_SEND, param, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // An unparsable reply ends the flow silently; otherwise the submitted URLs are
                // written back so the next screen receives the images with the recognized data.
                IDCardOCR idCardOCR = new GSonUtils<IDCardOCR>().fromJson(result, IDCardOCR.class);
                if (idCardOCR == null) { return; }
                idCardOCR.setFrontImg(frontImgUrl);
                idCardOCR.setBackImg(backImgUrl);
                // 手机号码为空则使用传入的
                if (StringUtils.isNewEmpty(idCardOCR.getPhone())) {
                    // The server phone wins when present; otherwise the phone passed in with a
                    // previous IDCardOCR is used, which may itself be null.
                    idCardOCR.setPhone(mPhone);
                }
                // 获取客户信用信息
                sendCustomerCreditTask(idCardOCR);
            }
        });
    }

    // 获取客户信用信息
    private void sendCustomerCreditTask(final IDCardOCR idCardOCR) {
        // 准备请求参数
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Uses the zkCustomerId field read in initBundle, the same value the recognition request
        // sent.
        param.put("zkCustomerId", zkCustomerId);
        // 发起接口请求
        HttpClient.instance.get(mActivity, HttpApi.CUSTOMER_CREDIT, param, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                CustomerCredit customerCredit = new GSonUtils<CustomerCredit>().fromJson(result, CustomerCredit.class);
                // Unlike the earlier steps, a failed parse here is reported to the user.
                if (customerCredit == null) {
                    ToastUtils.show(mActivity, "上传失败");
                    return;
                }
                // The type picks which flag is checked: for "2" with spouseCreditAuthorize 1 the
                // page just closes, and any other flag value opens RealNameAuthenticationActivity
                // with the recognition data. Types other than "1" or "2" leave the user on this
                // page.
                if ("1".equals(type)) {
                    if (customerCredit.getCreditAuthorize() == 1) {
                        mActivity.finish();
                    } else {
                        RealNameAuthenticationActivity.jumpActivity(mActivity, idCardOCR, type);
                    }
                } else if ("2".equals(type)) {
                    if (customerCredit.getSpouseCreditAuthorize() == 1) {
                        mActivity.finish();
                    } else {
                        RealNameAuthenticationActivity.jumpActivity(mActivity, idCardOCR, type);
                    }
                }
            }
        });
    }
}
