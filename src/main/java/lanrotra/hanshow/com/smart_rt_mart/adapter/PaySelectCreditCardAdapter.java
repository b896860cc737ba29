/*
 * Lists bank cards for payment selection; each row shows the card name with the last two
 * characters of its code, plus a check mark on the selected card. The selection is stored on the
 * BankCardBean objects themselves. notifyCheck clears every flag, sets one and redraws, so exactly
 * one card is marked after it runs on a non-empty list.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.BankCardBean;

public class PaySelectCreditCardAdapter extends BaseAdapter {

    private Context context;
    private List<BankCardBean> list;
    private OnSwipeListener mOnSwipeListener;

    public PaySelectCreditCardAdapter(Context context, List<BankCardBean> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * Does nothing on an empty list; otherwise index must lie within the list, or list.get throws
     * IndexOutOfBoundsException after all flags have already been cleared.
     */
    public void notifyCheck(int index){
        if (list.size()==0){
            return;
        }
        for (BankCardBean bankCardBean:list){
            bankCardBean.setCheck(false);
        }
        list.get(index).setCheck(true);
        notifyDataSetChanged();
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        VH vh = null;
        if (view == null) {
            vh = new VH();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_creditcard_selectpay,null);
            vh.adapter_payselect_bankcard_select_check = view.findViewById(R.id.adapter_payselect_bankcard_select_check);
            vh.adapter_payselect_bankcard_select_name = (TextView)view.findViewById(R.id.adapter_payselect_bankcard_select_name);
            view.setTag(vh);
        } else {
            vh = (VH)view.getTag();
        }
        String code=list.get(position).getCode();
        String temp="";
        // Only codes longer than two characters get the tail; for example, code 123456 shows 56
        // inside the brackets. A null code, or one with two or fewer characters, leaves temp
        // empty, so the name is followed only by two spaces.
        if (code!=null&&code.length()>2){
            temp= " ( "+context.getString(R.string.尾号m)+code.substring(code.length()-2,code.length())+" )";
        }
        vh.adapter_payselect_bankcard_select_name.setText(list.get(position).getName()+"  "+temp);
        // INVISIBLE rather than GONE keeps the check mark's space, so names line up whether or not
        // a row is selected.
        if (list.get(position).isCheck()){
            vh.adapter_payselect_bankcard_select_check.setVisibility(View.VISIBLE);
        }else {
            vh.adapter_payselect_bankcard_select_check.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class VH {
        private TextView adapter_payselect_bankcard_select_name;
        private View adapter_payselect_bankcard_select_check;
    }


    public void setOnDelListener(OnSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    public interface OnSwipeListener {
        void onDel(int pos);
    }

}
