/*
 * Fills the six view fields of a goods row holder from its inflated layout, checking each view's
 * type, and clears them all again on unbind. The constructor runs on the UI thread when the holder
 * is created. unbind may be called only once, because the first call drops the target and any
 * later call throws.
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

public class Main_Home_ListView_ItemGoodsAdapter$ViewHolderNormal_ViewBinding implements Unbinder {
	private Main_Home_ListView_ItemGoodsAdapter.ViewHolderNormal target;

	@UiThread
	public Main_Home_ListView_ItemGoodsAdapter$ViewHolderNormal_ViewBinding(Main_Home_ListView_ItemGoodsAdapter.ViewHolderNormal target, View source) {
		this.target = target;

		// findRequiredViewAsType fails with an exception if the id is absent or the view is not
		// the given class, so a layout change that drops or retypes one of these views breaks when
		// the holder is created rather than at bind time.
		target.adapter_main_home_listview_item_goodsname = Utils.findRequiredViewAsType(source, R.id.adapter_main_home_listview_item_goodsname, "field 'adapter_main_home_listview_item_goodsname'", TextView.class);
		target.adapter_main_home_listview_item_goodsmoney = Utils.findRequiredViewAsType(source, R.id.adapter_main_home_listview_item_goodsmoney, "field 'adapter_main_home_listview_item_goodsmoney'", TextView.class);
		target.goods_goodsprice_old = Utils.findRequiredViewAsType(source, R.id.goods_goodsprice_old, "field 'goods_goodsprice_old'", TextView.class);
		target.adapter_main_home_listview_item_imgview = Utils.findRequiredViewAsType(source, R.id.adapter_main_home_listview_item_imgview, "field 'adapter_main_home_listview_item_imgview'", ImageView.class);
		target.adapter_main_home_listview_item_add = Utils.findRequiredViewAsType(source, R.id.adapter_main_home_listview_item_add, "field 'adapter_main_home_listview_item_add'", ImageView.class);
		target.tv_sold_out = Utils.findRequiredViewAsType(source, R.id.tv_sold_out, "field 'tv_sold_out'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		Main_Home_ListView_ItemGoodsAdapter.ViewHolderNormal target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Dropping the stored target is what makes the check above throw on any later call.
		this.target = null;

		// Every field set in the constructor is nulled here, so the holder no longer keeps its
		// views alive after unbinding.
		target.adapter_main_home_listview_item_goodsname = null;
		target.adapter_main_home_listview_item_goodsmoney = null;
		target.goods_goodsprice_old = null;
		target.adapter_main_home_listview_item_imgview = null;
		target.adapter_main_home_listview_item_add = null;
		target.tv_sold_out = null;
	}
}
