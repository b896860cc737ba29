/*
 * Binds order line items in a BaseViewHolder-based adapter, setting only each row's goods image;
 * the three constructors pass the layout and data straight to BaseCompatAdapter.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;

public class LookOrderGoodsAdapter extends BaseCompatAdapter<OrderBean.OrderItemDTOListBean, BaseViewHolder> {


    public LookOrderGoodsAdapter(int layoutResId, List<OrderBean.OrderItemDTOListBean> data) {
        super(layoutResId, data);
    }

    public LookOrderGoodsAdapter(List<OrderBean.OrderItemDTOListBean> data) {
        super(data);
    }

    public LookOrderGoodsAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Loads item.getImgUrl() into the row image with Glide, using goodsimg_default as both
     * placeholder and error image; mContext is the context held by the base adapter.
     */
    @Override
    protected void convert(BaseViewHolder helper, final OrderBean.OrderItemDTOListBean item) {
        Glide.with(mContext)
                .load(item.getImgUrl())
                .placeholder(R.mipmap.goodsimg_default)
                .error(R.mipmap.goodsimg_default)
                .into((ImageView) helper.getView(R.id.adapter_orderconfirm_offline_img));
    }

}
