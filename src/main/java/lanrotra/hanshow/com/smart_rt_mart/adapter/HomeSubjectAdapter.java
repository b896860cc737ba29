/*
 * Builds one row per home-page floor: an optional title, an optional banner image, and the floor's
 * goods shown through a nested Main_Home_ListView_ItemAdapter as either a grid or a horizontal
 * list. Clicks from the nested adapter, the banner and the "more" entry all go to the single
 * AddClickListener set through setAddCartListener. That listener should be set before rows are
 * built, because a nested adapter only gets its bridge listener if mAddCartListener is non-null
 * when getView runs. isO2O is passed unchanged to every nested adapter and to every skip callback.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_Home_Subject_Bean;
import lanrotra.hanshow.com.smart_rt_mart.view.HorizontalListView;
import lanrotra.hanshow.com.smart_rt_mart.view.MyGridView;

public class HomeSubjectAdapter extends BaseAdapter {
    private Context context;
    private List<Main_Home_Subject_Bean.RecordBean.ActivitiesRecommendFloorForAppDTOListBean> list;
    private boolean isO2O;

    public HomeSubjectAdapter(BaseMyActivity context, List<Main_Home_Subject_Bean.RecordBean.ActivitiesRecommendFloorForAppDTOListBean> list, boolean isO2O) {
        this.context = context;
        this.list = list;
        this.isO2O = isO2O;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is ignored, so no bound state
        // carries over from a recycled row; the VH tag is set but not read back here.
        VH vh = new VH();
        convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_subject, null);
        vh.adapter_home_listview_tv = (TextView) convertView.findViewById(R.id.adapter_home_listview_tv);
        vh.adapter_home_subject_img = (SubsamplingScaleImageView) convertView.findViewById(R.id.adapter_home_subject_img);
        vh.adapter_home_subject_lv = (HorizontalListView) convertView.findViewById(R.id.adapter_home_subject_lv);
        vh.adapter_home_subject_gv = (MyGridView) convertView.findViewById(R.id.adapter_home_subject_gv);
        vh.adapter_main_home_listview_more = convertView.findViewById(R.id.adapter_main_home_listview_more);
        convertView.setTag(vh);
        //顶部标题
        if (list.get(position).getTitle() != null && !list.get(position).getTitle().equals("")) {
            vh.adapter_home_listview_tv.setText(list.get(position).getTitle());
            vh.adapter_home_listview_tv.setVisibility(View.VISIBLE);
        } else {
            vh.adapter_home_listview_tv.setVisibility(View.GONE);
        }
        //顶部图片
        if (list.get(position).getImageUrl() != null && !list.get(position).getImageUrl().equals("")) {
            // The placeholder resource is set at once so the image view has content while Glide
            // works. downloadOnly fetches the image to a file, and onResourceReady then swaps in
            // that file's URI, which lets SubsamplingScaleImageView decode large images in tiles.
            vh.adapter_home_subject_img.setImage(ImageSource.resource(R.mipmap.banner_placeholder));
            vh.adapter_home_subject_img.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(list.get(position).getImageUrl())
                    .placeholder(R.mipmap.banner_placeholder)
                    .error(R.mipmap.banner_error)
                    .downloadOnly(new ViewTarget<SubsamplingScaleImageView, File>(vh.adapter_home_subject_img) {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            Log.e("cllllllllllllllllllllll", position + "  onResourceReady:  " + list.get(position).getImageUrl());
                            vh.adapter_home_subject_img.setImage(ImageSource.uri(Uri.fromFile(resource)));
                        }

                    });
        } else {
            vh.adapter_home_subject_img.setVisibility(View.GONE);
        }
        //列表
        List<GoodsBean> goodsBean = list.get(position).getSimpleStoreGoodsForAppDTOList();
        if (goodsBean == null || goodsBean.size() == 0) {
            vh.adapter_home_subject_lv.setVisibility(View.GONE);
            vh.adapter_home_subject_gv.setVisibility(View.GONE);

        } else {
            // The nested adapter gets this floor's goods, the floor position and isO2O; one
            // adapter is created per bind.
            Main_Home_ListView_ItemAdapter main_home_listView_itemAdapter = new Main_Home_ListView_ItemAdapter(goodsBean, context, position, isO2O);
            if (mAddCartListener != null) {
                // The bridge forwards add and itemClick arguments unchanged to this adapter's
                // listener.
                main_home_listView_itemAdapter.setAddCartListener(new Main_Home_ListView_ItemAdapter.AddClickListener() {
                    @Override
                    public void add(ImageView imageView, int param, int index) {
                        mAddCartListener.add(imageView, param, index);
                    }

                    @Override
                    public void itemClick(int index, int pos) {
                        mAddCartListener.itemClick(index, pos);
                    }

                });
            }
            // A showType of "1" selects the grid; any other value selects the horizontal list.
            if (list.get(position).getShowType().equals("1")) {
                vh.adapter_home_subject_lv.setVisibility(View.GONE);
                vh.adapter_home_subject_gv.setVisibility(View.VISIBLE);
                vh.adapter_home_subject_gv.setAdapter(main_home_listView_itemAdapter);
                // Returning true only for ACTION_MOVE consumes drag events so the grid does not
                // act on them, while down and up events still reach it for taps.
                vh.adapter_home_subject_gv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
                    }
                });
                //显示更多
                if (list.get(position).getSkipContentMore() != null && !list.get(position).getSkipContentMore().equals("")) {
                    vh.adapter_main_home_listview_more.setVisibility(View.VISIBLE);
                    vh.adapter_main_home_listview_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mAddCartListener != null) {
                                mAddCartListener.skip(list.get(position).getSkipTypeMore(), list.get(position).getSkipContentMore(), isO2O);
                            }
                        }
                    });
                }
            } else {
                vh.adapter_home_subject_gv.setVisibility(View.GONE);
                vh.adapter_home_subject_lv.setVisibility(View.VISIBLE);
                vh.adapter_home_subject_lv.setAdapter(main_home_listView_itemAdapter);
                // In horizontal-list mode the separate "more" view is always hidden. When skip
                // content exists, the click handler is handed to the nested adapter through
                // setShowMore instead.
                vh.adapter_main_home_listview_more.setVisibility(View.GONE);
                //显示更多
                if (list.get(position).getSkipContentMore() != null && !list.get(position).getSkipContentMore().equals("")) {
                    main_home_listView_itemAdapter.setShowMore(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mAddCartListener != null) {
                                mAddCartListener.skip(list.get(position).getSkipTypeMore(), list.get(position).getSkipContentMore(), isO2O);
                            }
                        }
                    });
                }
            }
        }
        // Banner taps call itemClick with -1 as the first argument, which sets the banner apart
        // from any goods index, and with the floor position second.
        vh.adapter_home_subject_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAddCartListener != null) {
                    mAddCartListener.itemClick(-1, position);
                }
            }
        });
        return convertView;
    }

    class VH {
        private HorizontalListView adapter_home_subject_lv;
        private TextView adapter_home_listview_tv;
        private MyGridView adapter_home_subject_gv;
        private SubsamplingScaleImageView adapter_home_subject_img;
        private View adapter_main_home_listview_more;

    }

    /**
     * One listener is shared by all rows. It is read at bind time for the nested adapters, and at
     * click time for banner and "more" clicks.
     */
    private AddClickListener mAddCartListener;

    public void setAddCartListener(AddClickListener auxiliaryListener) {
        this.mAddCartListener = auxiliaryListener;
    }


    /**
     * add and itemClick have the same shape as Main_Home_ListView_ItemAdapter.AddClickListener.
     * skip carries the floor's skip type and content plus the adapter's isO2O flag.
     */
    public interface AddClickListener {
        void add(ImageView imageView, int param, int index);

        void itemClick(int param, int index);

        void skip(String skipType, String skipContent, boolean isO2O);
    }
}
