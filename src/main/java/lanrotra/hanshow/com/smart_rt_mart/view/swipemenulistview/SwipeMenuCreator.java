/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package lanrotra.hanshow.com.smart_rt_mart.view.swipemenulistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);

}
