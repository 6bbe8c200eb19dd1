/*
 * Lets the user pick a start date and an end date with three wheels for year, month and day.
 * Tapping the start or end row chooses which date the wheels write to and highlights that row's
 * title in red. Every wheel change rebuilds the day list when the year or month moved, then writes
 * the formatted date into the active row's text. update must run before the wheels are moved,
 * because it fills the lists that the adapters and the change listener read. Confirm checks both
 * texts and hands them to the DateListener before dismissing; cancel dismisses without a callback.
 */
package szxx.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import szxx.sdk.util.ResourceUtil;
import szxx.sdk.util.StringUtil;
import szxx.sdk.util.TimeFactory;
import szxx.sdk.weight.wheel.OnWheelChangedListener;
import szxx.sdk.weight.wheel.WheelView;
import szxx.sdk.weight.wheel.adapter.ArrayWheelAdapter2;

/**
 *Description : 时间选择的
 */
public class SelectDateDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "SelectDateDialog";
    private Context mContext;
    private int startLinearId;
    private int endLinearId;
    private int cancelBtnId;
    private int enterlBtnId;
    private TextView startTitle;
    private TextView endTitle;
    private TextView startTv;
    private TextView endTv;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private int startYear;
    private int endYear;
    /**
     * Year, month and day labels shown by the wheels; the change listener indexes them by each
     * wheel's current item, so they must stay in step with the adapters.
     */
    private List mYear;
    private List mMonth;
    private List mDay;
    private boolean selectStatus=true;//true 开始时间,false 结束时间
    private DateListener listener;
    /**
     * Number of rows each wheel shows at once.
     */
    private int visibleCount=7;
    /**
     * Highlight colour for the active row's title; black marks the inactive one.
     */
    private int red;
    private int black;

    public SelectDateDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        mContext=context;
        mYear=new ArrayList();
        mMonth=new ArrayList();
        mDay=new ArrayList();
        red =mContext.getResources().getColor(ResourceUtil.getIdByName(mContext, ResourceUtil.color, "color_ff0000"));
        black =mContext.getResources().getColor(ResourceUtil.getIdByName(mContext, ResourceUtil.color, "color_000000"));
        setCanceledOnTouchOutside(false);
        View root= LayoutInflater.from(mContext).inflate(ResourceUtil.getIdByName(mContext, ResourceUtil.layout, "njbankdialog_select_date_layout"), null);
        setContentView(root);
        // The root gets layout params only once setContentView attaches it, so the width is set
        // after that call; 1080 pixels gives 1080 / 3 * 2 = 720.
        ViewGroup.LayoutParams params = root.getLayoutParams();
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        params.width = screenWidth / 3 * 2;//对话框宽度是屏幕宽度的2/3
        root.setLayoutParams(params);
        startLinearId=ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_startlinear");
        endLinearId=ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_endlinear");
        cancelBtnId=ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_cancel");
        enterlBtnId=ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_enter");
        LinearLayout startLinear=(LinearLayout)root.findViewById(startLinearId);
        LinearLayout endLinear=(LinearLayout)root.findViewById(endLinearId);
        startTitle=(TextView)root.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_startdatetitle"));
        endTitle=(TextView)root.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_enddatetitle"));
        startTv=(TextView)root.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_startdatetv"));
        endTv=(TextView)root.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_enddatetv"));
        yearWheel=(WheelView)root.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_wheel1"));
        monthWheel=(WheelView)root.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_wheel2"));
        dayWheel=(WheelView)root.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_select_date_layout_wheel3"));
        Button cancelBtn=(Button)root.findViewById(cancelBtnId);
        Button enterBtn=(Button)root.findViewById(enterlBtnId);
        startLinear.setOnClickListener(this);
        endLinear.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        enterBtn.setOnClickListener(this);
        yearWheel.setVisibleItems(visibleCount);
        monthWheel.setVisibleItems(visibleCount);
        dayWheel.setVisibleItems(visibleCount);
        // A single listener serves all three wheels and tells them apart inside onChanged.
        OnChangeListener  changeListener=new OnChangeListener();
        yearWheel.addChangingListener(changeListener);
        monthWheel.addChangingListener(changeListener);
        dayWheel.addChangingListener(changeListener);
    }

    /**
     * 开始时间 结束时间
     */
    public void update(Date startTime,Date endTime){
        // The lists are refilled before the new adapters are built, so the adapters start from the
        // new ranges.
        calculateList(startTime, endTime);
        yearWheel.setViewAdapter(new ArrayWheelAdapter2(mContext, mYear));
        monthWheel.setViewAdapter(new ArrayWheelAdapter2(mContext, mMonth));
        dayWheel.setViewAdapter(new ArrayWheelAdapter2(mContext, mDay));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Switching rows only changes where later wheel moves are written; the wheels keep their
        // position, and the row's text stays unchanged until a wheel moves.
        if(v.getId()==startLinearId){
            selectStatus=true;
            startTitle.setTextColor(red);
            endTitle.setTextColor(black);
        }else  if(v.getId()==endLinearId){
            selectStatus=false;
            endTitle.setTextColor(red);
            startTitle.setTextColor(black);
        }else if(v.getId()==cancelBtnId){
            dismiss();
        }else if(v.getId()==enterlBtnId){
            //判断时间是否合理
            String startTime =startTv.getText().toString().trim();
            String endTime=endTv.getText().toString().trim();
            // The dialog stays open when the check fails: an empty start or end text, or
            // compareTime returning true for the pair, shows a toast and returns before any
            // callback.
            if(StringUtil.isEmpty(startTime)||StringUtil.isEmpty(endTime)||TimeFactory.compareTime(startTime,endTime)){
                Toast.makeText(mContext, "请选择正确的开始时间和结束时间",Toast.LENGTH_SHORT).show();
                return;
            }
            if(listener!=null){
                // The listener gets the same trimmed texts that passed the check.
                listener.onCompleteDate(startTv.getText().toString().trim(),endTv.getText().toString().trim());
            }
            dismiss();
        }
    }

    class OnChangeListener implements OnWheelChangedListener{
        /**
         * Runs on each change of any wheel and reads all three current positions, not only the one
         * that moved.
         */
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            String yearItem=(String)mYear.get(yearWheel.getCurrentItem());
            String monthItem=(String)mMonth.get(monthWheel.getCurrentItem());
            // A year or month change can alter the month length, so the day list is rebuilt first
            // and the day is read afterwards from the possibly clamped position.
            if (wheel.getId() != dayWheel.getId()) {
                updateDays(yearItem, monthItem);
            }
            String dayItem=(String)mDay.get(dayWheel.getCurrentItem());
            if(selectStatus){
                // timeFormat receives the month number minus one, while getDaysOfMonth in
                // updateDays receives it unshifted.
                startTv.setText(TimeFactory.timeFormat(StringUtil.getIntFromStr(yearItem),StringUtil.getIntFromStr(monthItem)-1, StringUtil.getIntFromStr(dayItem)));
            }else{
                endTv.setText(TimeFactory.timeFormat(StringUtil.getIntFromStr(yearItem),StringUtil.getIntFromStr(monthItem)-1,StringUtil.getIntFromStr(dayItem)));
            }
        }
    }
    private  void calculateList(Date startTime, Date endTime) {
        Calendar calendar = Calendar.getInstance();
        // Only the years of the two dates are used; their months and days do not limit the wheels.
        calendar.setTime(startTime);
        startYear = calendar.get(Calendar.YEAR);
        calendar.clear();
        calendar.setTime(endTime);
        endYear = calendar.get(Calendar.YEAR);
        // A later update replaces the lists of an earlier one.
        mYear.clear();
        mMonth.clear();
        mDay.clear();
        //设置年
        for (int i = startYear; i <= endYear; i++) {
            // Years run inclusively, so 2015 to 2017 gives three labels. A start year after the
            // end year leaves the list empty, and the get(0) below then throws
            // IndexOutOfBoundsException.
            mYear.add(i+"年");
        }
        // The month list is always the twelve labels 1 to 12, whatever the date range.
        for (int j = 1; j <= 12; j++) {
            mMonth.add(j+"月");
        }
        //设置天
        int year=StringUtil.getIntFromStr((String)mYear.get(0));
        int thisMonth=StringUtil.getIntFromStr((String)mMonth.get(0));
        int allday = TimeFactory.getDaysOfMonth(year, thisMonth);
        for (int i = 1; i <= allday; i++) {
            mDay.add(i+"日");
        }
    }
    /**
     * Rebuilds the day list for the given labels and installs a fresh adapter, because the list
     * length changes between months.
     */
    private void updateDays(String yearItem, String monthItem) {
        int year=StringUtil.getIntFromStr(yearItem);
        int month=StringUtil.getIntFromStr(monthItem);
        int maxday = TimeFactory.getDaysOfMonth(year,month);
        mDay.clear();
        for (int i = 1; i <= maxday; i++) {
            mDay.add(i+"日");
        }
        dayWheel.setViewAdapter(new ArrayWheelAdapter2(mContext, mDay));
        int curDay = dayWheel.getCurrentItem();
        // A day past the new month's end snaps to its last day; any other day stays.
        if (curDay >= mDay.size()) {
            // Example: index 30 (the 31st) in a month that now has 30 days gives size 30, so 30 >=
            // 30 and the wheel moves to index 29.
            dayWheel.setCurrentItem(mDay.size()-1);
        }
    }
    /**
     * Registers the receiver of the chosen pair; without one, confirm still validates and
     * dismisses.
     */
    public void setDeateCompleteListener(DateListener dateListener){
        this.listener=dateListener;
    }

    /**
     * Receives the start and end texts exactly as displayed, after trimming.
     */
    public interface  DateListener{
        /**
         * 选择完成开始和结束时间
         */
        public void onCompleteDate(String startTime,String endTime);
    }
}
