/*
 * Lists stores with name, address and a check box for picking one in a dialog. The check box only
 * reports the tapped position through StoreCheckChangeLinstenr and never changes a StoreBean
 * itself. The listener must therefore update the isCheck flags and refresh the adapter for the
 * choice to show. getStore then returns the first checked store.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;

public class DialogScan_StoreList_Adapter extends BaseAdapter {

  private Context context;
  private List<StoreBean> list;

  public DialogScan_StoreList_Adapter(Context context, List<StoreBean> list) {
    this.context = context;
    this.list = list;
  }

  /**
   * If no store is checked it falls back to the first one; an empty list makes list.get(0) throw.
   */
  public StoreBean getStore() {
    for (StoreBean store : list) {
      if (store.isCheck()) {
        return store;
      }
    }
    return list.get(0);
  }

  public List<StoreBean> getList() {
    return list;
  }

  /**
   * Only swaps the reference; rows are redrawn from the new list once the caller calls
   * notifyDataSetChanged.
   */
  public void setList(
      List<StoreBean> list) {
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
  public View getView(final int position, View view, ViewGroup viewGroup) {
    VH vh;
    if (view == null) {
      vh = new VH();
      view = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_scan_storelist, null);
      vh.adapter_dialog_scan_store_storename = view
          .findViewById(R.id.adapter_dialog_scan_store_storename);
      vh.adapter_dialog_scan_store_storeaddress = view
          .findViewById(R.id.adapter_dialog_scan_store_storeaddress);
      vh.adapter_dialog_scan_store_check = view
          .findViewById(R.id.adapter_dialog_scan_store_check);
      view.setTag(vh);
    } else {
      vh = (VH) view.getTag();
    }
    vh.adapter_dialog_scan_store_storename.setText(list.get(position).getName());

    vh.adapter_dialog_scan_store_storeaddress
        .setText(
            (list.get(position).getAddress() == null) ? "" : list.get(position).getAddress());

    // Check state is pushed from the bean on every bind. A tap toggles the box visually on its
    // own, but the bean stays unchanged until the listener updates it and the list is rebound.
    vh.adapter_dialog_scan_store_check.setChecked(list.get(position).isCheck());
    vh.adapter_dialog_scan_store_check.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (changeLinstenr != null) {
          changeLinstenr.OnChangeCallBack(position);
        }
      }
    });

    return view;
  }

  class VH {

    private TextView adapter_dialog_scan_store_storename;
    private TextView adapter_dialog_scan_store_storeaddress;
    private CheckBox adapter_dialog_scan_store_check;
  }

  public interface StoreCheckChangeLinstenr {

    void OnChangeCallBack(int position);

  }

  private StoreCheckChangeLinstenr changeLinstenr;

  public void setChangeLinstenr(
      StoreCheckChangeLinstenr changeLinstenr) {
    this.changeLinstenr = changeLinstenr;
  }
}
