/*
 * Backs a dialog list of UnifyCodeBean rows, each showing the bean's code, name and a checkbox.
 * Selection state lives in the beans, so the caller's list is shared and changed in place. A click
 * on a row's checkbox clears the check flag on every bean, sets it on the clicked bean and calls
 * notifyDataSetChanged, so the visible rows redraw from the beans. getUnifyCodeBean reads the
 * choice back by scanning for the first checked bean.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.UnifyCodeBean;

/**
 * package: lanrotra.hanshow.com.smart_rt_mart.adapter.DialogScan_UnifyCodeList_Adapter
 */
public class DialogScan_UnifyCodeList_Adapter extends BaseAdapter {

    private List<UnifyCodeBean> list;
    private Context context;

    public DialogScan_UnifyCodeList_Adapter(Context context, List<UnifyCodeBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns the first bean whose check flag is set, or null when none is checked or the list is
     * empty. After a click, this is the single bean the listener checked.
     */
    public UnifyCodeBean getUnifyCodeBean(){
        for (UnifyCodeBean unifyCodeBean : list) {
            if (unifyCodeBean.isCheck()) {
                return unifyCodeBean;
            }
        }
        return null;
    }

    public List<UnifyCodeBean> getList() {
        return list;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the caller must refresh
     * the list view itself.
     */
    public void setList(List<UnifyCodeBean> list) {
        this.list = list;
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
        VH vh;
        // Row views are recycled: on first inflation the found child views go into a holder stored
        // in the view's tag, and later binds read that holder back instead of calling findViewById
        // again.
        if (convertView == null) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_scan_unifycodelist, null);
            vh.adapter_dialog_scan_unifycode_unifycode =  convertView.findViewById(R.id.adapter_dialog_scan_unifycode_unifycode);
            vh.adapter_dialog_scan_unifycode_title =  convertView.findViewById(R.id.adapter_dialog_scan_unifycode_title);
            vh.adapter_dialog_scan_unifycode_check =  convertView.findViewById(R.id.adapter_dialog_scan_unifycode_check);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        vh.adapter_dialog_scan_unifycode_unifycode.setText(list.get(position).getCode());
        vh.adapter_dialog_scan_unifycode_title.setText(list.get(position).getName());
        // The checkbox is set from the bean on every bind because a recycled view may still carry
        // the checked state of another row.
        vh.adapter_dialog_scan_unifycode_check.setChecked(list.get(position).isCheck());
        // A fresh listener is attached on each bind so it captures this row's position, which is
        // why the parameter is final.
        vh.adapter_dialog_scan_unifycode_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消全选
                for (UnifyCodeBean unifyCodeBean : list) {
                    unifyCodeBean.setCheck(false);
                }
                // Clearing all flags before checking this one leaves exactly one bean checked. The
                // notifyDataSetChanged rebind then overrides the checkbox's own toggle, so
                // clicking an already checked box leaves it checked.
                list.get(position).setCheck(true);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class VH{
        private TextView adapter_dialog_scan_unifycode_unifycode;
        private TextView adapter_dialog_scan_unifycode_title;
        private CheckBox adapter_dialog_scan_unifycode_check;
    }
}
