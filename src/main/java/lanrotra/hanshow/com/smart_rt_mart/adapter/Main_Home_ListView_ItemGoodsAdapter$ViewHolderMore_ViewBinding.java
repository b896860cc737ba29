/*
 * Looks up the required root view of the "look more" row and stores it on the holder; unbind later
 * clears that reference, and it may run only once.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanrotra.hanshow.com.smart_rt_mart.R;

public class Main_Home_ListView_ItemGoodsAdapter$ViewHolderMore_ViewBinding implements Unbinder {
	private Main_Home_ListView_ItemGoodsAdapter.ViewHolderMore target;

	@UiThread
	public Main_Home_ListView_ItemGoodsAdapter$ViewHolderMore_ViewBinding(Main_Home_ListView_ItemGoodsAdapter.ViewHolderMore target, View source) {
		this.target = target;

		// findRequiredView throws if the inflated row lacks this id, and the quoted text names the
		// field in that error.
		target.root_layout = Utils.findRequiredView(source, R.id.root_layout, "field 'root_layout'");
	}

	@Override
	@CallSuper
	public void unbind() {
		Main_Home_ListView_ItemGoodsAdapter.ViewHolderMore target = this.target;
		// Clearing target first makes a second unbind call fail here instead of running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.root_layout = null;
	}
}
