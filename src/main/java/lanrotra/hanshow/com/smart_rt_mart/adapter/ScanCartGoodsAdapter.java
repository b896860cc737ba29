/*
 * Shows each scanned cart line in a swipeable row and turns the row's minus and plus taps into
 * quantity-change requests to the server. Rows whose weigh flag is "0" show the steppers with unit
 * price, quantity and unit. All other rows hide the steppers and show the amount with a fixed
 * quantity of 1. Deletions, promotion-label taps and every notifyDataSetChanged are reported
 * through the one listener set by setOnDelListener. After a successful quantity change, the
 * response's data object goes to the host activity's notifyCartList, and the adapter does not edit
 * its own list.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsScanBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ViewUtils;
import lanrotra.hanshow.com.smart_rt_mart.view.SwipeMenuLayout;

public class ScanCartGoodsAdapter extends BaseAdapter {

    /**
     * Typed as the concrete activity because the request flow calls its showLoadingDialog,
     * dismissLoadingDiaolg and notifyCartList.
     */
    private ScanCartActivity context;
    /**
     * Read by position in getCount, getView and the click handlers, so every row index refers to
     * this list.
     */
    private ArrayList<GoodsScanBean> list;
    private final static String TAG="ScanCartGoodsAdapter";

    public ScanCartGoodsAdapter(ArrayList<GoodsScanBean> list, ScanCartActivity context){
        this.list=list;
        this.context=context;
    }

    public ArrayList<GoodsScanBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference; rows redraw after notifyDataSetChanged, which also fires the
     * listener's onChange.
     */
    public void setList(ArrayList<GoodsScanBean> list){
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VH holder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.adapter_cart_scan_goods,null);
            holder=new VH();
            holder.adapter_scancart_sub=convertView.findViewById(R.id.adapter_scancart_sub);
            holder.adapter_scancart_add=convertView.findViewById(R.id.adapter_scancart_add);
            holder.adapter_scancart_name= (TextView) convertView.findViewById(R.id.adapter_scancart_name);
            holder.adapter_scancart_money= (TextView) convertView.findViewById(R.id.adapter_scancart_money);
            holder.adapter_scancart_number= (TextView) convertView.findViewById(R.id.adapter_scancart_number);
            holder.adapter_scancart_unit= (TextView) convertView.findViewById(R.id.adapter_scancart_unit);
            holder.adapter_cart_delete=convertView.findViewById(R.id.adapter_cart_delete);
            holder.adapter_scancart_goods_disc= (TextView) convertView.findViewById(R.id.adapter_scancart_goods_disc);
            convertView.setTag(holder);
        }else{
            holder= (VH) convertView.getTag();
        }
        //设置是否可以滑动
        ((SwipeMenuLayout)convertView).setIos(true).setLeftSwipe(true);
        holder.adapter_scancart_name.setText(list.get(position).getName());

        holder.adapter_scancart_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quantity below 2, e.g. 1, would reach 0 if decremented, so a delete
                // confirmation is shown instead. Its right button asks the listener to remove the
                // row, and its left button sets the local quantity to 1 without any server call.
                if (list.get(position).getQuantity() < 2) {
                    new DialogUtil(context, context.getString(R.string.prompt_title), context.getString(R.string.购物车删除提示), context.getString(R.string.cancel), context.getString(R.string.delete), new DialogUtil.DialogLoadCallback() {

                        @Override
                        public void onRightClick(View view) {
                            if (onGoodsChangeListener != null) {
                                onGoodsChangeListener.removePosition(position);
                            }
                        }

                        @Override
                        public void onLeftClick(View view) {
                            list.get(position).setQuantity(1);
                        }
                    });
                } else {//递减购物车
                    // For quantity 3 this sends 2. The local item is left unchanged, and the cart
                    // only updates from the server's reply.
                    changeGoodsNumberById(position,list.get(position).getQuantity() - 1);
                }

            }
        });

        // The plus button sends quantity + 1, e.g. 1 becomes 2, with no upper limit checked here.
        holder.adapter_scancart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加购物车
                changeGoodsNumberById(position,list.get(position).getQuantity() + 1);
            }
        });

        // Copied into a final local so the delete handler can close this row's swipe menu before
        // the removal is reported.
        final View finalConvertView = convertView;
        holder.adapter_cart_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout)finalConvertView).quickClose();
                if (onGoodsChangeListener != null) {
                    onGoodsChangeListener.removePosition(position);
                }

            }
        });
        // Only the exact string "0" takes the stepper branch; any other flag value, null included,
        // takes the fixed-quantity branch.
        if("0".equals(list.get(position).getWeighFlag())) {
            holder.adapter_scancart_add.setVisibility(View.VISIBLE);
            holder.adapter_scancart_sub.setVisibility(View.VISIBLE);
            holder.adapter_scancart_money.setText(""+list.get(position).getPrice());
            holder.adapter_scancart_number.setText("" + list.get(position).getQuantity());
            holder.adapter_scancart_unit.setText("/" + list.get(position).getUnit());
        }else {
            holder.adapter_scancart_add.setVisibility(View.INVISIBLE);
            holder.adapter_scancart_sub.setVisibility(View.INVISIBLE);
            // Here the amount is shown instead of the unit price, with the quantity fixed at "1"
            // and the unit text cleared.
            holder.adapter_scancart_money.setText(""+list.get(position).getAmount());
            holder.adapter_scancart_number.setText("1" );
            holder.adapter_scancart_unit.setText("");
        }
        // The label shows only for a non-null, non-empty promotion name. Otherwise it is set to
        // GONE, so a recycled row cannot keep an earlier item's label.
        if(list.get(position).getPromName()!=null&&!"".equals(list.get(position).getPromName())){
            holder.adapter_scancart_goods_disc.setText(list.get(position).getPromName());
            holder.adapter_scancart_goods_disc.setVisibility(View.VISIBLE);
        }else{
            holder.adapter_scancart_goods_disc.setVisibility(View.GONE);
        }
        // Widens the label's touch area by 20 so the small promotion tag is easier to tap.
        ViewUtils.expandTouchArea(holder.adapter_scancart_goods_disc,20);
        holder.adapter_scancart_goods_disc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onGoodsChangeListener!=null){
                    onGoodsChangeListener.onClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class VH{
        private View adapter_scancart_sub;
        private View adapter_scancart_add;
        private TextView adapter_scancart_name;
        private TextView adapter_scancart_money;
        private TextView adapter_scancart_number;
        private TextView adapter_scancart_unit;
        private TextView adapter_scancart_goods_disc;
        private View adapter_cart_delete;
    }

    /**
     * Gets cart data changes, row removals and promotion-label taps, each identified by list
     * position.
     */
    public interface onGoodsChangeListener {
        /**
         * 购物车数据变化的时候调用
         */
        public void onChange();

        /**
         * 删除按钮被点击的时候调用
         * @param i
         */
        public void removePosition(int i);

        /**
         * 折扣点击
         */
        public void onClick(int position);
    }
    /**
     * Null until setOnDelListener is called, and every call site checks for null, so events are
     * dropped while it is unset.
     */
    private ScanCartGoodsAdapter.onGoodsChangeListener onGoodsChangeListener;


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (onGoodsChangeListener != null) {
            onGoodsChangeListener.onChange();
        }
    }


    /**
     * Despite the name, it returns the full change listener and not only a delete handler.
     */
    public ScanCartGoodsAdapter.onGoodsChangeListener getOnDelListener() {
        return onGoodsChangeListener;
    }


    public void setOnDelListener(ScanCartGoodsAdapter.onGoodsChangeListener onGoodsChangeListener) {
        this.onGoodsChangeListener = onGoodsChangeListener;
    }

    /**
     * Builds the request body from the row's scan code, line number and new quantity, and posts
     * it. The body is sent only when the network is connected, and the loading dialog covers the
     * request until either callback runs.
     */
    private void changeGoodsNumberById(final int position,int number) {
        // A null row returns silently, with no dialog or message.
        if (list.get(position) == null) {
            return;
        }
        if (HttpUtils.isNetworkConnected(context)) {
            context.showLoadingDialog();
            JSONObject object = new JSONObject();
            // Concatenating with "" turns the scan code into a string, and a null code becomes the
            // text "null".
            object.put("ean", "" + list.get(position).getScanCode());
            object.put("lineNo", list.get(position).getLineNo());
            // The quantity is sent as text, e.g. "2".
            object.put("quantity", "" + number);
            String result = object.toJSONString();
            Log.e(TAG, "login: " + result);
            HttpUtils.postObject(HttpUtilsClient.OFFCHANGESHOPPINGCARTGOODS, result, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    context.dismissLoadingDiaolg();
                    Log.e("context.getActivity()", "onSuccess: " + response);
                    try {
                        org.json.JSONObject result = new org.json.JSONObject(response);
                        // "SUC" passes the "data" object to the activity's notifyCartList. Any
                        // other code is handed to HttpResponseMsg.showMsg with its responseMsg.
                        if (result.getString("responseCode").equals("SUC")) {
                            result = result.getJSONObject("data");
                            context.notifyCartList(result);
                        } else {
                            HttpResponseMsg.showMsg(result.getString("responseCode"), result.getString("responseMsg"));

                        }
                    } catch (Exception e) {
                        // Reached on any parse failure, e.g. a missing responseCode or data field,
                        // and shown as a generic error toast.
                        ToastUtil.makeShortText(context, context.getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // The dialog is dismissed on failure too, so it never stays up after the
                    // request ends.
                    context.dismissLoadingDiaolg();
                    ToastUtil.makeShortText(context, context.getString(R.string.网络异常));
                }
            });
        } else {
            // With no connection, only a toast is shown and no loading dialog or request is
            // started.
            ToastUtil.makeShortText(context, context.getString(R.string.没有可用的网络));
        }
    }
}
