/*
 * Shows opinion categories as single-choice labels: the checked row gets white text on main5bg,
 * the others black6 text on b999_5bg. setTypeCheck moves the selection and getTypeCheckId reads it
 * back, both through the check flag stored in each CustomerOpinionBean.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.CustomerOpinionBean;

public class CustomerOpinionAdapter extends BaseAdapter {

  private Context context;
  private List<CustomerOpinionBean> list;

  /**
   * Clears every flag before setting the one at pos, so at most one stays checked; a pos out of
   * range throws from list.get after all flags are already cleared.
   */
  public void setTypeCheck(int pos) {
    for (CustomerOpinionBean str : list) {
      str.setCheck(false);
    }
    list.get(pos).setCheck(true);
    notifyDataSetChanged();
  }

  /**
   * Returns the id of the first checked entry; if none is checked it falls back to the first
   * entry's id, and an empty list makes list.get(0) throw IndexOutOfBoundsException.
   */
  public int getTypeCheckId() {
    for (CustomerOpinionBean str : list) {
      if (str.isCheck()) {
        return str.getId();
      }
    }
    return list.get(0).getId();
  }

  public CustomerOpinionAdapter(Context context, List<CustomerOpinionBean> list) {
    this.context = context;
    this.list = list;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    VH vh;
    if (view == null) {
      vh = new VH();
      view = LayoutInflater.from(context).inflate(R.layout.adapter_customer_opinion, null);
      vh.adapter_customer_opinion_name = view.findViewById(R.id.adapter_customer_opinion_name);
      view.setTag(vh);
    } else {
      vh = (VH) view.getTag();
    }
    vh.adapter_customer_opinion_name.setText(list.get(position).getName());
    // Both branches set the color and the background, since a recycled label may still carry the
    // other state.
    if (!list.get(position).isCheck()) {
      vh.adapter_customer_opinion_name
          .setTextColor(context.getResources().getColor(R.color.black6));
      vh.adapter_customer_opinion_name.setBackground(
          context.getResources().getDrawable(R.drawable.b999_5bg));
    } else {
      vh.adapter_customer_opinion_name.setTextColor(context.getResources().getColor(R.color.white));
      vh.adapter_customer_opinion_name
          .setBackground(context.getResources().getDrawable(R.drawable.main5bg));
    }
    return view;
  }

  class VH {

    private TextView adapter_customer_opinion_name;
  }
}
