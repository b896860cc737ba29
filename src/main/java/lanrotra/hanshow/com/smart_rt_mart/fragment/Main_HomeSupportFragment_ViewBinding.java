/*
 * Links the fragment's view fields to views found under the given root, and sends clicks on four
 * of them to the fragment's onClick. unbind clears those fields and listeners again. The four
 * clickable views are also kept here, because unbind needs them after the fragment's own fields
 * are set to null.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanrotra.hanshow.com.smart_rt_mart.R;

public class Main_HomeSupportFragment_ViewBinding implements Unbinder {
    private Main_HomeSupportFragment target;

    private View locationLayoutView;
    private View searchGoodsView;
    private View smartstoreTvView;
    private View scangoTvView;

    /**
     * findRequiredView throws if an id is missing from source, and the quoted text names the field
     * in that error. castView also checks the view's type.
     */
    public Main_HomeSupportFragment_ViewBinding(final Main_HomeSupportFragment target, View source) {
        this.target = target;

        View view;
        target.scanGoTitle = Utils.findRequiredView(source, R.id.home_support_title_scango, "field 'scanGoTitle'");
        target.smartTitle = Utils.findRequiredView(source, R.id.home_support_title_stmart, "field 'smartTitle'");
        target.locationName = Utils.findRequiredViewAsType(source, R.id.home_support_location_name, "field 'locationName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_support_location_layout, "field 'locationLayout' and method 'onClick'");
        target.locationLayout = Utils.castView(view, R.id.home_support_location_layout, "field 'locationLayout'", LinearLayout.class);
        // Kept so that unbind can remove this listener after the target's field is cleared.
        locationLayoutView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first one is
        // handled, so a quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_support_search_goods, "field 'searchGoods' and method 'onClick'");
        target.searchGoods = Utils.castView(view, R.id.home_support_search_goods, "field 'searchGoods'", LinearLayout.class);
        searchGoodsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_support_smartstore_tv, "field 'smartstoreTv' and method 'onClick'");
        target.smartstoreTv = Utils.castView(view, R.id.home_support_smartstore_tv, "field 'smartstoreTv'", TextView.class);
        smartstoreTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_support_scango_tv, "field 'scangoTv' and method 'onClick'");
        target.scangoTv = Utils.castView(view, R.id.home_support_scango_tv, "field 'scangoTv'", TextView.class);
        scangoTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // contents, layoutStoreChanage, tipCloseBtn and tipStoreImg are bound without click
        // handling. The fragment sets tipCloseBtn's listener itself in showStoreTip.
        target.contents = Utils.findRequiredViewAsType(source, R.id.home_support_contents, "field 'contents'", FrameLayout.class);
        target.layoutStoreChanage = Utils.findRequiredViewAsType(source, R.id.layout_store_chanage, "field 'layoutStoreChanage'", LinearLayout.class);
        target.tipCloseBtn = Utils.findRequiredView(source, R.id.tip_close_btn, "field 'tipCloseBtn'");
        target.tipStoreImg = Utils.findRequiredViewAsType(source, R.id.tip_store_img, "field 'tipStoreImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        Main_HomeSupportFragment target = this.target;
        // A second unbind throws. target is set to null first, so the fields below are cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scanGoTitle = null;
        target.smartTitle = null;
        target.locationName = null;
        target.locationLayout = null;
        target.searchGoods = null;
        target.smartstoreTv = null;
        target.scangoTv = null;
        target.contents = null;
        target.layoutStoreChanage = null;
        target.tipCloseBtn = null;
        target.tipStoreImg = null;

        // Removing the listeners drops the views' references to the fragment through the click
        // callbacks.
        locationLayoutView.setOnClickListener(null);
        locationLayoutView = null;
        searchGoodsView.setOnClickListener(null);
        searchGoodsView = null;
        smartstoreTvView.setOnClickListener(null);
        smartstoreTvView = null;
        scangoTvView.setOnClickListener(null);
        scangoTvView = null;
    }
}
