/*
 * Binds store entries for ordinary reservations to list rows through a BaseAdapter. The list
 * passed to the constructor stays the backing store, and notify() clears or appends to it in place
 * before a redraw. getView reuses or inflates a row with its VH holder. It shows the store name,
 * address, distance, opening hours and usable minutes, each text label taken from string
 * resources.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.ConmmonReservationListBean;

//普通预约门店列表
public class CommonReservationAdapter extends BaseAdapter {
	// 容器
	private List<ConmmonReservationListBean> list;
	private Context context;

	/**
	 * Changes the constructor's list object, so the caller's reference sees the change. Passing
	 * false appends the next page after the current rows.
	 */
	public void notify(boolean isClear , List<ConmmonReservationListBean> list){
		if (isClear){
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public CommonReservationAdapter(List<ConmmonReservationListBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Returns the backing list itself, because getItem always returns null and cannot be used to
	 * read entries.
	 */
	public List<ConmmonReservationListBean> getList() {
		return list;
	}

	/**
	 * Holds the row's TextViews so that recycled rows avoid repeated findViewById calls.
	 */
	class VH {
		private TextView adapter_reservation_common_storename;
		private TextView adapter_reservation_common_address;
		private TextView adapter_reservation_common_distence;
		private TextView adapter_reservation_common_actiontime;
		private TextView adapter_reservation_common_usetime;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		VH hodler = null;
		// Inflates and tags a new row only when nothing can be recycled. Otherwise it takes the
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_reservation_common, null);
			hodler = new VH();
			hodler.adapter_reservation_common_storename = (TextView) convertView
					.findViewById(R.id.adapter_reservation_common_storename);
			hodler.adapter_reservation_common_address = (TextView) convertView
					.findViewById(R.id.adapter_reservation_common_address);
			hodler.adapter_reservation_common_distence = (TextView) convertView
					.findViewById(R.id.adapter_reservation_common_distence);
			hodler.adapter_reservation_common_actiontime = (TextView) convertView
					.findViewById(R.id.adapter_reservation_common_actiontime);
			hodler.adapter_reservation_common_usetime= (TextView) convertView
					.findViewById(R.id.adapter_reservation_common_usetime);
			convertView.setTag(hodler);
		} else {
			hodler = (VH) convertView.getTag();
		}
		// A negative distance clears the distance text. Values under 1000 are shown with "m". Larger
		// values are divided by 1000 and shown with "km", e.g. 2500 shows as 2500/1000 followed by
		// "km".
		if (list.get(position).getDistance()>=0){
			if (list.get(position).getDistance()<1000){
				hodler.adapter_reservation_common_distence.setText(list.get(position).getDistance()+"m");
			}else{
				hodler.adapter_reservation_common_distence.setText((list.get(position).getDistance()/1000)+"km");
			}
		}else{
			hodler.adapter_reservation_common_distence.setText("");
		}

		hodler.adapter_reservation_common_storename.setText(list.get(position).getStoreName());
		// Each label resource is followed directly by the entry value. The usable time is the
		// entry's max play time between the label and the minutes suffix.
		hodler.adapter_reservation_common_address.setText(context.getString(R.string.地址)+list.get(position).getAddress());
		hodler.adapter_reservation_common_actiontime.setText(context.getString(R.string.fun营业时间)+list.get(position).getTimeDescribe());
		hodler.adapter_reservation_common_usetime.setText(context.getString(R.string.可使用时间)+list.get(position).getMaxPlayTime()+context.getString(R.string.分钟));


		return convertView;
	}
}
