/*
 * Finds the two text views, the delete button, the item body and the swipe container of a
 * receive-address row, and clears them on unbind. The container is checked to be a
 * SwipeMenuLayout, while delete and itemLayout are accepted as any view. Unbinding clears the
 * target first, so only the first call succeeds.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.view.SwipeMenuLayout;

public class MyReceiveAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
	private MyReceiveAddressAdapter.ViewHolder target;

	@UiThread
	public MyReceiveAddressAdapter$ViewHolder_ViewBinding(MyReceiveAddressAdapter.ViewHolder target, View source) {
		this.target = target;

		target.name = Utils.findRequiredViewAsType(source, R.id.item_address_receive_my_name, "field 'name'", TextView.class);
		target.addressName = Utils.findRequiredViewAsType(source, R.id.item_address_receive_my_address_name, "field 'addressName'", TextView.class);
		// findRequiredView does no type check, because these fields are plain View.
		target.delete = Utils.findRequiredView(source, R.id.item_delete, "field 'delete'");
		target.itemLayout = Utils.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
		target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", SwipeMenuLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MyReceiveAddressAdapter.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.name = null;
		target.addressName = null;
		target.delete = null;
		target.itemLayout = null;
		// After this the holder no longer refers to any of its row views.
		target.root = null;
	}
}
