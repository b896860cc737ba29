/*
 * Finds each of AddressReceiveAddActivity's views by id, stores it in the matching field, and
 * routes clicks on back, search and save to the activity's onClick. Those three views are also
 * kept here so that unbind can detach their listeners. The one-argument constructor uses the
 * activity's decor view as the root for every lookup.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.address;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanrotra.hanshow.com.smart_rt_mart.R;

public class AddressReceiveAddActivity_ViewBinding implements Unbinder {
  private AddressReceiveAddActivity target;

  private View backView;

  private View searchView;

  private View saveView;

  public AddressReceiveAddActivity_ViewBinding(AddressReceiveAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails if the id is absent under source or the view has the wrong type;
   * the description string names the field and method in that error.
   */
  public AddressReceiveAddActivity_ViewBinding(final AddressReceiveAddActivity target, View source
  ) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener ignores rapid repeat clicks, so onClick does not fire twice for one
    // tap sequence.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.address_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address_add_search, "field 'search' and method 'onClick'");
    target.search = Utils.castView(view, R.id.address_add_search, "field 'search'", TextView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.addDetail = Utils.findRequiredViewAsType(source, R.id.address_add_detail, "field 'addDetail'", EditText.class);
    target.receiverName = Utils.findRequiredViewAsType(source, R.id.address_add_receiver_name, "field 'receiverName'", EditText.class);
    target.receiverPhone = Utils.findRequiredViewAsType(source, R.id.address_add_receiver_phone, "field 'receiverPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.address_add_save, "field 'save' and method 'onClick'");
    target.save = Utils.castView(view, R.id.address_add_save, "field 'save'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * A second call throws because target is already null. Fields and listeners are cleared so the
   * activity's views are no longer held through this object.
   */
  @Override
  public void unbind() {
    AddressReceiveAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.search = null;
    target.addDetail = null;
    target.receiverName = null;
    target.receiverPhone = null;
    target.save = null;

    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
