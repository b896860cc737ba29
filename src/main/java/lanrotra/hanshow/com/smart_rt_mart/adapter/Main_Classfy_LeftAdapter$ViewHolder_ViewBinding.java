/*
 * Binds a Main_Classfy_LeftAdapter.ViewHolder to a row view through ButterKnife. The constructor
 * looks up root, the group name TextView and the child MyListView by id, each as a required, typed
 * lookup, and unbind sets those three fields back to null.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

public class Main_Classfy_LeftAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Main_Classfy_LeftAdapter.ViewHolder target;

  public Main_Classfy_LeftAdapter$ViewHolder_ViewBinding(Main_Classfy_LeftAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.groupName = Utils.findRequiredViewAsType(source, R.id.category_group_name, "field 'groupName'", TextView.class);
    target.childrenListview = Utils.findRequiredViewAsType(source, R.id.category_children_listview, "field 'childrenListview'", MyListView.class);
  }

  @Override
  public void unbind() {
    Main_Classfy_LeftAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.groupName = null;
    target.childrenListview = null;
  }
}
