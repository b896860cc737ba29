/*
 * Loads one reservation by id and shows it with a three-step progress header, detail fields and
 * bottom buttons that depend on its status. onCreate reads the "reservesId", "storeId" and
 * "activityMold" extras and closes at once if the id is missing. Every onResume calls
 * getReservationDetail; on success it stores the parsed reservationBean and calls initData, which
 * first styles the header in changereservationShow and then fills the fields and sets visibility.
 * The bottom buttons cancel the reservation after a confirmation dialog, open the comment screen,
 * or open the code screen, and each of these reads reservationBean. A load that fails closes the
 * screen, while a cancellation that fails leaves it open.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReservationBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class ReservationDetailActivity extends BaseMyActivity implements View.OnClickListener {

    private static final String TAG = "reservationDetailAct";
    private View back, reservationdetail_reservationstate_layout, reservationdetail_reservationstate_line1, reservationdetail_reservationstate_line2;//预约状态布局
    private ImageView reservationdetail_reservationstate_img1, reservationdetail_reservationstate_img2, reservationdetail_reservationstate_img3;//预约状态图片集

    private TextView reservationdetail_reservationstate_waitpay, reservationdetail_reservationstate_waitcheck, reservationdetail_reservationstate_finish;//预约状态文字集
    private TextView reservationdetail_actionname_name, reservationdetail_actionname, reservationdetail_people, reservationdetail_time, reservationdetail_storename, reservationdetail_address, reservationdetail_phone, reservationdetail_code, reservationdetail_submit_time, reservationdetail_in_time, reservationdetail_out_time;//详情信息内容集
    private View reservationdetail_in_view, reservationdetail_out_view, reservationdetail_bottomview;
    private View reservationdetail_bottombtn,reservationdetail_bottombtn_left,reservationdetail_bottombtn_right;

    /**
     * Required: taken from the "reservesId" extra and sent with every detail request.
     */
    private String reservationId;
    /**
     * Null until the first successful load, then replaced on each reload. The bottom-button
     * handlers and cancelReservation dereference it, so they assume a load has completed.
     */
    private ReservationBean reservationBean;
    /**
     * Only "1", "2" and "3" change the title label in initData; null or any other value leaves the
     * label as it was.
     */
    private String activityMold;
    /**
     * Only forwarded to the detail request; the screen does not display it.
     */
    private String storeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_reservationdetail);
        reservationId=getIntent().getStringExtra("reservesId");
        storeId=getIntent().getStringExtra("storeId");
        activityMold=getIntent().getStringExtra("activityMold");
        // Finishing inside onCreate makes Android skip onStart and onResume, so no detail request
        // is sent with a missing id. The return also skips initView, which means no view is bound.
        if(reservationId==null || reservationId.equals("")){
            ToastUtil.makeShortText(this,getString(R.string.未获得相应数据));
            finish();
            return;
        }

        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        back = findViewById(R.id.back);
        reservationdetail_reservationstate_layout = findViewById(R.id.reservationdetail_reservationstate_layout);
        reservationdetail_reservationstate_line1 = findViewById(R.id.reservationdetail_reservationstate_line1);
        reservationdetail_reservationstate_line2 = findViewById(R.id.reservationdetail_reservationstate_line2);
        reservationdetail_reservationstate_img1 = (ImageView) findViewById(R.id.reservationdetail_reservationstate_img1);
        reservationdetail_reservationstate_img2 = (ImageView) findViewById(R.id.reservationdetail_reservationstate_img2);
        reservationdetail_reservationstate_img3 = (ImageView) findViewById(R.id.reservationdetail_reservationstate_img3);
        reservationdetail_reservationstate_waitpay = (TextView) findViewById(R.id.reservationdetail_reservationstate_waitpay);
        reservationdetail_reservationstate_waitcheck = (TextView) findViewById(R.id.reservationdetail_reservationstate_waitcheck);
        reservationdetail_reservationstate_finish = (TextView) findViewById(R.id.reservationdetail_reservationstate_finish);
        reservationdetail_actionname_name = (TextView) findViewById(R.id.reservationdetail_actionname_name);
        reservationdetail_actionname = (TextView) findViewById(R.id.reservationdetail_actionname);
        reservationdetail_people = (TextView) findViewById(R.id.reservationdetail_people);
        reservationdetail_time = (TextView) findViewById(R.id.reservationdetail_time);
        reservationdetail_storename = (TextView) findViewById(R.id.reservationdetail_storename);
        reservationdetail_address = (TextView) findViewById(R.id.reservationdetail_address);
        reservationdetail_phone = (TextView) findViewById(R.id.reservationdetail_phone);
        reservationdetail_code = (TextView) findViewById(R.id.reservationdetail_code);
        reservationdetail_submit_time = (TextView) findViewById(R.id.reservationdetail_submit_time);
        reservationdetail_in_time = (TextView) findViewById(R.id.reservationdetail_in_time);
        reservationdetail_out_time = (TextView) findViewById(R.id.reservationdetail_out_time);
        reservationdetail_in_view = findViewById(R.id.reservationdetail_in_view);
        reservationdetail_out_view = findViewById(R.id.reservationdetail_out_view);
        reservationdetail_bottomview = findViewById(R.id.reservationdetail_bottomview);
        reservationdetail_bottombtn=findViewById(R.id.reservationdetail_bottombtn);
        reservationdetail_bottombtn_left=findViewById(R.id.reservationdetail_bottombtn_left);
        reservationdetail_bottombtn_right=findViewById(R.id.reservationdetail_bottombtn_right);
        back.setOnClickListener(this);
        // The three bottom buttons share this listener. Which of them is visible is decided by
        // status in initData.
        reservationdetail_bottombtn.setOnClickListener(this);
        reservationdetail_bottombtn_left.setOnClickListener(this);
        reservationdetail_bottombtn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.reservationdetail_bottombtn:
                // Cancellation is only sent after the user confirms in the dialog.
                showDeleteDialog();
                break;
            case R.id.reservationdetail_bottombtn_left:
                Intent intent1=new Intent(this,ReservationCommentActivity.class);
                // The comment screen receives the id from the loaded bean rather than from the
                // intent extra.
                intent1.putExtra("reservesId",reservationBean.getReservesId());
                startActivity(intent1);
                break;
            case R.id.reservationdetail_bottombtn_right:
                Intent intent2=new Intent(this,ReservationCodeShowActivity.class);
                intent2.putExtra("code",reservationBean.getCode());
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches on every resume so changes made on other screens, such as a submitted comment
        // that sets mark, show on return.
        getReservationDetail();
    }


    /**
     * 视图填充
     */
    private void initData() {
        // The header styling runs before the field texts. Both read reservationBean, which must
        // already be set.
        changereservationShow();
        StringBuffer namebuffer=new StringBuffer();
        // A null children list leaves the people field empty. Otherwise each name is followed by
        // two spaces, so names A and B become "A  B  ".
        if(reservationBean.getChildrenVoList()!=null){
            for(ReservationBean.ChildrenVoListBean childrenVoListBean:reservationBean.getChildrenVoList()){
                namebuffer.append(childrenVoListBean.getChildrenName()+"  ");
            }
        }
        reservationdetail_people.setText(namebuffer.toString());
        reservationdetail_actionname.setText(reservationBean.getActivityName());
        // Built as day, two spaces, start time, the R.string.至 separator, then end time.
        reservationdetail_time.setText(reservationBean.getDay()+"  "+reservationBean.getStartTime()+getString(R.string.至)+reservationBean.getEndTime());
        reservationdetail_storename.setText(reservationBean.getStoreName());
        reservationdetail_address.setText(reservationBean.getAddress());
        reservationdetail_phone.setText(reservationBean.getTelephone());
        reservationdetail_code.setText(reservationBean.getCode());
        reservationdetail_submit_time.setText(reservationBean.getCommitTime());
        // Each branch sets only the views it names; every other view keeps the state from the
        // layout or from an earlier load of this activity.
        if(activityMold!=null){
            if("1".equals(activityMold)){//一般预约
                reservationdetail_actionname_name.setText(getString(R.string.一般预约2));
            }else if("2".equals(activityMold)){//有活动预约
                reservationdetail_actionname_name.setText(getString(R.string.活动预约2));
            }else if("3".equals(activityMold)){//体验活动
                reservationdetail_actionname_name.setText(getString(R.string.体验活动));
            }
        }

        //        设状态 0:已取消  1：待支付   2:待审查   3:已完成
        if ("1".equals(reservationBean.getStatus())) {
            reservationdetail_in_view.setVisibility(View.GONE);
            reservationdetail_out_view.setVisibility(View.GONE);
            reservationdetail_bottombtn_left.setVisibility(View.GONE);

        } else if ("2".equals(reservationBean.getStatus())) {
            reservationdetail_out_view.setVisibility(View.GONE);
            reservationdetail_in_time.setText(reservationBean.getAdmissionTime());
            reservationdetail_bottomview.setVisibility(View.GONE);

        } else if("3".equals(reservationBean.getStatus())){
            reservationdetail_in_time.setText(reservationBean.getAdmissionTime());
            reservationdetail_out_time.setText(reservationBean.getLeaveTime());


            // A null mark or "-1" counts as not yet rated. In that case the bar is shown with only
            // the comment button; any other mark hides the bar entirely.
            if(reservationBean.getMark()==null || reservationBean.getMark().equals("-1")){//未评价
                reservationdetail_bottomview.setVisibility(View.VISIBLE);
                reservationdetail_bottombtn_left.setVisibility(View.VISIBLE);
                reservationdetail_bottombtn.setVisibility(View.GONE);
                reservationdetail_bottombtn_right.setVisibility(View.GONE);
            }else{
                reservationdetail_bottomview.setVisibility(View.GONE);
            }

        }else {
            reservationdetail_in_time.setText(reservationBean.getAdmissionTime());
            reservationdetail_out_time.setText(reservationBean.getLeaveTime());
            reservationdetail_bottomview.setVisibility(View.GONE);
        }
    }




    /**
     * 改变预约状态显示
     *         设状态 0:已取消  1：待支付   2:待审查   3:已完成
     */
    private void changereservationShow() {
        // Status 1 marks step one as current: both connecting lines are dimmed, the first icon is
        // the current marker and the other two are small markers.
        if ("1".equals(reservationBean.getStatus())) {
            reservationdetail_reservationstate_line1.setBackgroundColor(getResources().getColor(R.color.white50));
            reservationdetail_reservationstate_line2.setBackgroundColor(getResources().getColor(R.color.white50));
            reservationdetail_reservationstate_img1.setImageResource(R.mipmap.icon_progress);
            reservationdetail_reservationstate_img2.setImageResource(R.mipmap.icon_progress_small);
            reservationdetail_reservationstate_img3.setImageResource(R.mipmap.icon_progress_small);

            // setTextSize(float) uses sp units. The current step gets 20sp and bold, and the other
            // labels get 13sp.
            reservationdetail_reservationstate_waitpay.setTextSize(20);
            reservationdetail_reservationstate_waitcheck.setTextSize(13);
            reservationdetail_reservationstate_finish.setTextSize(13);
            reservationdetail_reservationstate_waitpay.setTypeface(Typeface.DEFAULT_BOLD);

            reservationdetail_reservationstate_waitpay.setTextColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_waitcheck.setTextColor(getResources().getColor(R.color.white50));
            reservationdetail_reservationstate_finish.setTextColor(getResources().getColor(R.color.white50));
        } else if ("2".equals(reservationBean.getStatus())) {
            reservationdetail_reservationstate_line1.setBackgroundColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_line2.setBackgroundColor(getResources().getColor(R.color.white50));
            reservationdetail_reservationstate_img1.setImageResource(R.mipmap.icon_progress_completed);
            reservationdetail_reservationstate_img2.setImageResource(R.mipmap.icon_progress);
            reservationdetail_reservationstate_img3.setImageResource(R.mipmap.icon_progress_small);

            reservationdetail_reservationstate_waitcheck.setTextSize(20);
            reservationdetail_reservationstate_waitcheck.setTypeface(Typeface.DEFAULT_BOLD);
            reservationdetail_reservationstate_waitpay.setTextColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_waitcheck.setTextColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_finish.setTextColor(getResources().getColor(R.color.white50));
        } else if("3".equals(reservationBean.getStatus())){
            reservationdetail_reservationstate_line1.setBackgroundColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_line2.setBackgroundColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_img1.setImageResource(R.mipmap.icon_progress_completed);
            reservationdetail_reservationstate_img2.setImageResource(R.mipmap.icon_progress_completed);
            reservationdetail_reservationstate_img3.setImageResource(R.mipmap.icon_progress);

            reservationdetail_reservationstate_finish.setTextSize(20);
            reservationdetail_reservationstate_finish.setTypeface(Typeface.DEFAULT_BOLD);
            reservationdetail_reservationstate_waitpay.setTextColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_waitcheck.setTextColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_finish.setTextColor(getResources().getColor(R.color.white));
        }else{
            reservationdetail_reservationstate_line1.setBackgroundColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_line2.setBackgroundColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_img1.setImageResource(R.mipmap.icon_progress_completed);
            reservationdetail_reservationstate_img3.setImageResource(R.mipmap.icon_progress);

            reservationdetail_reservationstate_finish.setTextSize(20);
            reservationdetail_reservationstate_finish.setTypeface(Typeface.DEFAULT_BOLD);

            reservationdetail_reservationstate_waitpay.setTextColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_finish.setTextColor(getResources().getColor(R.color.white));
            reservationdetail_reservationstate_img2.setImageResource(R.mipmap.icon_progress_small);

            // INVISIBLE rather than GONE keeps the middle label's space, so the three-step spacing
            // does not shift.
            reservationdetail_reservationstate_waitcheck.setVisibility(View.INVISIBLE);
            reservationdetail_reservationstate_finish.setText(getString(R.string.已取消));
        }

    }

    /**
     * 获取预约详情
     */
    private void getReservationDetail() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject json=new JSONObject();
            // The merchant id is fixed at "1"; the member id comes from the app object held by the
            // base activity.
            json.put("merchantId","1");
            json.put("memberId",app.getMemberId());
            json.put("reservesId",reservationId);
            json.put("storeId",storeId);
            String params=json.toJSONString();
            Log.e(TAG,"logout: "+params);
            HttpUtils.postObject(HttpUtilsClient.GETRESERVATINBYID, params, new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this","onSuccess: "+result);
                    try {
                        org.json.JSONObject jsonObject1=new org.json.JSONObject(result);
                        if (jsonObject1.getString("responseCode").equals("SUC")) {
                            // The data field is parsed by fastjson into the bean, replacing any
                            // earlier one before the views are refreshed.
                            reservationBean=JSONObject.parseObject(jsonObject1.optString("data"),ReservationBean.class);
                            initData();
                        }else {
                            // A non-SUC reply closes the screen after the server message, since
                            // there is nothing to display.
                            HttpResponseMsg.showMsg(jsonObject1.getString("responseCode"),jsonObject1.getString("responseMsg"));
                            finish();
                        }
                    } catch (Exception e) {
                        // Malformed JSON, a missing responseCode or an exception thrown inside
                        // initData all close the screen.
                        ToastUtil.makeShortText(ReservationDetailActivity.this,getString(R.string.系统错误));
                        finish();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ReservationDetailActivity.this,getString(R.string.网络异常));
                    finish();
                }
            });
        }else {
            // Without a network the screen closes without any request being made.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
        }
    }


    /**
     * 取消预约dialog
     */
    private void showDeleteDialog(){
        // The right button, labelled with R.string.determine, triggers cancellation; the left
        // button runs no action.
        new DialogUtil(291,this, getString(R.string.prompt_title), getString(R.string.取消预约描述), getString(R.string.cancel), getString(R.string.determine), false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onRightClick(View v) {
                cancelReservation();
            }

            @Override
            public void onLeftClick(View v) {

            }
        });
    }

    /**
     * 取消预约
     */
    private void cancelReservation() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject json=new JSONObject();
            // Only the reservation id is sent, taken from the loaded bean.
            json.put("reservesId",reservationBean.getReservesId());
            String params=json.toJSONString();
            Log.e(TAG,"logout: "+params);
            HttpUtils.postObject(HttpUtilsClient.CANCELRESERVATION, params, new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this","onSuccess: "+result);
                    try {
                        org.json.JSONObject jsonObject1=new org.json.JSONObject(result);
                        if (jsonObject1.getString("responseCode").equals("SUC")) {
                            ToastUtil.makeShortText(ReservationDetailActivity.this,getString(R.string.操作成功));
                            // After a successful cancel the detail screen closes instead of
                            // reloading.
                            finish();
                        }else {
                            // A rejected cancel keeps the screen open, so the user can try again.
                            HttpResponseMsg.showMsg(jsonObject1.getString("responseCode"),jsonObject1.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        // Unlike a failed load, a parse error here keeps the screen open.
                        ToastUtil.makeShortText(ReservationDetailActivity.this,getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    // A network error also keeps the screen open, and the reservation is left as
                    // displayed.
                    ToastUtil.makeShortText(ReservationDetailActivity.this,getString(R.string.网络异常));
                }
            });
        }else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
}
