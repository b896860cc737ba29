/*
 * Adapter base for swipe-menu lists; every row allows swiping unless a subclass overrides this
 * check.
 */
package lanrotra.hanshow.com.smart_rt_mart.view.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position){
        return true;
    }

}
