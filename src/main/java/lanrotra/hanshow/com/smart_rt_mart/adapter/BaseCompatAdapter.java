/*
 * Base for BaseQuickAdapter subclasses that turns on load-more and the default load animation in
 * every constructor.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseCompatAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseCompatAdapter(int layoutResId, List<T> datas) {
        super(layoutResId, datas);
        init();
    }

    public BaseCompatAdapter(List<T> data) {
        super(data);
        init();
    }

    public BaseCompatAdapter(int layoutResId) {
        super(layoutResId);
        init();
    }

    /**
     * Each of the three constructors calls this after super, so all subclasses start with
     * load-more on.
     */
    private void init() {
        setEnableLoadMore(true);
        openLoadAnimation();
    }
}
