/*
 * Pages through a fixed list of banner views, adding each one to the pager container and removing
 * it again. The views list and the banner list are matched by index, so a tap on page i reports
 * banner i to the optional listener. The banner list must therefore be at least as long as the
 * views list.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.bean.Main_BannerBean;

public class  Main_Home_ViewpgerAdapter extends PagerAdapter {
	private List<View> views;
	private List<Main_BannerBean> bannerListtemp;
	private ViewPgaerItemOnclickListener vpListener;

	public Main_Home_ViewpgerAdapter(List<View> views, List<Main_BannerBean> bannerListtemp, ViewPgaerItemOnclickListener vpListener) {
		this.views = views;
		this.bannerListtemp = bannerListtemp;
		this.vpListener = vpListener;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(@NonNull ViewGroup container, final int position) {
		View item = views.get(position);
		// The click listener is attached each time the page is instantiated, replacing any earlier
		// one.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vpListener != null)
					vpListener.OnItemClick(bannerListtemp.get(position));
			}
		});
		container.addView(item);
		// The page view itself serves as the key object, which is why isViewFromObject compares by
		// identity.
		return item;
	}



	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// Removes the view by position instead of casting object, which works because the key is
		// that same view.
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}

	public interface ViewPgaerItemOnclickListener {
		void OnItemClick(Main_BannerBean itemBean);
	}
}
