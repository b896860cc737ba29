/*
 * Wraps whatever adapter is set so that each row comes back as a SwipeMenuLayout. Child 0 of that
 * layout is the adapter's own view and child 1 is a generated horizontal menu. A row is built once
 * for each recycled view: the creator fills a SwipeMenu, the menu is turned into TextViews, and a
 * MenuRow tag keeps the layout, the menu and the current position together. When a row is reused,
 * only the content child is refreshed and the open menu is closed, while the stored position is
 * updated so that click callbacks report the row now shown. All data and observer calls pass
 * straight to the wrapped adapter.
 */
package lanrotra.hanshow.com.smart_rt_mart.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.view.SwipeMenuLayout;

/**
 * 条目可左滑出菜单的ListView。
 * 每个条目由SwipeMenuLayout包裹：内容来自设置的adapter，菜单由SwipeMenuCreator.create生成；
 * adapter是BaseSwipListAdapter时按getSwipEnableByPosition决定该条目能否侧滑。
 * 点击菜单项回调OnMenuItemClickListener，返回false时收起菜单，返回true时菜单保持展开。
 */
public class SwipeMenuListView extends ListView {

    /**
     * Read only when a row is first built, so changing it later affects only rows built
     * afterwards, not recycled ones.
     */
    private SwipeMenuCreator mMenuCreator;
    /**
     * Read at click time, so it can be set or replaced after rows exist. While it is null, a click
     * simply closes the menu.
     */
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null is passed through instead of being wrapped, which clears the list's adapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position 条目位置
         * @param menu     该条目的菜单
         * @param index    菜单项序号
         * @return false 收起菜单；true 菜单保持展开
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    // 条目：侧滑布局、菜单和当前位置
    private static class MenuRow {
        SwipeMenuLayout layout;
        SwipeMenu menu;
        /**
         * Rewritten on every getView because the click listeners capture this MenuRow. They
         * therefore report the position the row shows now, not the one it was built for.
         */
        int position;
    }

    /**
     * View types and view type counts come from the wrapped adapter, so the ListView recycles rows
     * by the inner view type. Every view this adapter returns is a tagged SwipeMenuLayout.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            View content;
            // A new row: the menu built here stays with this view through every later reuse and is
            // never rebuilt.
            if (convertView == null) {
                row = new MenuRow();
                row.layout = new SwipeMenuLayout(getContext());
                row.layout.setIos(true).setLeftSwipe(true);
                row.menu = new SwipeMenu(getContext());
                // Without a creator the menu stays empty and the row gets a zero-width menu view.
                if (mMenuCreator != null) {
                    mMenuCreator.create(row.menu);
                }
                // Passing null as convertView makes the wrapped adapter create a fresh content
                // view.
                content = mAdapter.getView(position, null, parent);
                // The content must be child 0, because the reuse branch reads and replaces child 0
                // as the content, and the menu is added after it as child 1.
                row.layout.addView(content, contentParams(content));
                row.layout.addView(createMenuView(row));
                row.layout.setTag(row);
            } else {
                // convertView is a SwipeMenuLayout returned earlier, so its tag is the MenuRow.
                // The old content view is offered back to the wrapped adapter so that it can
                // recycle it.
                row = (MenuRow) convertView.getTag();
                View oldContent = row.layout.getChildAt(0);
                content = mAdapter.getView(position, oldContent, parent);
                // Child 0 is swapped only when the wrapped adapter returns a different view, which
                // keeps the menu at index 1.
                if (content != oldContent) {
                    row.layout.removeViewAt(0);
                    row.layout.addView(content, 0, contentParams(content));
                }
                // 复用的条目先收起菜单
                row.layout.quickClose();
            }
            row.position = position;
            // Rows are swipeable by default, and only a BaseSwipListAdapter can turn swiping off
            // per position. The flag is reset on every call because a recycled layout may have
            // been disabled for an earlier position.
            boolean swipEnable = true;
            if (mAdapter instanceof BaseSwipListAdapter) {
                swipEnable = ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
            }
            row.layout.setSwipeEnable(swipEnable);
            return row.layout;
        }

        /**
         * Width is forced to MATCH_PARENT so the content fills the row. The content's own height
         * is kept, or WRAP_CONTENT is used when the view has no layout params.
         */
        private ViewGroup.LayoutParams contentParams(View content) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }

        // 菜单：菜单项横向排列，每项是一个可点击的TextView
        private View createMenuView(final MenuRow row) {
            LinearLayout menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = row.menu.getMenuItems();
            // The menu width is the sum of the item widths. For example, items of 200 and 150 px
            // give a 350 px menu, so the container fits its children exactly.
            int menuWidth = 0;
            for (int i = 0; i < items.size(); i++) {
                // The loop index is copied into a final so each click listener reports its own
                // item number.
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView itemView = new TextView(getContext());
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(item.getTitle());
                // Only positive sizes are applied, in sp; 0 keeps the TextView's default size.
                if (item.getTitleSize() > 0) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                itemView.setTextColor(item.getTitleColor());
                itemView.setBackground(item.getBackground());
                itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener keepOpen stays false, so a click still closes the menu
                        // with an animation.
                        boolean keepOpen = false;
                        if (mOnMenuItemClickListener != null) {
                            keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
                        }
                        if (!keepOpen) {
                            row.layout.smoothClose();
                        }
                    }
                });
                menuView.addView(itemView);
                menuWidth += item.getWidth();
            }
            menuView.setLayoutParams(new ViewGroup.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            return menuView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter directly, so its data change
            // notifications reach the ListView.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
