/*
 * Shows a list of goods as RecyclerView rows for one parent position fPos, optionally followed by
 * one extra "look more" row. Each normal row shows the name, the sale price, a Glide-loaded image
 * and, when the suggested price is higher, a struck-through old price. Taps on the row or on its
 * add button go, with fPos and the row position, to the listener set through setAddCartListener.
 * The add button is visible only in O2O mode. setShowMore turns on the extra row and sets its
 * click handler, but it does not notify the adapter itself.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;

public class Main_Home_ListView_ItemGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private List<GoodsBean> mData;
	/**
	 * Index passed as the parent argument to every listener call, identifying which outer list
	 * this adapter serves.
	 */
	private int fPos;
	private Main_Home_ListView_ItemAdapter.AddClickListener mAddCartListener;
	private boolean isO2O;
	/**
	 * View type codes returned by getItemViewType and matched again in onCreateViewHolder and
	 * onBindViewHolder.
	 */
	private final int ITEM_TYPE_NORMAL = 0;
	private final int ITEM_TYPE_MORE = 1;
	private View.OnClickListener moreClick;
	private boolean showMore = false;

	public Main_Home_ListView_ItemGoodsAdapter(Context mContext, List<GoodsBean> mData, int fPos, boolean isO2O) {
		super();
		this.mContext = mContext;
		this.fPos = fPos;
		this.isO2O = isO2O;
		this.mData = mData;
	}

	@Override
	public int getItemCount() {
		// An empty list shows nothing, not even the "look more" row. Example: 4 goods with
		// showMore set give 5 rows, and the last one is at position 4.
		if (mData.size() == 0) return 0;
		if (showMore) {
			return mData.size() + 1;
		} else return mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The only position equal to the list size is the extra row appended in getItemCount.
		if (position == mData.size()) return ITEM_TYPE_MORE;
		return ITEM_TYPE_NORMAL;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The "look more" row binds only the click handler passed to setShowMore and reads no
		// goods data.
		if (holder.getItemViewType() == ITEM_TYPE_MORE) {
			holder.itemView.setOnClickListener(moreClick);
		} else {
			ViewHolderNormal viewHolder = (ViewHolderNormal) holder;

			viewHolder.adapter_main_home_listview_item_goodsname.setText(mData.get(position).getName());
			viewHolder.adapter_main_home_listview_item_goodsmoney.setText(mContext.getString(R.string.money) + " " + mData.get(position).getSalePrice());
			Glide.with(mContext).load(mData.get(position).getImgUrl())
					.placeholder(R.mipmap.goodsimg_default)
					.error(R.mipmap.goodsimg_default)
					.into(viewHolder.adapter_main_home_listview_item_imgview);
			// In O2O mode the add button passes the product image view to the listener, with fPos
			// as parent and position as child.
			if (isO2O) {
				viewHolder.adapter_main_home_listview_item_add.setVisibility(View.VISIBLE);
				viewHolder.adapter_main_home_listview_item_add.setOnClickListener(view -> {
					if (mAddCartListener != null)
						mAddCartListener.add(viewHolder.adapter_main_home_listview_item_imgview, fPos, position);
				});
			} else viewHolder.adapter_main_home_listview_item_add.setVisibility(View.GONE);

			// Tapping anywhere on a normal row reports itemClick. Nothing happens while no
			// listener is set.
			holder.itemView.setOnClickListener(view -> {
				if (mAddCartListener != null)
					mAddCartListener.itemClick(fPos, position);
			});

			// Example: a suggested price of 120 with a sale price of 99 shows the old price with
			// strike-through, while equal prices hide it. The strike flag is OR'd into the
			// existing paint flags, so other flags are kept.
			if (mData.get(position).getSuggestedPrice() > mData.get(position).getSalePrice()) {
				viewHolder.goods_goodsprice_old.setText(mContext.getString(R.string.money) + mData.get(position).getSuggestedPrice());
				viewHolder.goods_goodsprice_old.getPaint().setFlags(viewHolder.goods_goodsprice_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.goods_goodsprice_old.setVisibility(View.VISIBLE);
			} else {
				// This branch is needed because holders are recycled and may still show a previous
				// item's old price.
				viewHolder.goods_goodsprice_old.setVisibility(View.GONE);
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		// i is the view type returned by getItemViewType, which picks between the two layouts.
		if (i == ITEM_TYPE_MORE) {
			return new ViewHolderMore(LayoutInflater.from(mContext).inflate(R.layout.layout_look_more, viewGroup, false));
		}
		return new ViewHolderNormal(LayoutInflater.from(mContext).inflate(R.layout.adapter_main_home_listview_item, viewGroup, false));
	}


	/**
	 * Enables the extra row for all later counts. No call turns it off again.
	 */
	public void setShowMore(View.OnClickListener moreClick) {
		this.showMore = true;
		this.moreClick = moreClick;
	}

	class ViewHolderNormal extends RecyclerView.ViewHolder {
		@BindView(R.id.adapter_main_home_listview_item_goodsname)
		TextView adapter_main_home_listview_item_goodsname;
		@BindView(R.id.adapter_main_home_listview_item_goodsmoney)
		TextView adapter_main_home_listview_item_goodsmoney;
		@BindView(R.id.goods_goodsprice_old)
		TextView goods_goodsprice_old;
		@BindView(R.id.adapter_main_home_listview_item_imgview)
		ImageView adapter_main_home_listview_item_imgview;
		@BindView(R.id.adapter_main_home_listview_item_add)
		ImageView adapter_main_home_listview_item_add;
		@BindView(R.id.tv_sold_out)
		TextView tv_sold_out;
		public ViewHolderNormal(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	class ViewHolderMore extends RecyclerView.ViewHolder {
		@BindView(R.id.root_layout)
		View root_layout;
		public ViewHolderMore(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * The listener type is Main_Home_ListView_ItemAdapter.AddClickListener, which is declared
	 * outside this class.
	 */
	public void setAddCartListener(Main_Home_ListView_ItemAdapter.AddClickListener listener) {
		this.mAddCartListener = listener;
	}

	public interface AddClickListener {
		void add(ImageView imageView, int parent, int child);

		void itemClick(int parent,int child);
	}

}
