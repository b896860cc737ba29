/*
 * Holds a Context and an ordered list of SwipeMenuItem objects for one row's menu. Items keep the
 * order in which addMenuItem is called.
 */
package lanrotra.hanshow.com.smart_rt_mart.view.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个列表条目的侧滑菜单，由SwipeMenuCreator.create添加菜单项
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems;

    public SwipeMenu(Context context) {
        mContext = context;
        mItems = new ArrayList<>();
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the list itself, so changes made through it change this menu.
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
        return mItems.get(index);
    }
}
