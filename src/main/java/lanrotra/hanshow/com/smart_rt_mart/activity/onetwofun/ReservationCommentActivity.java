/*
 * Lets the user rate a reservation with stars and a text comment, then posts both to the server.
 * The reservation id comes from the "reservesId" intent extra; without it the screen closes
 * immediately. The rating bar listener keeps `starNumber` current, and the text watcher updates a
 * character counter. On submit, the id, star count and trimmed text are sent as JSON. The activity
 * closes only when the server answers "SUC".
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.BaseRatingBar;

/**
 *@class describe 预约评论
 *
 */
public class ReservationCommentActivity extends BaseMyActivity implements View.OnClickListener {

    private static final String TAG = "ReservationComm";
    private View back;
    private EditText activity_reservation_comment_edittext;
    private View activity_reservation_comment_submit;
    private TextView activity_reservation_comment_edittext_tv;
    /**
     * Only the denominator shown in the character counter; nothing here cuts input at this length.
     */
    private final int mMaxLength = 200;
    private String reservesId;
    private BaseRatingBar activity_reservation_comment_edittext_ratingbar;
    /**
     * Starts at 5 to match the rating bar's initial selection, so submitting without touching the
     * stars sends 5.
     */
    private int starNumber = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_reservation_comment);
        reservesId = getIntent().getStringExtra("reservesId");
        // Returning right after finish() skips initView, so no listeners are attached for an
        // activity that is closing.
        if (null == reservesId || reservesId.equals("")) {
            finish();
            return;
        }
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        activity_reservation_comment_submit = findViewById(R.id.activity_reservation_comment_submit);
        activity_reservation_comment_edittext = (EditText) findViewById(R.id.activity_reservation_comment_edittext);
        activity_reservation_comment_edittext_tv = (TextView) findViewById(R.id.activity_reservation_comment_edittext_tv);
        activity_reservation_comment_edittext_ratingbar = (BaseRatingBar) findViewById(R.id.activity_reservation_comment_edittext_ratingbar);
        activity_reservation_comment_edittext_tv.setText("0 / " + mMaxLength);
        activity_reservation_comment_edittext_ratingbar.setStartTotalNumber(5);
        activity_reservation_comment_edittext_ratingbar.setSelectedNumber(5);
        activity_reservation_comment_edittext_ratingbar.setOnStarChangeListener(new BaseRatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float s, int p) {
                Log.e("zzz", "OnStarChanged: s" + s + "   p" + p);
                // A rating cleared to zero is pushed back to one star on the bar; starNumber then
                // takes s from this call, truncated toward zero (3.5 becomes 3).
                if (s == 0) {
                    activity_reservation_comment_edittext_ratingbar.setSelectedNumber(1);
                }
                starNumber = (int) s;
            }
        });
        activity_reservation_comment_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Counts every character including surrounding spaces, while the submitted
                // estimate is trimmed, so the counter can exceed what is sent.
                int number = s.toString().length();

                activity_reservation_comment_edittext_tv.setText(number + " / " + mMaxLength);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        back.setOnClickListener(this);
        activity_reservation_comment_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_reservation_comment_submit:
                submitComment();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void submitComment() {
        // The loading dialog is shown only after connectivity is confirmed; each callback path
        // below dismisses it.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", reservesId);
            // The mark is sent as a string, not a number.
            jsonObject.put("mark", "" + starNumber);
            // Trimmed comment text; an empty comment is still submitted.
            jsonObject.put("estimate", activity_reservation_comment_edittext.getText().toString().trim());
            String content = jsonObject.toJSONString();
            Log.e(TAG, "login: " + content);
            HttpUtils.postObject(HttpUtilsClient.SUBMITCOMMENT, content, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("CustomerOpinionActivity", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String loginResultcode = jsonObject.getString("responseCode");
                        // Only the exact code "SUC" counts as success; any other code is passed
                        // with the server's message to HttpResponseMsg, and the screen stays open
                        // for a retry.
                        if (loginResultcode.equals("SUC")) {
                            ToastUtil.makeLongText(ReservationCommentActivity.this, R.string.操作成功);
                            finish();
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        // Reached when the reply is not JSON or lacks responseCode or responseMsg;
                        // the user sees a generic system error and the activity stays open.
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(ReservationCommentActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    // Transport failures keep the screen open with its input intact.
                    ToastUtil.makeShortText(ReservationCommentActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            // No dialog was shown on this path, so this dismissal has nothing to close.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
}
