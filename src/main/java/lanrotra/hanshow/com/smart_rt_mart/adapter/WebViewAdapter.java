/*
 * Shows one image row per WebBean, using a bitmaps array that runs in parallel with the bean list
 * and is indexed by position. A row whose bean has a URL shows its bitmap scaled to the full
 * screen width at the bitmap's aspect ratio. A row without one clears the image and gets back the
 * layout params it had when first inflated, so a recycled row does not keep an earlier row's size.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.WebBean;

public class WebViewAdapter extends BaseAdapter {
    private Context context;
    private List<WebBean> webBeanList;
    private Bitmap[] bitmaps;

    /**
     * bitmaps must have at least one entry per bean, since getView reads bitmaps[position].
     */
    public WebViewAdapter(Context context, List<WebBean> webBeanList,Bitmap[] bitmaps) {
        this.context = context;
        this.webBeanList = webBeanList;
        this.bitmaps =bitmaps;
    }

    @Override
    public int getCount() {
        return webBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return webBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        VH vh = null;


        if (null == convertView) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_web, null);

            vh.reservation_list_wb = convertView.findViewById(R.id.reservation_list_wb);
            // The inflated layout params are saved once, so rows without a URL can return to them
            // after an earlier bind set scaled params.
            vh.defaultLp = vh.reservation_list_wb.getLayoutParams();



            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }

        // A null or empty URL takes the reset branch, even if a bitmap exists for that position.
        if (!TextUtils.isEmpty(webBeanList.get(position).getUrl())) {
            vh.reservation_list_wb.setImageBitmap(bitmaps[position]);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            // Measuring with UNSPECIFIED in both directions lets the image view report its natural
            // size for the bitmap just set.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            vh.reservation_list_wb.measure(w, h);
            int height = vh.reservation_list_wb.getMeasuredHeight();
            int width = vh.reservation_list_wb.getMeasuredWidth();
            // The height is scaled by screen width over measured width, multiplying first so that
            // integer division loses less; e.g. 540x300 on a 1080-pixel-wide screen gives
            // 300*1080/540 = 600. The measured width must not be zero.
            height = height * screenWidth / width;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, height);
            vh.reservation_list_wb.setLayoutParams(lp);
        } else {
            vh.reservation_list_wb.setImageBitmap(null);
            // Restores the saved params so a recycled row drops the scaled size.
            vh.reservation_list_wb.setLayoutParams(vh.defaultLp);
        }


        return convertView;
    }


    class VH {
        private ImageView reservation_list_wb;
        private ViewGroup.LayoutParams defaultLp;

    }



}
