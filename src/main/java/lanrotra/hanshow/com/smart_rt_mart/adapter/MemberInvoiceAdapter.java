/*
 * Lists entries with a name and a code in a ListView, one row per entry. Each row's two text views
 * are looked up once, kept in a VH stored in the row view's tag, and reused when the row is
 * recycled. getItem and getItemId return null and 0 for every position rather than real data.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.UnifyCodeBean;

public class MemberInvoiceAdapter extends BaseAdapter {

	private Context context;
	private List<UnifyCodeBean> list;

	public MemberInvoiceAdapter(Context context, List<UnifyCodeBean> list) {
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
	public View getView(int i, View view, ViewGroup viewGroup) {
		VH holder = null;
		// A new row is inflated without a parent, while a recycled row brings its holder back from
		// the tag.
		if (view == null) {
			holder = new VH();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_member_invoice, null);
			holder.adapter_member_invoice_title = view.findViewById(R.id.adapter_member_invoice_title);
			holder.adapter_member_invoice_unifycode = view.findViewById(R.id.adapter_member_invoice_unifycode);
			view.setTag(holder);
		} else {
			holder = (VH) view.getTag();
		}
		// Concatenating with an empty string turns any value, including null, into text before
		// setText.
		holder.adapter_member_invoice_title.setText("" + list.get(i).getName());
		holder.adapter_member_invoice_unifycode.setText("" + list.get(i).getCode());
		return view;
	}

	class VH {
		private TextView adapter_member_invoice_title;
		private TextView adapter_member_invoice_unifycode;
	}
}
