/*
 * Shows cart lines whose goods no longer exist. The list is collapsed to SHOWMAX rows until
 * setShow() toggles full display. Row delete taps pass the line's shoppingCartGoodsId to an
 * OnDeleteListener. A private helper can also delete a line through the server directly. On
 * success it refills the same list with the server's notExistGoodsList and asks the fragment to
 * reload the cart count.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_CartFragment;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

//商品不存在商品列表
public class CartNotExistGoodsAdapter extends BaseAdapter {
    // 容器
    private List<GoodsBean> list;
    /**
     * Starts false, so the list first opens collapsed.
     */
    private boolean showAll;
    private Main_CartFragment context;

    /**
     * The number of rows shown while collapsed. It is a shared static, so a change affects every
     * instance.
     */
    static public int SHOWMAX = 1;

    public void setShow(){
        showAll = !showAll;
        notifyDataSetChanged();
    }

    public CartNotExistGoodsAdapter(List<GoodsBean> list, Main_CartFragment context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // For example, with SHOWMAX 1 and 3 entries, collapsed gives 1 and expanded gives 3. With
        // 1 entry both give 1, and an empty list gives 0.
        if (list.size() ==0){
            return 0;
        }
        if (showAll ||(list.size() <= SHOWMAX)) {
            return list.size();
        }
        return SHOWMAX;
    }

    class VH {
        private View adapter_cart_delete;
        private TextView adpter_cart_goodsname;
        private ImageView adpter_cart_img;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH holder;
        View view = null;
        if (convertView == null) {
            holder = new VH();
            view = LayoutInflater.from(context.getActivity()).inflate(
                    R.layout.adapter_cart_not_exist, null);
            holder.adapter_cart_delete = view.findViewById(R.id.adapter_cart_delete);
            holder.adpter_cart_goodsname = (TextView) view.findViewById(R.id.adpter_cart_goodsname);
            holder.adpter_cart_img = (ImageView) view.findViewById(R.id.adpter_cart_img);
            view.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
            view = convertView;
        }

        // Skips a Glide reload when the recycled ImageView already holds this URL, using the URL
        // stored as a view tag.
        if (!(list.get(position).getImgUrl().equals(holder.adpter_cart_img
                .getTag(R.id.adpter_cart_img)))) {
            Glide.with(context)
                    .load(list.get(position).getImgUrl())
                    .placeholder(R.mipmap.goodsimg_default)
                    .error(R.mipmap.goodsimg_default)
                    .into(holder.adpter_cart_img);
            holder.adpter_cart_img.setTag(R.id.adpter_cart_img,
                    list.get(position).getImgUrl());
        }

        holder.adpter_cart_goodsname.setText(list.get(position).getName());

        // Sends the cart line id instead of the position, so the listener does not depend on the
        // row order.
        holder.adapter_cart_delete.setOnClickListener(v -> {
            if(mDeleteListener != null){
                mDeleteListener.onDelete(list.get(position).getShoppingCartGoodsId());
            }
        });
        return view;
    }

    public boolean isShow(){return showAll;}
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Sends the line's shoppingCartGoodsId to the delete endpoint when the device has a network
     * connection. Otherwise it only shows a toast.
     */
    private void changeGoodsNumberById(final int position,int number){
        if (list.get(position) == null){
            return;
        }

        if(HttpUtils.isNetworkConnected(context.getActivity())){
            JSONObject params = new JSONObject();
            params.put("shoppingCartGoodsId", list.get(position).getShoppingCartGoodsId());

            String json = params.toJSONString();
            Log.e("TAG", "login: "+ json );
            HttpUtils.postOnline(HttpUtilsClient.DELETESHOPPINGCARTGOODSBYID, json,new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String results) {
                    Log.e("context.getActivity()", "onSuccess: "+ results );
                    org.json.JSONObject object = null;
                    try {
                        object = new org.json.JSONObject(results);
                        // On "SUC" the list is replaced in place with the server's remaining
                        // not-exist entries, the cart count is refreshed, and the rows are
                        // redrawn. The quantity-must-be-positive code is ignored without a
                        // message. Other codes show the server message.
                        if (object.getString("responseCode").equals("SUC")){
                            List<GoodsBean> notExist = JSONArray.parseArray(object.getJSONObject("data").optString("notExistGoodsList"),GoodsBean.class);
                            list.clear();
                            list.addAll(notExist);
                            context.getCartNumber();
                            notifyDataSetChanged();
                        }else if(object.getString("responseCode").equals("SC_GOODS_QUANTITY_MUST_MORE_THAN_0")){
                            // 数量必须大于0时不提示
                        }else{
                            HttpResponseMsg.showMsg(object.getString("responseCode"),object.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(context.getActivity(),context.getActivity().getString(R.string.系统错误) );
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    ToastUtil.makeShortText(context.getActivity(),context.getActivity().getString(R.string.网络异常) );
                }
            });
        }else{
            ToastUtil.makeShortText(context.getActivity(),context.getActivity().getString(R.string.没有可用的网络));
        }

    }

    /**
     * Stays null until setDeleteListener is called, and delete taps do nothing before then.
     */
    private OnDeleteListener mDeleteListener;
    //删除选中回调
    public  interface OnDeleteListener{
        void onDelete(String selectGoods);
    }

    public void setDeleteListener (OnDeleteListener listener){
        this.mDeleteListener = listener;
    }
}
