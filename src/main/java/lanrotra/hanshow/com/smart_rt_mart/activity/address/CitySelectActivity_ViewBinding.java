/*
 * Connects CitySelectActivity's bound fields and its onClick handler to the inflated views. The
 * one-argument constructor searches the window's decor view. The back image gets a debouncing
 * listener that calls onClick, and unbind clears both fields and that listener. unbind may run
 * once; a second call throws IllegalStateException.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.address;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.view.MyGridView;

public class CitySelectActivity_ViewBinding implements Unbinder {
  private CitySelectActivity target;

  /**
   * Kept so unbind can detach the listener from the back view.
   */
  private View view7f0700f8;

  public CitySelectActivity_ViewBinding(CitySelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CitySelectActivity_ViewBinding(final CitySelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, so a layout without back fails at bind time.
    target.back = Utils.castView(view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'"), R.id.back, "field 'back'", ImageView.class);
    view7f0700f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The grid must be a MyGridView; a different view type fails the cast here.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.city_select_gridview, "field 'gridview'", MyGridView.class);
  }

  @Override
  public void unbind() {
    CitySelectActivity target = this.target;
    // Guards against a second unbind after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.gridview = null;

    view7f0700f8.setOnClickListener(null);
    view7f0700f8 = null;
  }
}
