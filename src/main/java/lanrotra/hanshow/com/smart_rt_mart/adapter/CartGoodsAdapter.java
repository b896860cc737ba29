/*
 * Drives a cart list whose rows can be swiped open. Each row shows a checkbox, image, name, price
 * and quantity, with add, subtract and delete controls. The adapter changes no cart data itself.
 * Every control reports the row position to the onSwipeListener set through setOnDelListener, and
 * the fragment does the work and pushes new state back. notifyDataSetChanged(select, money) brings
 * that state back, and the overridden notifyDataSetChanged also redraws the total and the
 * select-all checkbox outside the list.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.GoodsOnlineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_CartFragment;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.SwipeMenuLayout;

public class CartGoodsAdapter extends BaseAdapter {
	// 容器
	private List<GoodsBean> list;
	/**
	 * The cart fragment supplies the Activity for inflation and navigation and the Glide scope. It
	 * also supplies the fallback total TextView.
	 */
	private Main_CartFragment context;
	private TextView sumMoney;
	private CheckBox checkbox;
	/**
	 * "0" means everything is selected, so the select-all box is checked. Any other value unchecks
	 * it.
	 */
	private String selectAll = "0";
	private String totalMoney;

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public CartGoodsAdapter(List<GoodsBean> list, Main_CartFragment context,
							TextView sumMoney, CheckBox checkbox, String select) {
		this.list = list;
		this.context = context;
		this.sumMoney = sumMoney;
		this.checkbox = checkbox;

		// The select-all click reports position 0 with all=true and the box's new state. The
		// position is a placeholder that the listener should ignore when all is true.
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnSwipeListener != null){
					mOnSwipeListener.checkChange(0,true,checkbox.isChecked(),false);
				}
			}
		});
	}

	public List<GoodsBean> getList() {
		return list;
	}

	/**
	 * Replaces the list reference instead of copying, then redraws rows and the footer.
	 */
	public void setList(List<GoodsBean> list){
		this.list = list;
		notifyDataSetChanged();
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

	class VH {
		private View adapter_cart_content;
		private View adapter_cart_delete;
		private View adpter_cart_add;
		private View adpter_cart_sub;
		private TextView adpter_cart_number;
		private TextView adpter_cart_price;
		private TextView adpter_cart_goodsname;
		private ImageView adpter_cart_img;
		private CheckBox adpter_cart_check;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VH holder;
		View view = null;
		if (convertView == null) {
			holder = new VH();
			view = LayoutInflater.from(context.getActivity()).inflate(
					R.layout.adapter_cart, null);
			holder.adapter_cart_content = view.findViewById(R.id.adapter_cart_content);
			holder.adapter_cart_delete = view.findViewById(R.id.adapter_cart_delete);
			holder.adpter_cart_add =view.findViewById(R.id.adpter_cart_add);
			holder.adpter_cart_sub =view.findViewById(R.id.adpter_cart_sub);
			holder.adpter_cart_number = (TextView) view.findViewById(R.id.adpter_cart_number);

			holder.adpter_cart_price = (TextView) view.findViewById(R.id.adpter_cart_price);
			holder.adpter_cart_goodsname = (TextView) view.findViewById(R.id.adpter_cart_goodsname);
			holder.adpter_cart_img = (ImageView) view.findViewById(R.id.adpter_cart_img);
			holder.adpter_cart_check = (CheckBox) view
					.findViewById(R.id.adpter_cart_check);
			view.setTag(holder);

		} else {
			holder = (VH) convertView.getTag();
			view = convertView;
		}

		// The URL is kept as a tag on the ImageView, so a recycled row showing the same image
		// skips a new Glide load. A change in URL loads again and updates the tag.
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

		holder.adpter_cart_number.setText(list.get(position).getGoodsQuantity() + "");
		holder.adpter_cart_price.setText(list.get(position).getSalePrice()+"");
		holder.adpter_cart_goodsname.setText(list.get(position).getName());

		// A status of "0" marks the line as selected. Any other status leaves it unchecked.
		if(list.get(position).getStatus().equals("0")){
			holder.adpter_cart_check.setChecked(true);
		}else{
			holder.adpter_cart_check.setChecked(false);
		}

		final VH finalHolder = holder;
		// Listeners are set again on every bind because recycled rows would otherwise keep the
		// position of the row they last showed.
		holder.adpter_cart_check.setOnClickListener(v -> {
            if(mOnSwipeListener != null){
                mOnSwipeListener.checkChange(position,finalHolder.adpter_cart_check.isChecked(),false,true);
            }
		});

		holder.adpter_cart_add.setOnClickListener(v -> {
            int goodsQuantity = list.get(position).getGoodsQuantity();
            // At 999 or more the add button only shows a toast. A quantity of 998 can still go up
            // to 999.
            if (goodsQuantity > 998){
				ToastUtil.makeShortText("商品最多购买999");
                return;
            }
            if(mOnSwipeListener != null){
                mOnSwipeListener.goodsNumberChange(position,1);
            }
		});

		holder.adpter_cart_sub.setOnClickListener(v -> {
            int goodsQuantity = Integer.valueOf(list.get(position).getGoodsQuantity());
            // At quantity 1, subtracting asks for deletion instead of sending a -1 change. For
            // example, a quantity of 1 is less than 2, so delete(position) is called.
            if (goodsQuantity < 2) {
                mOnSwipeListener.delete(position);
            } else {
                if(mOnSwipeListener != null){
                    mOnSwipeListener.goodsNumberChange(position,-1);
                }
            }
		});

        // Tapping the number lets the listener open manual quantity entry for this row.
        holder.adpter_cart_number.setOnClickListener(v -> {
            if(mOnSwipeListener != null){
                mOnSwipeListener.manualModifyNumber(position);
            }
        });
        final View finalView = view;
		// 开启iOS风格的左滑菜单
		((SwipeMenuLayout) view).setIos(true).setLeftSwipe(true);
        holder.adapter_cart_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu is closed first so that the recycled row does not come back
                // already open.
                if(mOnSwipeListener != null){
                    ((SwipeMenuLayout) finalView).quickClose();
                    mOnSwipeListener.delete(position);
                }
            }
        });
		// The image and the name both open the goods detail page, passing this row's SKU as
		// "goodsSku".
		holder.adpter_cart_img.setOnClickListener(v -> {
			Intent intent = new Intent(context.getActivity(), GoodsOnlineDetailActivity.class);
			intent.putExtra("goodsSku",list.get(position).getSku());
			context.getActivity().startActivity(intent);
        });
        holder.adpter_cart_goodsname.setOnClickListener(v -> {
        	Intent intent =
					new Intent(context.getActivity(), GoodsOnlineDetailActivity.class);
			intent.putExtra("goodsSku", list.get(position).getSku());
			context.getActivity().startActivity(intent);
		});

        // 内容区点击不做处理
        holder.adapter_cart_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (sumMoney == null) {
			sumMoney = context.main_cart_summoney;

		}
		if(sumMoney == null){
			return;
		}
		if (totalMoney != null && !"".equals(totalMoney)) {
			sumMoney.setText(totalMoney);
		} else {
			sumMoney.setText("0");
		}
		if (selectAll.equals("0")) {
			checkbox.setChecked(true);
		} else {
			checkbox.setChecked(false);
		}
	}

	/**
	 * Stores the selection flag and total from the caller, then redraws using them.
	 */
	public void notifyDataSetChanged(String select, String money) {
		this.selectAll = select;
		this.totalMoney = money;
		notifyDataSetChanged();
	}

	private onSwipeListener mOnSwipeListener;

	/**
	 * checkChange gets the row position, the new checked state, whether it is the select-all box,
	 * and whether a single row changed. goodsNumberChange gets +1 or -1.
	 */
	public interface onSwipeListener {
		void checkChange(int position, boolean isChecked, boolean all, boolean change);
		void delete(int position);
		void goodsNumberChange(int position , int flag);
        void manualModifyNumber(int position);
	}

	public void setOnDelListener(onSwipeListener mOnSwipeListener) {
		this.mOnSwipeListener = mOnSwipeListener;
	}
}
