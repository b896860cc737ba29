/*
 * Binds a list of ReservationBean entries to reservation rows and picks the state label and
 * visible action buttons from each entry's status code. Rows are recycled through a VH holder
 * stored as the view tag. The comment and code buttons open other activities with the entry's
 * reservesId or code. The cancel button opens a confirmation dialog, and its right button posts
 * the reservesId to the cancel endpoint; a "SUC" response removes the entry from the shared list
 * and redraws. Cancelling casts the context to BaseMyActivity for the loading dialog, and row taps
 * go to an optional ItemClickListener.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ReservationCodeShowActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ReservationCommentActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReservationBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class MyReservationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so a cancelled entry removed here also disappears from the
     * caller's list.
     */
    private List<ReservationBean> list;
    private ItemClickListener itemClickListener;

    public MyReservationAdapter(Context context, List<ReservationBean> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are looked up by position in list, not through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH vh = null;
        if (convertView == null) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_myreservation, null);
            vh.adapter_myreservation_btn = convertView.findViewById(R.id.adapter_myreservation_btn);
            vh.adapter_myreservation_storename = convertView.findViewById(R.id.adapter_myreservation_storename);
            vh.adapter_myreservation_orderstate = convertView.findViewById(R.id.adapter_myreservation_orderstate);
            vh.adapter_myreservation_cancel = convertView.findViewById(R.id.adapter_myreservation_cancel);
            vh.adapter_myreservation_tocode = convertView.findViewById(R.id.adapter_myreservation_tocode);
            vh.adapter_myreservation_comment = convertView.findViewById(R.id.adapter_myreservation_comment);

            vh.adapter_myreservation_time = convertView.findViewById(R.id.adapter_myreservation_time);
            vh.adapter_myreservation_person = convertView.findViewById(R.id.adapter_myreservation_person);

            vh.adapter_myreservation_name = convertView.findViewById(R.id.adapter_myreservation_name);
            vh.adapter_myreservation_code = convertView.findViewById(R.id.adapter_myreservation_code);
            // The holder is kept as the tag so that a recycled view can skip the findViewById
            // lookups.
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        // Joins the children's names, each followed by two spaces; children "A" and "B" give "A  B
        // ", and a null children list leaves the text empty.
        StringBuffer stringBuffer = new StringBuffer();
        if (list.get(position).getChildrenVoList() != null) {
            for (ReservationBean.ChildrenVoListBean bean : list.get(position).getChildrenVoList()) {
                stringBuffer.append(bean.getChildrenName() + "  ");
            }
        }

        vh.adapter_myreservation_person.setText(stringBuffer.toString());

        vh.adapter_myreservation_storename.setText(list.get(position).getStoreName());
        // Builds day, two spaces, start time, the R.string.至 text, then end time.
        vh.adapter_myreservation_time.setText(list.get(position).getDay() + "  " + list.get(position).getStartTime() + context.getString(R.string.至) + list.get(position).getEndTime());
        vh.adapter_myreservation_name.setText(list.get(position).getActivityName());
        vh.adapter_myreservation_code.setText(list.get(position).getCode());
        // The literal is compared with equals, so a null status falls through to the cancelled
        // branch. Status "1" shows the button group with cancel and code and hides comment.
        if ("1".equals(list.get(position).getStatus())) {
            //待开始
            vh.adapter_myreservation_btn.setVisibility(View.VISIBLE);
            vh.adapter_myreservation_cancel.setVisibility(View.VISIBLE);
            vh.adapter_myreservation_tocode.setVisibility(View.VISIBLE);
            vh.adapter_myreservation_orderstate.setText(context.getString(R.string.待开始));
            vh.adapter_myreservation_comment.setVisibility(View.GONE);
        } else if ("2".equals(list.get(position).getStatus())) {
            //进行中
            vh.adapter_myreservation_btn.setVisibility(View.GONE);

            // Status "2" only hides the button group and sets the label.
            vh.adapter_myreservation_orderstate.setText(context.getString(R.string.进行中));
        } else if ("3".equals(list.get(position).getStatus())) {
            //已离场
            if (list.get(position).getMark() != null && (!"-1".equals(list.get(position).getMark()))) {
                vh.adapter_myreservation_btn.setVisibility(View.GONE);
            } else {
                vh.adapter_myreservation_btn.setVisibility(View.VISIBLE);
                vh.adapter_myreservation_comment.setVisibility(View.VISIBLE);
                vh.adapter_myreservation_cancel.setVisibility(View.GONE);
                vh.adapter_myreservation_tocode.setVisibility(View.GONE);
            }
            vh.adapter_myreservation_orderstate.setText(context.getString(R.string.已离场));
        } else {
            //取消
            vh.adapter_myreservation_btn.setVisibility(View.GONE);
            // Any other status, including null, is shown as cancelled with no buttons.
            vh.adapter_myreservation_orderstate.setText(context.getString(R.string.已取消));
        }
        // Listeners are reattached on every bind so the captured position matches the row now
        // shown.
        vh.adapter_myreservation_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ReservationCommentActivity.class);
                // The receiving activity reads the id under the "reservesId" key.
                i.putExtra("reservesId", list.get(position).getReservesId());
                context.startActivity(i);
            }
        });
        vh.adapter_myreservation_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling always goes through the confirmation dialog first.
                showDeleteDialog(position);
            }
        });
        vh.adapter_myreservation_tocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ReservationCodeShowActivity.class);
                i.putExtra("code", list.get(position).getCode());
                context.startActivity(i);
            }
        });

        // Row taps are ignored until setItemClickListener has been called.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.itemClickListener(v, position);
                }
            }
        });
        return convertView;
    }

    class VH {
        private TextView adapter_myreservation_storename;
        private TextView adapter_myreservation_orderstate;
        private TextView adapter_myreservation_cancel;
        private TextView adapter_myreservation_tocode;
        private View adapter_myreservation_btn;
        private TextView adapter_myreservation_comment;
        private TextView adapter_myreservation_time;
        private TextView adapter_myreservation_person;
        private TextView adapter_myreservation_name;
        private TextView adapter_myreservation_code;
    }

    /**
     * Callback for taps on a whole row, given the tapped view and its position.
     */
    public interface ItemClickListener {
         void itemClickListener(View v, int position);
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void showDeleteDialog(int position) {
        // The left button does nothing, so declining leaves the reservation as is; only the right
        // button leads to cancelReservation.
        new DialogUtil(291, context, context.getString(R.string.prompt_title), context.getString(R.string.取消预约描述),
                context.getString(R.string.cancel), context.getString(R.string.determine), false,

                new DialogUtil.DialogLoadCallback() {
                    @Override
                    public void onLeftClick(View dialog) {

                    }

                    @Override
                    public void onRightClick(View dialog) {
                        cancelReservation(position);
                    }
                });
    }

    private void cancelReservation(int position) {
        // Returns early when position is beyond the list, for example after the list shrank since
        // the row was bound.
        if (list == null || list.size() <= position) {
            return;
        }
        // When offline, no request is sent and the user sees the no-network toast.
        if (HttpUtils.isNetworkConnected(context)) {
            ((BaseMyActivity) context).showLoadingDialog();
            final JSONObject object = new JSONObject();
            // The request body is {"reservesId": id}, built with fastjson. The response is parsed
            // with the fully qualified org.json class because the imported JSONObject is
            // fastjson's.
            object.put("reservesId", list.get(position).getReservesId());
            String json = object.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.CANCELRESERVATION,
                    json, new HttpUtils.HttpCallback() {

                        @Override
                        public void onSuccess(String msg) {
                            ((BaseMyActivity) context).dismissLoadingDiaolg();
                            Log.e("ScanCartActivity.this", "onSuccess: " + msg);
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(msg);
                                //判断返回码是否成功，成功后移除该条预约
                                if (jsonObject.getString("responseCode").equals("SUC")) {

                                    ToastUtil.makeShortText(context, context.getString(R.string.操作成功));
                                    // Removing shifts every later entry down by one, and
                                    // notifyDataSetChanged rebinds the rows so their listeners
                                    // capture the new positions.
                                    list.remove(position);
                                    notifyDataSetChanged();

                                } else {
                                    // Any code other than "SUC" is passed with its message to
                                    // HttpResponseMsg for display.
                                    HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                                }

                            } catch (Exception e) {

                                // A parse failure or a missing responseCode or responseMsg field
                                // ends here with the system-error toast.
                                ToastUtil.makeShortText(context, context.getString(R.string.系统错误));

                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(String msg) {
                            ((BaseMyActivity) context).dismissLoadingDiaolg();
                            // A transport failure also dismisses the loading dialog and leaves the
                            // list unchanged.
                            ToastUtil.makeShortText(context, context.getString(R.string.网络异常));

                        }

                    });
        } else {

            ((BaseMyActivity) context).dismissLoadingDiaolg();
            ToastUtil.makeShortText(context, context.getString(R.string.没有可用的网络));
        }

    }

}
