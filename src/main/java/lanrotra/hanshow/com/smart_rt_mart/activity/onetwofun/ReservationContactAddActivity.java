/*
 * Lets a member add a new reservation contact, or edit one passed in through the "contactBean"
 * intent extra, and saves it with a JSON POST. onCreate binds the views and, in edit mode,
 * pre-fills name, birthday, gender, relation and agreement from the bean. Picking a birthday or
 * relation goes through a date picker and a custom dialog, which write the shared fields time and
 * relation. The confirm button validates those fields and the form, then saveContact either posts
 * a new contact or hands off to changeContact for an update. A separate link fetches the agreement
 * URL and opens it in H5Activity.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ContactBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class ReservationContactAddActivity extends BaseMyActivity implements View.OnClickListener {

    private View back;
    private TextView reservation_fun_title;
    private View reservation_contact_add_h5;
    private TextView reservation_contact_add_date;
    private View reservation_contact_add_dateselect;
    private EditText reservation_contact_add_name;
    /**
     * Birthday string as produced by DateUtils.getYMDforDate; null until a date is picked or
     * copied from the bean, and confirm refuses to save while it is null.
     */
    private String time;
    private TextView reservation_contact_add_relationselect_tv;
    private View reservation_contact_add_relationselect;
    /**
     * Relation code 1 to 6, or -1 while nothing is chosen; -1 blocks confirm, and the code is sent
     * as its decimal string in the "relations" field.
     */
    private int relation = -1;
    /**
     * Rebuilt on every showRelationSelectDialog call, so it refers to the most recently opened
     * relation dialog.
     */
    private Dialog touchDialog;
    /**
     * These six option views are kept as fields, not locals, so dismissRelationDialog can disable
     * the options of the dialog that is currently open; each dialog build reassigns them.
     */
    private View dialog_reservation_contact_relation_sun;
    private View dialog_reservation_contact_relation_zi;
    private View dialog_reservation_contact_relation_else;
    private CheckBox reservation_contact_add_sex_man;
    private CheckBox reservation_contact_add_sex_woman;
    private CheckBox reservation_contact_add_agree;
    private View reservation_contact_add_confirm;
    /**
     * Null selects add mode; non-null selects edit mode, which changes the title, pre-fills the
     * form and routes saving to changeContact with the bean's id.
     */
    private ContactBean contactBean;
    private View dialog_reservation_contact_relation_me;
    private View dialog_reservation_contact_relation_parent;
    private View dialog_reservation_contact_relation_friend;

    /**
     * initView must run before the edit-mode pre-fill, since that pre-fill writes into views that
     * are only bound there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_reservation_contact_add);
        contactBean = (ContactBean) getIntent().getSerializableExtra("contactBean");
        initView();

        if(contactBean==null){
            reservation_fun_title.setText(getString(R.string.新增联系人));
        }else{
            reservation_fun_title.setText(getString(R.string.修改预约人));
            reservation_contact_add_name.setText(contactBean.getName());
            time = contactBean.getBirthday();
            reservation_contact_add_date.setText(time);
            // Only "2" checks the woman box; any other gender value, null included, checks the man
            // box, because "2".equals(null) is false.
            if("2".equals(contactBean.getGender()))
            {
                reservation_contact_add_sex_man.setChecked(false);
                reservation_contact_add_sex_woman.setChecked(true);
            }else{
                reservation_contact_add_sex_man.setChecked(true);
                reservation_contact_add_sex_woman.setChecked(false);
            }

            // A null or non-numeric relations value makes parseInt throw, and the catch falls back
            // to code 3. A numeric value outside 1 to 6 is kept as is, so no label is set but
            // confirm still accepts it and sends it back unchanged.
            try {
                relation = Integer.parseInt(contactBean.getRelations());
            } catch (Exception e) {
                relation=3;
            }

            // Same code-to-label mapping as the one in dismissRelationDialog, so a loaded contact
            // shows the label it would get if picked by hand.
            switch (relation) {
                case 1:
                    reservation_contact_add_relationselect_tv.setText(getString(R.string.子女));
                    break;
                case 2:
                    reservation_contact_add_relationselect_tv.setText(getString(R.string.孙子女));
                    break;
                case 3:
                    reservation_contact_add_relationselect_tv.setText(getString(R.string.其它));
                    break;
                case 4:
                    reservation_contact_add_relationselect_tv.setText(getString(R.string.自己));
                    break;
                case 5:
                    reservation_contact_add_relationselect_tv.setText(getString(R.string.父母));
                    break;
                case 6:
                    reservation_contact_add_relationselect_tv.setText(getString(R.string.朋友));
                    break;
            }
            // Edit mode pre-checks the agreement box, so an existing contact can be saved without
            // ticking it again; in add mode the box keeps whatever state the layout gives it.
            reservation_contact_add_agree.setChecked(true);

        }
        setStatusBar(0x2000);
    }

    /**
     * Binds views and wires the clickable ones to this activity's onClick. The date and relation
     * labels are display only; taps go to their surrounding selector views.
     */
    private void initView() {

        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        reservation_fun_title = (TextView) findViewById(R.id.reservation_fun_title);
        reservation_contact_add_h5 = findViewById(R.id.reservation_contact_add_h5);
        reservation_contact_add_h5.setOnClickListener(this);
        reservation_contact_add_dateselect = findViewById(R.id.reservation_contact_add_dateselect);
        reservation_contact_add_dateselect.setOnClickListener(this);
        reservation_contact_add_confirm = findViewById(R.id.reservation_contact_add_confirm);
        reservation_contact_add_confirm.setOnClickListener(this);
        reservation_contact_add_relationselect = findViewById(R.id.reservation_contact_add_relationselect);
        reservation_contact_add_relationselect.setOnClickListener(this);
        reservation_contact_add_date= (TextView) findViewById(R.id.reservation_contact_add_date);
        reservation_contact_add_relationselect_tv= (TextView) findViewById(R.id.reservation_contact_add_relationselect_tv);
        reservation_contact_add_name=(EditText) findViewById(R.id.reservation_contact_add_name);
        reservation_contact_add_sex_man=(CheckBox)findViewById(R.id.reservation_contact_add_sex_man);
        reservation_contact_add_sex_woman=(CheckBox)findViewById(R.id.reservation_contact_add_sex_woman);
        reservation_contact_add_agree=(CheckBox)findViewById(R.id.reservation_contact_add_agree);

        // The two gender checkboxes route through onClick, which forces exactly one of them on, so
        // they act like a radio pair.
        reservation_contact_add_sex_man.setOnClickListener(this);
        reservation_contact_add_sex_woman.setOnClickListener(this);
    }

    /**
     * Dispatches all clicks registered in initView by view id; the relation dialog's options use
     * their own anonymous listeners instead.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.reservation_contact_add_confirm:
                // Checks run in a fixed order: name, birthday, relation, agreement. Only the first
                // failure shows a toast, and the return stops the save. An all-whitespace name
                // counts as empty because it is trimmed.
                if(reservation_contact_add_name.getText().toString().trim().equals("")){
                    ToastUtil.makeShortText(this,getString(R.string.请输入预约人姓名));return;
                }
                if(time==null){
                    ToastUtil.makeShortText(this,getString(R.string.请选择日期));return;
                }
                if(relation==-1){ToastUtil.makeShortText(this,getString(R.string.请选择与预约人关系));return;}

                if(!reservation_contact_add_agree.isChecked()){
                    ToastUtil.makeShortText(this,getString(R.string.需要同意协议));return;
                }
                // Reached only when all four checks pass; saveContact itself decides between
                // adding and updating.
                saveContact();
                break;
            case R.id.reservation_contact_add_dateselect:
                // The keyboard is hidden first so the picker or dialog is not covered by it while
                // the name field has focus.
                hideSoftInput();
                showDateSelectDialog();
                break;
            case R.id.reservation_contact_add_h5:
                getUrl();
                break;
            case R.id.reservation_contact_add_relationselect:
                hideSoftInput();
                showRelationSelectDialog();
                break;
            // A CheckBox toggles itself before its click listener runs, so setting it checked
            // again here keeps a re-tapped box on instead of leaving both boxes off.
            case R.id.reservation_contact_add_sex_man:
                reservation_contact_add_sex_man.setChecked(true);
                reservation_contact_add_sex_woman.setChecked(false);
                break;
            case R.id.reservation_contact_add_sex_woman:
                reservation_contact_add_sex_man.setChecked(false);
                reservation_contact_add_sex_woman.setChecked(true);

                break;
        }

    }

    /**
     * Disables all six options so a second tap during the delay cannot overwrite relation.
     * After 500 ms it sets the label from relation and closes the dialog, so the tapped option's
     * enlarged text and image stay visible until then.
     */
    private void dismissRelationDialog(){
        dialog_reservation_contact_relation_sun.setEnabled(false);
        dialog_reservation_contact_relation_zi.setEnabled(false);
        dialog_reservation_contact_relation_else.setEnabled(false);
        dialog_reservation_contact_relation_me.setEnabled(false);
        dialog_reservation_contact_relation_parent.setEnabled(false);
        dialog_reservation_contact_relation_friend.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The label is set here from relation, not in the option listeners, so it changes
                // only once the 500 ms pause ends.
                switch (relation) {
                    case 1:
                        reservation_contact_add_relationselect_tv.setText(getString(R.string.子女));
                        break;
                    case 2:
                        reservation_contact_add_relationselect_tv.setText(getString(R.string.孙子女));
                        break;
                    case 3:
                        reservation_contact_add_relationselect_tv.setText(getString(R.string.其他));
                        break;
                    case 4:
                        reservation_contact_add_relationselect_tv.setText(getString(R.string.自己));
                        break;
                    case 5:
                        reservation_contact_add_relationselect_tv.setText(getString(R.string.父母));
                        break;
                    case 6:
                        reservation_contact_add_relationselect_tv.setText(getString(R.string.朋友));
                        break;
                }
                // The dialog may already be closed within the delay by a tap on its background or
                // outside it, so it is dismissed only if it is still showing.
                if (touchDialog != null && touchDialog.isShowing()) {
                    touchDialog.dismiss();
                }
            }
        }, 500);
    }

    /**
     * Builds a fresh dialog each time from the relation layout. Option views are bound to fields
     * for dismissRelationDialog, while each option's text and image views are final locals
     * captured by its listener. Each listener sets relation at once, enlarges its own text to 20
     * and shows its image, then starts the delayed close. The codes are 1 for sun, 2 for zi, 3 for
     * else, 4 for me, 5 for parent and 6 for friend.
     */
    private void showRelationSelectDialog(){
        touchDialog=new Dialog(this, R.style.myDialog2);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reservation_contact_relation, null);
        dialog_reservation_contact_relation_sun = view.findViewById(R.id.dialog_reservation_contact_relation_sun);
        final TextView dialog_reservation_contact_relation_sun_tv=(TextView)view.findViewById(R.id.dialog_reservation_contact_relation_sun_tv);
        final View dialog_reservation_contact_relation_sun_img=view.findViewById(R.id.dialog_reservation_contact_relation_sun_img);
        dialog_reservation_contact_relation_zi = view.findViewById(R.id.dialog_reservation_contact_relation_zi);
        final TextView dialog_reservation_contact_relation_zi_tv=(TextView)view.findViewById(R.id.dialog_reservation_contact_relation_zi_tv);
        final View dialog_reservation_contact_relation_zi_img=view.findViewById(R.id.dialog_reservation_contact_relation_zi_img);
        dialog_reservation_contact_relation_else = view.findViewById(R.id.dialog_reservation_contact_relation_else);
        final TextView dialog_reservation_contact_relation_else_tv=(TextView)view.findViewById(R.id.dialog_reservation_contact_relation_else_tv);
        final View dialog_reservation_contact_relation_else_img=view.findViewById(R.id.dialog_reservation_contact_relation_else_img);

        dialog_reservation_contact_relation_me = view.findViewById(R.id.dialog_reservation_contact_relation_me);
        final TextView dialog_reservation_contact_relation_me_tv=(TextView)view.findViewById(R.id.dialog_reservation_contact_relation_me_tv);
        final View dialog_reservation_contact_relation_me_img=view.findViewById(R.id.dialog_reservation_contact_relation_me_img);
        dialog_reservation_contact_relation_parent = view.findViewById(R.id.dialog_reservation_contact_relation_parent);
        final TextView dialog_reservation_contact_relation_parent_tv=(TextView)view.findViewById(R.id.dialog_reservation_contact_relation_parent_tv);
        final View dialog_reservation_contact_relation_parent_img=view.findViewById(R.id.dialog_reservation_contact_relation_parent_img);
        dialog_reservation_contact_relation_friend = view.findViewById(R.id.dialog_reservation_contact_relation_friend);
        final TextView dialog_reservation_contact_relation_friend_tv=(TextView)view.findViewById(R.id.dialog_reservation_contact_relation_friend_tv);
        final View dialog_reservation_contact_relation_friend_img=view.findViewById(R.id.dialog_reservation_contact_relation_friend_img);

        dialog_reservation_contact_relation_sun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // relation is written immediately on tap, so it already holds the new code during
                // the 500 ms before the label updates.
                ReservationContactAddActivity.this.relation=1;
                dialog_reservation_contact_relation_sun_tv.setTextSize(20);
                dialog_reservation_contact_relation_sun_img.setVisibility(View.VISIBLE);
                dismissRelationDialog();
            }
        });
        dialog_reservation_contact_relation_zi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReservationContactAddActivity.this.relation=2;
                dialog_reservation_contact_relation_zi_tv.setTextSize(20);
                dialog_reservation_contact_relation_zi_img.setVisibility(View.VISIBLE);
                dismissRelationDialog();
            }
        });

        dialog_reservation_contact_relation_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReservationContactAddActivity.this.relation=4;
                dialog_reservation_contact_relation_me_tv.setTextSize(20);
                dialog_reservation_contact_relation_me_img.setVisibility(View.VISIBLE);
                dismissRelationDialog();
            }
        });

        dialog_reservation_contact_relation_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReservationContactAddActivity.this.relation=5;
                dialog_reservation_contact_relation_parent_tv.setTextSize(20);
                dialog_reservation_contact_relation_parent_img.setVisibility(View.VISIBLE);
                dismissRelationDialog();
            }
        });

        dialog_reservation_contact_relation_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReservationContactAddActivity.this.relation=6;
                dialog_reservation_contact_relation_friend_tv.setTextSize(20);
                dialog_reservation_contact_relation_friend_img.setVisibility(View.VISIBLE);
                dismissRelationDialog();
            }
        });

        dialog_reservation_contact_relation_else.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReservationContactAddActivity.this.relation=3;
                dialog_reservation_contact_relation_else_tv.setTextSize(20);
                dialog_reservation_contact_relation_else_img.setVisibility(View.VISIBLE);
                dismissRelationDialog();
            }
        });

        // A tap on the dialog's root view, outside any option, closes it at once and leaves
        // relation as it was; option views take their own clicks, so those do not reach this
        // listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touchDialog.dismiss();
            }
        });

        touchDialog.setContentView (view);
        touchDialog.show();
        // Together with the root listener, this means the only way relation changes through this
        // dialog is a tap on one of the six options.
        touchDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Opens a year/month/day picker limited to a range from 70 years before a fixed instant up to
     * the current moment. Its initial date is that same fixed instant when the label is blank, or
     * the label's date otherwise. Confirming a date stores it both in time, which is what gets
     * sent, and in the label, which seeds the next opening.
     */
    private void showDateSelectDialog(){

        Calendar calendar = Calendar.getInstance();
        // The fixed instant is given in epoch milliseconds and is read in the device's default
        // time zone through Calendar.getInstance().
        calendar.setTime(new Date(946656000000L));
        calendar.add(Calendar.YEAR, -70);
        Date date = calendar.getTime();

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(System.currentTimeMillis()));
        Calendar selectedDate = Calendar.getInstance();
        // The label, not time, decides the starting date, so in edit mode the picker opens on the
        // saved birthday.
        if("".equals(reservation_contact_add_date.getText().toString().trim())){
            selectedDate.setTime(new Date(946656000000L));
        }else{
            // The label text must be in the format DateUtils.getDateforYMD parses, which is the
            // format this picker and the contact bean write into it.
            selectedDate.setTime(DateUtils.getDateforYMD(reservation_contact_add_date.getText().toString().trim()));
        }
        // The six-flag array enables year, month and day and disables the three time columns. The
        // range is set with setRangDate from startDate and endDate, and setDate picks the initial
        // selection.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // The same formatted string goes to both time and the label, so what is shown
                // always matches what will be posted.
                time= DateUtils.getYMDforDate(date);
                reservation_contact_add_date.setText(DateUtils.getYMDforDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.determine))
                .setTitleSize(14)
                .setTitleText(getString(R.string.选择出生年月日))
                .setOutSideCancelable(true)
                .setTitleColor(0xff333333)
                .setSubmitColor(0xffff3f3f)
                .setCancelColor(0xffff3f3f)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .build();
        pvTime.show();
    }

    //保存
    private void saveContact(){
        // In edit mode the update path takes over completely, so an existing contact is never
        // re-added as a new one.
        if(contactBean!=null){
            changeContact();
            return;
        }
        // Offline, no request is made; the method shows a no-network toast and the form stays open
        // for a retry.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            // Request body built with fastjson: merchantId as the literal "1", the member's id and
            // name from app, then the form values. The name is trimmed to match the empty check
            // done in onClick.
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("merchantId","1");
            jsonParam.put("memberId", app.getMemberId());
            jsonParam.put("memberName", app.getMemberName());
            jsonParam.put("name", reservation_contact_add_name.getText().toString().trim());
            jsonParam.put("birthday",time);
            // Gender is derived only from the man box: "1" when it is checked, "2" otherwise.
            jsonParam.put("gender", reservation_contact_add_sex_man.isChecked()?"1":"2");
            // Concatenating with an empty string turns the int code into its decimal string, so
            // code 5 is sent as "5".
            jsonParam.put("relations", relation+"");
            String params = jsonParam.toJSONString();

            HttpUtils.postObject(HttpUtilsClient.SAVELINKMAN,
                    params, new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(final String result) {
                            dismissLoadingDiaolg();
                            Log.e("ScanCartActivity.this", "onSuccess: " + result);
                            try {
                                // The reply is parsed with org.json rather than fastjson. A
                                // missing responseCode or responseMsg key makes getString throw,
                                // which lands in the catch and shows the system-error toast.
                                org.json.JSONObject res = new org.json.JSONObject(result);
                                // Only "SUC" counts as success. The activity then finishes, so the
                                // screen that opened it is shown again.
                                if (res.getString("responseCode").equals("SUC")) {
                                    ToastUtil.makeShortText(ReservationContactAddActivity.this, getString(R.string.保存成功));
                                    finish();
                                } else {
                                    // Any other code is shown through HttpResponseMsg together
                                    // with the server's message, and the form stays open so the
                                    // user can retry.
                                    HttpResponseMsg.showMsg(res.getString("responseCode"),res.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                ToastUtil.makeShortText(ReservationContactAddActivity.this, getString(R.string.系统错误));
                                e.printStackTrace();
                            }
                        }

                        // Transport failures close the loading dialog and show a generic network
                        // toast; msg is not shown to the user.
                        @Override
                        public void onError(String msg) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(ReservationContactAddActivity.this, getString(R.string.网络异常));
                        }
                    });
        } else {
            // No loading dialog was shown on this path; the call comes before the no-network
            // toast.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
    /**
     * Update twin of saveContact. It sends the same fields plus the bean's id to the update
     * endpoint and handles the reply the same way, finishing on "SUC".
     */
    private void changeContact(){
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("merchantId","1");
            jsonParam.put("memberId", app.getMemberId());
            jsonParam.put("memberName", app.getMemberName());
            // The id is the only value taken from the original bean; every other field comes from
            // the current form state.
            jsonParam.put("id", contactBean.getId());
            jsonParam.put("name", reservation_contact_add_name.getText().toString().trim());
            jsonParam.put("birthday",time);
            jsonParam.put("gender", reservation_contact_add_sex_man.isChecked()?"1":"2");
            jsonParam.put("relations", relation+"");
            String params = jsonParam.toJSONString();

            HttpUtils.postObject(HttpUtilsClient.UPDATALINKMAN,
                    params, new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(final String result) {
                            dismissLoadingDiaolg();
                            Log.e("ScanCartActivity.this", "onSuccess: " + result);
                            try {
                                org.json.JSONObject res = new org.json.JSONObject(result);
                                if (res.getString("responseCode").equals("SUC")) {
                                    ToastUtil.makeShortText(ReservationContactAddActivity.this, getString(R.string.保存成功));
                                    finish();
                                } else {
                                    HttpResponseMsg.showMsg(res.getString("responseCode"),res.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                ToastUtil.makeShortText(ReservationContactAddActivity.this, getString(R.string.系统错误));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(ReservationContactAddActivity.this, getString(R.string.网络异常));
                        }
                    });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Fetches the agreement page link and opens it in H5Activity, titled with the agreement
     * string. The request carries only merchantId, and the page opens only after a "SUC" reply.
     */
    private void getUrl(){
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("merchantId","1");
            String params = jsonParam.toJSONString();

            HttpUtils.postObject(HttpUtilsClient.GETLINKMANURL,
                    params, new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(final String result) {
                            dismissLoadingDiaolg();
                            Log.e("ScanCartActivity.this", "onSuccess: " + result);
                            try {
                                org.json.JSONObject res = new org.json.JSONObject(result);
                                if (res.getString("responseCode").equals("SUC")) {

                                    // A missing data object makes getJSONObject throw and shows
                                    // the system-error toast. A missing link becomes an empty
                                    // string through optString, and H5Activity is still started.
                                    org.json.JSONObject data=res.getJSONObject("data");
                                    Intent intent = new Intent(ReservationContactAddActivity.this, H5Activity.class);
                                    intent.putExtra("title",getString((R.string.使用协议)));
                                    intent.putExtra("url",data.optString("link"));
                                    ReservationContactAddActivity.this.startActivity(intent);

                                } else {
                                    // "E99_NO_DATA" is skipped without any message, so tapping the
                                    // link does nothing visible; every other failure code is
                                    // passed to HttpResponseMsg.
                                    if(!"E99_NO_DATA".equals(res.optString("responseCode"))){
                                        HttpResponseMsg.showMsg(res.getString("responseCode"),res.getString("responseMsg"));
                                    }

                                }
                            } catch (Exception e) {
                                ToastUtil.makeShortText(ReservationContactAddActivity.this, getString(R.string.系统错误));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(ReservationContactAddActivity.this, getString( R.string.网络异常));
                        }
                    });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
}
