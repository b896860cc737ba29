/*
 * Binds the name, address and check views of an address row holder by id and type, and releases
 * them on unbind. The ids start with item_address_my while the field names differ, so a missing
 * view is reported with the field name in quotes. A second unbind throws.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanrotra.hanshow.com.smart_rt_mart.R;

public class MyAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
	private MyAddressAdapter.ViewHolder target;

	@UiThread
	public MyAddressAdapter$ViewHolder_ViewBinding(MyAddressAdapter.ViewHolder target, View source) {
		this.target = target;

		// The field names do not follow the ids: name is bound to item_address_my_name, and
		// addressName is bound to item_address_my_address_name.
		target.name = Utils.findRequiredViewAsType(source, R.id.item_address_my_name, "field 'name'", TextView.class);
		target.addressName = Utils.findRequiredViewAsType(source, R.id.item_address_my_address_name, "field 'addressName'", TextView.class);
		target.checkBox = Utils.findRequiredViewAsType(source, R.id.item_address_my_check, "field 'checkBox'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MyAddressAdapter.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.name = null;
		target.addressName = null;
		target.checkBox = null;
	}
}
