/*
 * Binds activity reservation entries to list rows for an Android BaseAdapter. Callers pass a list
 * to the constructor, and notify() later changes that same list in place. Each getView call reuses
 * or inflates a row and its VH holder. It then fills the row with the activity name, store,
 * distance, time range and remaining count from the entry at that position.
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

//活动预约列表
public class ActionReservationAdapter extends BaseAdapter {
	// 容器
	private List<ConmmonReservationListBean> list;
	private Context context;

	/**
	 * Changes the list reference given to the constructor, so the caller's list sees the same
	 * clear and append. With isClear false the new entries go after the existing ones, which suits
	 * paging.
	 */
	public void notify(boolean isClear , List<ConmmonReservationListBean> list){
		if (isClear){
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public ActionReservationAdapter(List<ConmmonReservationListBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Returns the backing list itself, which is the only way to read row data because getItem
	 * always returns null.
	 */
	public List<ConmmonReservationListBean> getList() {
		return list;
	}

	/**
	 * Caches the row's TextViews so that reused rows skip the findViewById lookups.
	 */
	class VH {
		private TextView adapter_reservation_action_title;
		private TextView adapter_reservation_action_store;
		private TextView adapter_reservation_action_distence;
		private TextView adapter_reservation_action_actiontime;
		private TextView adapter_reservation_action_residuenumber;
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
		// A null convertView means no row can be recycled. A new row is inflated and its holder is
		// stored as the tag, and a recycled row gets its holder back from that tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_reservation_action, null);
			hodler = new VH();
			hodler.adapter_reservation_action_title = (TextView) convertView
					.findViewById(R.id.adapter_reservation_action_title);
			hodler.adapter_reservation_action_store = (TextView) convertView
					.findViewById(R.id.adapter_reservation_action_store);
			hodler.adapter_reservation_action_distence = (TextView) convertView
					.findViewById(R.id.adapter_reservation_action_distence);
			hodler.adapter_reservation_action_actiontime = (TextView) convertView
					.findViewById(R.id.adapter_reservation_action_actiontime);
			hodler.adapter_reservation_action_residuenumber= (TextView) convertView
					.findViewById(R.id.adapter_reservation_action_residuenumber);
			convertView.setTag(hodler);
		} else {
			hodler = (VH) convertView.getTag();
		}
		// A negative distance clears the distance text. Values under 1000 are shown with "m". Larger
		// values are divided by 1000 and shown with "km", e.g. 2500 shows as 2500/1000 followed by
		// "km".
		if (list.get(position).getDistance()>=0){
			if (list.get(position).getDistance()<1000){
				hodler.adapter_reservation_action_distence.setText(list.get(position).getDistance()+"m");
			}else{
				hodler.adapter_reservation_action_distence.setText((list.get(position).getDistance()/1000)+"km");
			}
		}else{
			hodler.adapter_reservation_action_distence.setText("");
		}

		hodler.adapter_reservation_action_title.setText(list.get(position).getActivityName());
		// The store and time labels are string resources, and the entry values are appended to
		// them directly.
		hodler.adapter_reservation_action_store.setText(context.getString(R.string.活动分店)+list.get(position).getStoreName());
		hodler.adapter_reservation_action_actiontime.setText(context.getString(R.string.活动时间)+list.get(position).getStartTime()+" - "+list.get(position).getEndTime());
		// Appending "" turns the value into a String, so the text overload of setText is used.
		hodler.adapter_reservation_action_residuenumber.setText(list.get(position).getSurplus()+"");

		return convertView;
	}
}
