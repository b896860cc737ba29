/*
 * Connects LocationSearchActivity's five view fields and sends clicks from back, edit_close and
 * select_city_layout to its single onClick(View) handler, each through a
 * DebouncingOnClickListener. The one-argument constructor binds against the window's decor view.
 * unbind nulls the fields and detaches the three listeners; it may run once, and a second call
 * throws IllegalStateException.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.address;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanrotra.hanshow.com.smart_rt_mart.R;

public class LocationSearchActivity_ViewBinding implements Unbinder {
  private LocationSearchActivity target;

  /**
   * One field per clickable view, kept only so unbind can remove its listener.
   */
  private View view7f0700f8;

  private View view7f0701f8;

  private View view7f0704bd;

  public LocationSearchActivity_ViewBinding(LocationSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationSearchActivity_ViewBinding(final LocationSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout missing any bound view fails at
    // bind time.
    target.back = Utils.castView(view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'"), R.id.back, "field 'back'", ImageView.class);
    view7f0700f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so onClick can branch on its id.
        target.onClick(p0);
      }
    });
    target.selectCity = Utils.findRequiredViewAsType(source, R.id.select_city, "field 'selectCity'", TextView.class);
    target.addressEdit = Utils.findRequiredViewAsType(source, R.id.address_edit, "field 'addressEdit'", EditText.class);
    // editClose is both a bound field and a click target, so the found view is cast into the field
    // and also given a listener.
    target.editClose = Utils.castView(view = Utils.findRequiredView(source, R.id.edit_close, "field 'editClose' and method 'onClick'"), R.id.edit_close, "field 'editClose'", ImageView.class);
    view7f0701f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addressListview = Utils.findRequiredViewAsType(source, R.id.address_listview, "field 'addressListview'", ListView.class);
    // select_city_layout is bound only for its click and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.select_city_layout, "method 'onClick'");
    view7f0704bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LocationSearchActivity target = this.target;
    // Guards against a second unbind after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.selectCity = null;
    target.addressEdit = null;
    target.editClose = null;
    target.addressListview = null;

    // Listeners are detached before the references are dropped so the views stop calling into the
    // activity.
    view7f0700f8.setOnClickListener(null);
    view7f0700f8 = null;
    view7f0701f8.setOnClickListener(null);
    view7f0701f8 = null;
    view7f0704bd.setOnClickListener(null);
    view7f0704bd = null;
  }
}
