/*
 * Lets the user view and edit one customer's basic profile, then saves it with a PUT request. The
 * activity starts with a customer id in its extras and loads the stored profile into the form.
 * Loading fills both the code fields and the labels that the pickers and the submit step share.
 * Each picker row fetches its option list from the server on first tap and keeps it in a field for
 * later taps. It then opens a one-column wheel whose callback writes back both the chosen code and
 * the shown label. Submitting runs isInputValid over those codes and field texts, then commitTask
 * sends them and closes the screen on success.
 */
package com.selbelia.afc.activity.CustomerBaseInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.selbelia.afc.R;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.component.wheel.CustomPickerDialog;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnCustomDateSetListener;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.StringUtils;
import com.selbelia.afc.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Form state lives in pairs: a code field that is validated and sent, and a TextView that only
 * shows the matching label. Each picker callback sets both halves together, and the profile load
 * sets them from the server's code and name.
 */
public class CustomerBaseInfoActivity  extends SanyAFCBaseTakePhotoActivity{

    private RelativeLayout rl_industry;
    private RelativeLayout rl_subindustry;
    private RelativeLayout rl_worktime;
    private RelativeLayout rl_income;
    private RelativeLayout rl_province;
    private RelativeLayout rl_city;
    private RelativeLayout rl_education;
    private RelativeLayout rl_household;
    private RelativeLayout rl_smallcompany;
    private RelativeLayout rl_business;
    private TextView tv_business_value;
    private Button committo;
    private MultipleStatusView multipleStatusView;
    private EditText tv_name_value;
    private EditText tv_idcard_value;
    private TextView tv_industry_value;
    private TextView tv_subindustry_value;
    private TextView tv_worktime_value;
    private TextView tv_income_value;
    private TextView tv_province_value;
    private TextView tv_city_value;
    private TextView tv_education_value;
    private TextView tv_household_value;
    private TextView tv_smallcompany_value;
    private EditText tv_yearincome_value;
    /**
     * Read from the CUSTOMER_ID extra in initData and stays "" when that extra is absent. It is
     * the query parameter of the load request and is appended to the update path when saving.
     */
    private String customerId = "";
    /**
     * Null until the first tap on the province row. It is replaced by the server list only when
     * that list is non-empty.
     */
    private List<ProvinceInfo> provinceOptions = null;
    /**
     * Code of the chosen province, filled from the profile or from the province wheel. The city
     * row refuses to open while it is empty, and the city request sends it as its id.
     */
    private String provineId = "";
    /**
     * Replaced on every successful city request, because the city row fetches again on each tap
     * for the current province.
     */
    private List<CityInfo> cityOptions = null;
    private String cityId = "";
    /**
     * The whole industry code table, both levels in one list. Only the industry request fills it,
     * so the sub-industry row stays locked until the industry row has been tapped once, even when
     * the profile already carries an industry code.
     */
    private List<AllIndustrySubInfo> allIndustrySubOptions = null;
    /**
     * Holds only the top-level entries taken from allIndustrySubOptions, those whose value is one
     * character long.
     */
    private List<IndustryInfo> industryOptions = null;
    /**
     * Rebuilt from allIndustrySubOptions every time the sub-industry wheel opens, filtered by the
     * current industryId.
     */
    private List<SubIndustryInfo> subIndustryOptions = null;
    private String industryId = "";
    private String subIndustryId = "";
    /**
     * Monthly income code table; incomeId is set only by its wheel and is never filled from the
     * profile.
     */
    private List<CodeTableInfo> incomeOptions = null;
    private String incomeId = "";
    private List<CodeTableInfo> educationOptions = null;
    private String educationId = "";
    /**
     * Fixed two-entry list built in initData and shared by the three yes/no pickers: the label 是
     * (yes) carries code "Y" and 否 (no) carries "N".
     */
    private List<CodeTableInfo> judgeOptions = null;
    /**
     * Flag codes for the farmer, small-enterprise and individual-business questions.
     * openJudgeWheel reads and writes one of them depending on its type argument.
     */
    private String farmerId = "";
    private String smallId = "";
    private String busenessId = "";
    /**
     * Parsed response of the load request. It is null until a load succeeds and stays null when
     * parsing gives nothing.
     */
    private CustomerBaseInfo mCustomerBaseInfo = null;
    /**
     * 进入CustomerBaseInfoActivity
     * @param activity
     * @param customerId 客户ID
     */
    public static void jumpCustomerBaseInfoActivity(Activity activity, String customerId){
        Bundle bundle = new Bundle();
        // The key must match the one initData reads, or the new screen loads with an empty
        // customerId.
        bundle.putString("CUSTOMER_ID", customerId);
        ActivityUtil.jumpActivity(activity, CustomerBaseInfoActivity.class, bundle, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerbaseinfo_layout);
        // initView must run before initData, because initData starts the profile request whose
        // callbacks touch multipleStatusView and the form fields. initListener then attaches
        // clicks to the views that initView looked up.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initToolbar(CommonTitleBar titleBar) {
        super.initToolbar(titleBar);
        titleBar.setBackgroundResource(R.drawable.app_title_bg);
        //左边
        BackAndTitleContentAction contentAction = new BackAndTitleContentAction(mActivity);
        titleBar.setLeftView(contentAction.inflateContentView());

        contentAction.setTitle("客户基本信息");
        contentAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        contentAction.setNavigationIcon(R.drawable.back_white);
        // The back arrow only finishes the activity. Nothing typed or picked is saved on this
        // path.
        contentAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击返回箭头
                mActivity.finish();
            }
        });
        //右边
        TextMenuAction textMenuAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        titleBar.setRightView(textMenuAction.inflateMenuView());
        // The right-hand text item fetches the service number on every tap and then opens the
        // dialer with it.
        textMenuAction.setOnMenuActionLinstener(new MenuActionListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                //联系客服
                sendServicePhoneTask();
            }
        });
    }

    //初始化视图
    public void initView(){
        // Every other method reads these fields, so the lookups must finish before initData or
        // initListener run. The retry listener below repeats the profile request, so a failed or
        // unparsable load can be tried again from the error view.
        multipleStatusView = findViewById(R.id.multiple_status_view);
        tv_name_value =  findViewById(R.id.tv_name_value);
        tv_idcard_value =  findViewById(R.id.tv_idcard_value);
        tv_industry_value =  findViewById(R.id.tv_industry_value);
        tv_subindustry_value =  findViewById(R.id.tv_subindustry_value);
        tv_worktime_value =  findViewById(R.id.tv_worktime_value);
        tv_income_value =  findViewById(R.id.tv_income_value);
        tv_province_value =  findViewById(R.id.tv_province_value);
        tv_city_value =  findViewById(R.id.tv_city_value);
        tv_education_value =  findViewById(R.id.tv_education_value);
        tv_household_value =  findViewById(R.id.tv_household_value);
        tv_smallcompany_value =  findViewById(R.id.tv_smallcompany_value);
        tv_business_value =  findViewById(R.id.tv_business_value);
        tv_yearincome_value =  findViewById(R.id.tv_yearincome_value);
        rl_industry =  findViewById(R.id.rl_industry);
        rl_subindustry =  findViewById(R.id.rl_subindustry);
        rl_worktime =  findViewById(R.id.rl_worktime);
        rl_income =  findViewById(R.id.rl_income);
        rl_province =  findViewById(R.id.rl_province);
        rl_city =  findViewById(R.id.rl_city);
        rl_education =  findViewById(R.id.rl_education);
        rl_household =  findViewById(R.id.rl_household);
        rl_smallcompany =  findViewById(R.id.rl_smallcompany);
        rl_business =  findViewById(R.id.rl_business);
        committo =  findViewById(R.id.committo);
        //失败的重新加载
        multipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCustomerBaseInfo();
            }
        });
    }

    /**
     * 初始化监听
     */
    public void initListener(){
        //选择行业
        rl_industry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is created before the request because the success handler of
                // getIndustryOptionsTask appends into industryOptions rather than replacing it.
                // Once it holds entries, later taps skip the request and open the wheel with
                // them; while it is empty (a failed or empty answer), a tap asks again.
                if(industryOptions == null || industryOptions.size() == 0){
                    industryOptions = new ArrayList<>();
                    getIndustryOptionsTask();
                }else{
                    openIndustryWheel();
                }
            }
        });
        //选择子行业
        rl_subindustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the full code table and an industry code are needed. For example, a profile
                // with a stored industry but no tap yet on the industry row still shows this
                // toast, because only the industry request fills allIndustrySubOptions.
                if(allIndustrySubOptions == null || allIndustrySubOptions.size() == 0 || TextUtils.isEmpty(industryId)){
                    ToastUtils.show(mActivity, "请先选择行业");
                    return;
                }
                opensubIndustryWheel();
            }
        });
        //年限
        rl_worktime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //月收入
        rl_income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike industries, the income request replaces this placeholder list on success.
                // Either way, a list with entries makes later taps open the wheel without fetching
                // again.
                if(incomeOptions== null || incomeOptions.size() == 0){
                    incomeOptions = new ArrayList<>();
                    getMonthIncomeOptionsTask();
                }else{
                    openMonthIncomeWheel();
                }
            }
        });
        //选择省份
        rl_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fetch-once pattern as the income row. The province request replaces this
                // placeholder on success, and a failed or empty answer leaves it empty, so the
                // next tap asks again.
                if(provinceOptions == null || provinceOptions.size() == 0){
                    provinceOptions = new ArrayList<>();
                    getProvinceOptionsTask();
                }else{
                    openProvinceWheel();
                }
            }
        });
        //选择城市
        rl_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cities are not cached. Each tap requests the list for the current province, so a
                // province change takes effect on the next tap.
                if(TextUtils.isEmpty(provineId)){
                    ToastUtils.show(mActivity, "请先选择省份");
                    return;
                }
                getCityOptionsTask(provineId);
            }
        });
        //选择学历
        rl_education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fetch-once pattern. The education request replaces the placeholder on
                // success.
                if(educationOptions == null || educationOptions.size() == 0){
                    educationOptions = new ArrayList<>();
                    getEducationOptionsTask();
                }else {
                    openEducationWheel();
                }
            }
        });
        //是否农户
        rl_household.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 selects the farmer flag in openJudgeWheel; the two rows below pass 2 for
                // small enterprise and 3 for individual business.
                openJudgeWheel(1);
            }
        });
        //是否小微企业
        rl_smallcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openJudgeWheel(2);
            }
        });
        //是否个体工商户
        rl_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openJudgeWheel(3);
            }
        });
        //提交
        committo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInputValid shows its own toast for the first missing or bad field, so a false
                // result needs nothing more here.
                if(isInputValid()){
                    commitTask();//调更新接口
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData(){
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or key leaves customerId at "", and the load request still goes
        // out with that value.
        if(extras!= null){
            if(extras.containsKey("CUSTOMER_ID")){
                customerId = extras.getString("CUSTOMER_ID", "");
            }
        }
        judgeOptions = new ArrayList<>();
        judgeOptions.add(new CodeTableInfo("是", "Y"));
        judgeOptions.add(new CodeTableInfo("否", "N"));
        // The profile request starts here. The form stays behind the loading view until the
        // request answers.
        getCustomerBaseInfo();//获取客户基本信息
    }
    /**
     * 获取基本信息
     */
    public void getCustomerBaseInfo(){
        // Called from initData and from the retry button. Each call builds the parameters again
        // from the current customerId.
        HashMap<String, Object> params = new HashMap<>();
        params.put("customerId", customerId);
        HttpClient.instance.get(mActivity, HttpApi.CUSTOMER_BASE_INFO, params, new CallbackString() {

            @Override
            public void onStart() {
                // Covers the form while the request runs. onError and onSuccess each switch the
                // status view away from loading.
                multipleStatusView.showLoading();

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                multipleStatusView.showError();

            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // The content view is shown before parsing and is swapped back to the error view
                // if parsing gives null.
                multipleStatusView.showContent();
                mCustomerBaseInfo = new GSonUtils<CustomerBaseInfo>().fromJson(result, CustomerBaseInfo.class);
                if(mCustomerBaseInfo == null){
                    multipleStatusView.showError();
                    return;
                }
                // If basicInfo is null, all ids keep their initial "" and every field stays empty,
                // so isInputValid will ask the user to fill them in.
                if(mCustomerBaseInfo.getBasicInfo() != null){
                    // The name and id card fields become read-only when the server has a value, so
                    // the user can type them only when they are missing. isInputValid requires
                    // both to be non-empty either way.
                    if(!TextUtils.isEmpty(mCustomerBaseInfo.getBasicInfo().getCustomerName())){

                        tv_name_value.setEnabled(false);
                        tv_name_value.setText(StringUtils.formatName(mCustomerBaseInfo.getBasicInfo().getCustomerName()));

                    }
                    if(!TextUtils.isEmpty(mCustomerBaseInfo.getBasicInfo().getIdCardNum())){
                        tv_idcard_value.setEnabled(false);
                        tv_idcard_value.setText(StringUtils.formatIdCard(mCustomerBaseInfo.getBasicInfo().getIdCardNum()));
                    }
                    // Codes are stored as the server sends them. A null code counts as empty in
                    // isInputValid and matches no entry in the wheels, which then open on their
                    // first item.
                    industryId = mCustomerBaseInfo.getBasicInfo().getIndustry();
                    tv_industry_value.setText(mCustomerBaseInfo.getBasicInfo().getIndustryName())	;
                    subIndustryId = mCustomerBaseInfo.getBasicInfo().getSubIndustry();
                    tv_subindustry_value.setText(mCustomerBaseInfo.getBasicInfo().getSubIndustryName()) ;
                    // A stored income of "0" is shown as empty, so the user has to enter a value.
                    // isInputValid rejects both an empty field and "0".
                    tv_yearincome_value.setText(!TextUtils.isEmpty(mCustomerBaseInfo.getBasicInfo().getIncome()) && !mCustomerBaseInfo.getBasicInfo().getIncome().equals("0") ? mCustomerBaseInfo.getBasicInfo().getIncome() : "");
                    // Province and city codes load together. With a stored province, the city row
                    // works at once and its wheel preselects the stored city.
                    provineId = mCustomerBaseInfo.getBasicInfo().getProvince();
                    tv_province_value.setText(	mCustomerBaseInfo.getBasicInfo().getProvinceName());
                    cityId = mCustomerBaseInfo.getBasicInfo().getCity();
                    tv_city_value.setText( mCustomerBaseInfo.getBasicInfo().getCityName());
                    educationId = mCustomerBaseInfo.getBasicInfo().getDegree();
                    tv_education_value.setText(mCustomerBaseInfo.getBasicInfo().getDegreeName());
                    //是否农户
                    farmerId = mCustomerBaseInfo.getBasicInfo().getIsHouseHold();
                    // An empty flag from the server defaults to "N" with the matching label. This
                    // lets isInputValid pass without the user opening each yes/no picker.
                    if(TextUtils.isEmpty(farmerId)){
                            farmerId = "N";
                            tv_household_value.setText("否");

                    }else{
                        // Any non-empty value other than "Y" is shown as 否, while farmerId keeps
                        // the raw server value that commitTask sends. The two flags below follow
                        // the same rule.
                        tv_household_value.setText(farmerId.equals("Y") ? "是" : "否");
                    }
                    smallId = mCustomerBaseInfo.getBasicInfo().getIsSmallEnterprise();
                    //是否小微企业
                    if(TextUtils.isEmpty(smallId)){
                            smallId = "N";
                            tv_smallcompany_value.setText("否");
                    }else{
                        tv_smallcompany_value.setText(smallId.equals("Y") ? "是" : "否");
                    }
                    //是否个体工商户
                    busenessId = mCustomerBaseInfo.getBasicInfo().getIsIndividual();
                    if(TextUtils.isEmpty(busenessId)){
                            busenessId = "N";
                            tv_business_value.setText("否");
                    }else{
                        tv_business_value.setText(busenessId.equals("Y") ? "是" : "否");
                    }
                }
            }
        });
    }

    /**
     * 获取省份
     */
    private void getProvinceOptionsTask() {
        HashMap<String, Object> params = new HashMap<>();
        // The province request sends no parameters; the city request calls the same endpoint with
        // an id.
        HttpClient.instance.get(mActivity, HttpApi.PROVINCE_CITY_INFO, params, new CallbackString() {

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                List<ProvinceInfo> tempOptions = new GSonUtils<ArrayList<ProvinceInfo>>().fromJson(result, new TypeToken<ArrayList<ProvinceInfo>>(){}.getType());
                // On a null or empty answer provinceOptions stays the empty placeholder, so the
                // next tap fetches again. A failed request has no override here and falls to the
                // default CallbackString handling.
                if(tempOptions!= null && tempOptions.size() > 0){
                    provinceOptions= tempOptions;
                    openProvinceWheel();
                }else{
                    ToastUtils.show(mActivity, "获取省份信息失败，请稍后再试");
                }
            }


        });
    }
    /**
     * Builds parallel arrays: data holds the labels shown in the wheel and provinceIds the codes
     * at the same index, so the callback maps the chosen position back to a code. The default
     * selection starts as the first label and is replaced by the label whose id equals provineId.
     * For example, ids p1, p2, p3 with provineId "p2" open the wheel on the second label, and an
     * empty provineId opens it on the first.
     */
    private void openProvinceWheel(){
        String[] data = new String[provinceOptions.size()];
        final String[] provinceIds = new String[provinceOptions.size()];
        ProvinceInfo info = null;
        String currentValue = "";
        for(int i = 0; i < provinceOptions.size(); i++){
            info = provinceOptions.get(i);
            if(i == 0){
                currentValue = info.getName() ;
            }
            data[i] = info.getName();
            provinceIds[i] = info.getId();
            if(info.getId().equals(provineId)){
                currentValue = info.getName();
            }
        }
        CustomPickerDialog dialog = new CustomPickerDialog.Builder()
                .setText(data)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(currentValue)
                .setCallBack(new OnCustomDateSetListener() {

                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String text) {
                        // The comparison must come before the assignment, while provineId still
                        // holds the old code. Picking a different province clears the city label
                        // and cityId, so isInputValid asks for a city again. Picking the same
                        // province keeps the city.
                        if(!provinceIds[position].equals(provineId)){
                            //选择省份==》选择城市需要重置
                            tv_city_value.setText("");
                            cityId = "";
                        }
                        provineId = provinceIds[position];
                        tv_province_value.setText(text);
                    }

                })
                .build();
        dialog.show(getSupportFragmentManager(), "openProvinceWheel");
    }

    /**
     * 获取城市
     */
    private void getCityOptionsTask(String pid) {
        // The click handler already refuses an empty province, and this guard repeats the check.
        // An empty id returns without sending a request.
        if(TextUtils.isEmpty(pid)){
            return ;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The province code goes out as "id", and the answer is parsed as a city list.
        params.put("id", pid);//地区ID
        HttpClient.instance.get(mActivity, HttpApi.PROVINCE_CITY_INFO, params, new CallbackString() {

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                List<CityInfo> tempOptions = new GSonUtils<ArrayList<CityInfo>>().fromJson(result, new TypeToken<ArrayList<CityInfo>>(){}.getType());
                if(tempOptions!= null && tempOptions.size() > 0){
                    cityOptions= tempOptions;
                    openCityWheel();
                }else{
                    ToastUtils.show(mActivity, "获取城市信息失败，请稍后再试");
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

        });
    }
    /**
     * Same parallel-array build as the province wheel, keyed by cityId. The callback only records
     * the choice, since no other field depends on the city.
     */
    private void openCityWheel(){
        String[] data = new String[cityOptions.size()];
        final String[] cityIds = new String[cityOptions.size()];
        CityInfo info = null;
        String currentValue = "";
        for(int i = 0; i < cityOptions.size(); i++){
            info = cityOptions.get(i);
            if(i == 0){
                currentValue = info.getName() ;
            }
            data[i] = info.getName();
            cityIds[i] = info.getId();
            if(info.getId().equals(cityId)){
                currentValue = info.getName();
            }
        }
        CustomPickerDialog dialog = new CustomPickerDialog.Builder()
                .setText(data)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(currentValue)
                .setCallBack(new OnCustomDateSetListener() {

                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String text) {
                        cityId = cityIds[position];
                        tv_city_value.setText(text);
                    }

                })
                .build();
        dialog.show(getSupportFragmentManager(), "openCityWheel");
    }

    /**
     * 获取行业
     */
    private  void getIndustryOptionsTask(){
        HashMap<String, Object> params =  new HashMap<>();
        // Industries come from the general code-table endpoint under this code. The answer holds
        // top-level and sub-level entries in one flat list.
        params.put("code", "EcoClassification");//行业
        HttpClient.instance.get(mActivity, HttpApi.CODE_TABLES, params, new CallbackString() {

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                List<AllIndustrySubInfo> tempOptions = new GSonUtils<ArrayList<AllIndustrySubInfo>>().fromJson(result, new TypeToken<ArrayList<AllIndustrySubInfo>>(){}.getType());
                if(tempOptions!= null && tempOptions.size() > 0){
                    allIndustrySubOptions = tempOptions;
                    // Each entry whose value is one character is copied into industryOptions as a
                    // top-level industry; longer values wait for the sub-industry wheel. For
                    // example, values "A", "A01" and "B" give two industries, "A" and "B".
                    for(int i = 0; i < allIndustrySubOptions.size(); i++){
                        if(allIndustrySubOptions.get(i).getValue().length() == 1){//筛选顶级行业
                            IndustryInfo industryInfo = new IndustryInfo();
                            industryInfo.setKey(allIndustrySubOptions.get(i).getKey());
                            industryInfo.setValue(allIndustrySubOptions.get(i).getValue());
                            industryOptions.add(industryInfo);
                        }
                    }
                    // A non-empty table with no one-character value leaves industryOptions empty.
                    // That case gets its own message, and the next tap fetches again.
                    if(industryOptions.size() == 0){
                        ToastUtils.show(mActivity, "获取行业信息失败，请联系业务员");
                    }else{
                        openIndustryWheel();
                    }
                }else{
                    ToastUtils.show(mActivity, "获取行业信息失败，请稍后再试");
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

        });
    }
    private void openIndustryWheel(){
        // In these code tables the key holds the label shown and the value holds the code stored.
        // The wheel therefore shows keys and records values, unlike the province and city wheels,
        // which use name and id.
        String[] data = new String[industryOptions.size()];
        final String[] industryIds = new String[industryOptions.size()];
        IndustryInfo info = null;
        String currentValue = "";
        for(int i = 0; i < industryOptions.size(); i++){
            info = industryOptions.get(i);
            if(i == 0){
                currentValue = info.getKey() ;
            }
            data[i] = info.getKey();
            industryIds[i] = info.getValue();
            if(info.getValue().equals(industryId)){
                currentValue = info.getKey();
            }
        }
        CustomPickerDialog dialog = new CustomPickerDialog.Builder()
                .setText(data)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(currentValue)
                .setCallBack(new OnCustomDateSetListener() {

                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String text) {
                        // As with the province, the comparison must run before industryId is
                        // replaced. Choosing a different industry clears the sub-industry, so
                        // isInputValid then asks for a new one.
                        if(!industryIds[position].equals(industryId)){
                            //选择行业==》选择子行业需要重置
                            tv_subindustry_value.setText("");
                            subIndustryId = "";
                        }
                        industryId = industryIds[position];
                        tv_industry_value.setText(text);
                    }

                })
                .build();
        dialog.show(getSupportFragmentManager(), "openIndustryWheel");
    }

    /**
     * 选择子行业
     */
    private void opensubIndustryWheel(){
        // Only the prefix and a length over one are checked. With industryId "A", both "A01" and
        // "A0101" pass, while "A" itself and "B02" do not.
        subIndustryOptions = new ArrayList<>();
        for(int i = 0; i < allIndustrySubOptions.size(); i++){
            //value是行业value编码的开头且长度大于1才是子行业
            if(allIndustrySubOptions.get(i).getValue().startsWith(industryId) && allIndustrySubOptions.get(i).getValue().length() > 1){
                SubIndustryInfo subIndustryInfo = new SubIndustryInfo();
                subIndustryInfo.setKey(allIndustrySubOptions.get(i).getKey());
                subIndustryInfo.setValue(allIndustrySubOptions.get(i).getValue());
                subIndustryOptions.add(subIndustryInfo);
            }
        }
        // With no matching children, no wheel opens and subIndustryId keeps whatever value it had.
        if(subIndustryOptions.size() == 0){
            ToastUtils.show(mActivity, "获取子行业信息失败，请联系业务员");
            return;
        }
        String[] data = new String[subIndustryOptions.size()];
        final String[] subindustryIds = new String[subIndustryOptions.size()];
        SubIndustryInfo info = null;
        String currentValue = "";
        for(int i = 0; i < subIndustryOptions.size(); i++){
            info = subIndustryOptions.get(i);
            if(i == 0){
                currentValue = info.getKey() ;
            }
            data[i] = info.getKey();
            subindustryIds[i] = info.getValue();
            // Preselects the stored sub-industry when its code appears among the filtered entries;
            // otherwise the wheel opens on the first one.
            if(info.getValue().equals(subIndustryId)){
                currentValue = info.getKey();
            }
        }
        CustomPickerDialog dialog = new CustomPickerDialog.Builder()
                .setText(data)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(currentValue)
                .setCallBack(new OnCustomDateSetListener() {

                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String text) {
                        subIndustryId = subindustryIds[position];
                        tv_subindustry_value.setText(text);
                    }

                })
                .build();
        dialog.show(getSupportFragmentManager(), "openSubIndustryWheel");
    }

    /**
     * 获取月收入
     */
    private void getMonthIncomeOptionsTask(){
        HashMap<String, Object> params = new HashMap<>();
        // Monthly income options come from the same code-table endpoint under their own code.
        params.put("code", "CustomerIncome");//收入
        HttpClient.instance.get(mActivity, HttpApi.CODE_TABLES, params, new CallbackString() {

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                List<CodeTableInfo> tempOptions = new GSonUtils<ArrayList<CodeTableInfo>>().fromJson(result, new TypeToken<ArrayList<CodeTableInfo>>(){}.getType());
                if(tempOptions!= null && tempOptions.size() > 0){
                    // Replaces the empty placeholder, so later taps open the wheel straight away.
                    incomeOptions = tempOptions;
                    openMonthIncomeWheel();
                }else{
                    ToastUtils.show(mActivity, "获取月收入信息失败，请稍后再试");
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

        });
    }
    /**
     * Same build, keyed by incomeId. Since incomeId starts as "" and the profile never fills it,
     * the wheel opens on the first entry until the user has picked once.
     */
    private void openMonthIncomeWheel(){
        String[] data = new String[incomeOptions.size()];
        final String[] incomeIds = new String[incomeOptions.size()];
        CodeTableInfo info = null;
        String currentValue = "";
        for(int i = 0; i < incomeOptions.size(); i++){
            info = incomeOptions.get(i);
            if(i == 0){
                currentValue = info.getKey() ;
            }
            data[i] = info.getKey();
            incomeIds[i] = info.getValue();
            if(info.getValue().equals(incomeId)){
                currentValue = info.getKey();
            }
        }
        CustomPickerDialog dialog = new CustomPickerDialog.Builder()
                .setText(data)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(currentValue)
                .setCallBack(new OnCustomDateSetListener() {

                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String text) {
                        incomeId = incomeIds[position];
                        tv_income_value.setText(text);
                    }

                })
                .build();
        dialog.show(getSupportFragmentManager(), "openIncomeWheel");
    }
    /**
     * 获取学历
     */
    private void getEducationOptionsTask(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", "Degree");//学历
        HttpClient.instance.get(mActivity, HttpApi.CODE_TABLES, params, new CallbackString() {

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                List<CodeTableInfo> tempOptions = new GSonUtils<ArrayList<CodeTableInfo>>().fromJson(result, new TypeToken<ArrayList<CodeTableInfo>>(){}.getType());
                if(tempOptions!= null && tempOptions.size() > 0){
                    educationOptions = tempOptions;
                    openEducationWheel();
                }else{
                    ToastUtils.show(mActivity, "获取学历信息失败，请稍后再试");
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

        });
    }
    /**
     * Keyed by educationId, which the profile fills, so the stored degree is preselected when its
     * code is in the list.
     */
    private void openEducationWheel(){
        String[] data = new String[educationOptions.size()];
        final String[] educationIds = new String[educationOptions.size()];
        CodeTableInfo info = null;
        String currentValue = "";
        for(int i = 0; i < educationOptions.size(); i++){
            info = educationOptions.get(i);
            if(i == 0){
                currentValue = info.getKey() ;
            }
            data[i] = info.getKey();
            educationIds[i] = info.getValue();
            if(info.getValue().equals(educationId)){
                currentValue = info.getKey();
            }
        }
        CustomPickerDialog dialog = new CustomPickerDialog.Builder()
                .setText(data)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(currentValue)
                .setCallBack(new OnCustomDateSetListener() {

                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String text) {
                        educationId = educationIds[position];
                        tv_education_value.setText(text);
                    }

                })
                .build();
        dialog.show(getSupportFragmentManager(), "openEducationWheel");
    }

    /**
     * 判断选项
     * @param type 1是否农户，2是否小微企业，3个体工商户
     */
    private void openJudgeWheel(final int type){
        String[] data = new String[judgeOptions.size()];
        final String[] judgeIds = new String[judgeOptions.size()];
        CodeTableInfo info = null;
        String currentValue = "";
        for(int i = 0; i < judgeOptions.size(); i++){
            info = judgeOptions.get(i);
            if(i == 0){
                currentValue = info.getKey() ;
            }
            data[i] = info.getKey();
            judgeIds[i] = info.getValue();
            if(type == 1){
                if(info.getValue().equals(farmerId)){
                    currentValue = info.getKey();
                }
            }else if(type == 2){
                if(info.getValue().equals(smallId)){
                    currentValue = info.getKey();
                }
            }else{
                if(info.getValue().equals(busenessId)){
                    currentValue = info.getKey();
                }
            }
        }
        CustomPickerDialog dialog = new CustomPickerDialog.Builder()
                .setText(data)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(currentValue)
                .setCallBack(new OnCustomDateSetListener() {

                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String text) {
                        if(type == 1){
                            farmerId = judgeIds[position];
                            tv_household_value.setText(text);
                        }else if(type == 2){
                            smallId = judgeIds[position];
                            tv_smallcompany_value.setText(text);
                        }else{
                            busenessId = judgeIds[position];
                            tv_business_value.setText(text);
                        }
                    }

                })
                .build();
        dialog.show(getSupportFragmentManager(), "openJudgeWheel");
    }
    /**
     * 判断更改的信息
     */
    public boolean isInputValid(){
        // Checks run in form order and stop at the first failure, so each tap shows at most one
        // toast.
        if(TextUtils.isEmpty(tv_name_value.getText().toString().trim())){
            ToastUtils.show(mActivity, "请完善客户姓名");
            return false;
        }
        if(TextUtils.isEmpty(tv_idcard_value.getText().toString().trim())){
            ToastUtils.show(mActivity, "请完善客户身份证号码");
            return false;
        }

        String yearIncome = tv_yearincome_value.getText().toString().trim();
        // Text that is not a number, such as a lone ".", counts as missing.
        if(TextUtils.isEmpty(yearIncome) || !yearIncome.matches("\\d+\\.?\\d*|\\.\\d+")){
            ToastUtils.show(mActivity, "请完善年收入信息");
            return false;
        }else if(!TextUtils.isEmpty(yearIncome) && (Double.valueOf(yearIncome) >= 100000000 || yearIncome.equals("0"))){//填写范围0-100000000
            ToastUtils.show(mActivity, "年收入金额超出范围,请重新输入");
            return false;
        }
        // Picker-backed fields are checked by code, not by label, so a label shown without its
        // code still fails here.
        if(TextUtils.isEmpty(industryId)){
            ToastUtils.show(mActivity, "请选择行业");
            return false;
        }
        if(TextUtils.isEmpty(subIndustryId)){
            ToastUtils.show(mActivity, "请选择子行业");
            return false;
        }
        if(TextUtils.isEmpty(provineId)){
            ToastUtils.show(mActivity, "请选择省份");
            return false;
        }
        if(TextUtils.isEmpty(cityId)){
            ToastUtils.show(mActivity, "请选择城市");
            return false;
        }
        if(TextUtils.isEmpty(educationId)){
            ToastUtils.show(mActivity, "请选择学历");
            return false;
        }
        // The load sets these three flags to "N" when the server leaves them empty. They can fail
        // here only when the profile had no basic info or the load did not succeed.
        if(TextUtils.isEmpty(farmerId)){
            ToastUtils.show(mActivity, "请选择是否农户");
            return false;
        }
        if(TextUtils.isEmpty(smallId)){
            ToastUtils.show(mActivity, "请选择是否小微企业主");
            return false;
        }
        if(TextUtils.isEmpty(busenessId)){
            ToastUtils.show(mActivity, "请选择是否个体工商户");
            return false;
        }
        return true;
    }

    /**
     * 更新客户基本信息
     */
    public void commitTask(){
        // Values are read at call time, right after isInputValid passed. The text fields are
        // trimmed the same way the checks trimmed them.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("customerName", tv_name_value.getText().toString().trim());
        params.put("idCardNum", tv_idcard_value.getText().toString().trim());
        params.put("income", tv_yearincome_value.getText().toString().trim());
        params.put("industry", industryId);
        params.put("subIndustry", subIndustryId);
        params.put("province", provineId);
        params.put("city", cityId);
        params.put("degree", educationId);
        params.put("isSmallEnterprise", smallId);
        params.put("isHouseHold", farmerId);
        params.put("isIndividual", busenessId);
        // The customer id is appended to the update path rather than sent as a parameter. On
        // success the activity closes; on failure only the default CallbackString handling runs,
        // and the form stays open with its input.
        HttpClient.instance.put(mActivity, HttpApi.UPDATE_CUSTOMER_BASEINFO + customerId, params, new CallbackString() {

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                ToastUtils.show(mActivity, "客户信息修改成功");
                mActivity.finish();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

        });
    }

    /**
     * 联系客服
     */
    private void sendServicePhoneTask(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Asks for the service number with no parameters on every tap of the toolbar item.
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, params, new CallbackString() {

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                ServicePhone servicePhoneinfo = new GSonUtils<ServicePhone>().fromJson(result, ServicePhone.class);
                // An unparsable answer ends here silently, and no dialer opens.
                if(servicePhoneinfo == null){
                    return ;
                }
                //调用系统打电话功能
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so the user still confirms it.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + servicePhoneinfo.getPagePhone()));
                startActivity(intent);
            }

        });
    }
}
