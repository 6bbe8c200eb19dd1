/*
 * Full-screen page shown when a payment times out: it shows the transaction amount from
 * SDKContext, and its button closes the page and hides the SDK progress indicator.
 */
package szxx.sdk.ui.dialog.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import szxx.sdk.base.SDKContext;
import szxx.sdk.log.LogFactory;
import szxx.sdk.util.ResourceUtil;

public class PayTimeOutActivity extends AppCompatActivity {

    private View contentView;
    /**
     * Static and set in init; the click handler checks the clicked view against it.
     */
    private static  int payTimeOutBtnId;//支付超时按钮
    private TextView txnAmtTv;
    private String TAG = "PayTimeOutActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(this);
    }

    /**
     * 初始化支付超时页
     * @param context
     */
    private void init(final Activity context){
        LogFactory.e(TAG, "初始化超时页面");
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getIdByName(context,ResourceUtil.layout,"sxbankdialog_pay_timeout_layout"), null);
        payTimeOutBtnId = ResourceUtil.getIdByName(context,ResourceUtil.id,"dialog_pay_layout_timeout_submit");
        Button submitBtn = (Button) contentView.findViewById(payTimeOutBtnId);
        txnAmtTv = (TextView) contentView.findViewById(ResourceUtil.getIdByName(context,ResourceUtil.id,"dialog_pay_layout_timeout_txnamt"));
        // The amount comes from SDKContext, so it shows whatever value the pay flow last stored
        // there, followed by " 元".
        txnAmtTv.setText(SDKContext.TxnAmt+" 元");

        setContentView(contentView);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogFactory.e(TAG, "关闭超时页面");
                // Closes this page first, then hides the progress indicator the pay flow showed.
                if(v.getId()==payTimeOutBtnId) {
                    //调用sdk返回
                    PayTimeOutActivity.this.finish();
                    SDKContext.dismessProgress();
                }
            }
        });
    }
}
