/*
 * Plain data holder for one swipe-menu entry. SwipeMenuListView copies each value into a TextView
 * only when a row's menu is first built, so changing an item after that does not update rows that
 * already exist.
 */
package lanrotra.hanshow.com.smart_rt_mart.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：标题、字号、颜色、背景和宽度（px）
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;
    /**
     * Zero, the default, leaves the TextView's own text size in place, because only positive sizes
     * are applied.
     */
    private int titleSize;
    /**
     * If never set, the default 0 is passed to setTextColor, which gives fully transparent text.
     */
    private int titleColor;
    private Drawable background;
    /**
     * Used as the item's layout width in pixels and added into the total menu width, so an unset
     * width of 0 gives an item with no width.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    // 字号（sp）
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
