/*
 * Builds the home page sections from GoodRecommendDTOListBean items, each section having an
 * optional banner image, an optional title and an optional goods list. convert binds one section:
 * it counts how many of those three parts are empty and hides the root layout when all three are.
 * For a non-empty goods list it creates a fresh Main_Home_ListView_ItemGoodsAdapter and shows it
 * either as a fixed three-column grid or as a horizontal scrolling row, depending on showType.
 * Banner and "more" clicks go through MainActivity.homeSkip with this adapter's isO2O flag. The
 * cart listener reaches inner adapters only if it is set before their sections are bound.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_Home_GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.view.NoScrollRecyclerView;

public class Main_Home_ListView_Adapter
        extends BaseCompatAdapter<Main_Home_GoodsBean.GoodRecommendDTOListBean, BaseViewHolder> {
    private List<Main_Home_GoodsBean.GoodRecommendDTOListBean> list;
    private MainActivity context;

    /**
     * + 点击加入购物车动画回调接口
     */
    private Main_Home_ListView_ItemAdapter.AddClickListener mAddCartListener;
    /**
     * Passed unchanged to every inner goods adapter and to every homeSkip call.
     */
    private boolean isO2O;

    /**
     * The list goes to the superclass constructor together with the row layout id.
     */
    public Main_Home_ListView_Adapter(MainActivity context, int layoutResId
            , List<Main_Home_GoodsBean.GoodRecommendDTOListBean> list,boolean isO2O) {
        super(layoutResId, list);
        this.isO2O=isO2O;
        this.context=context;
    }


    @Override
    protected void convert(BaseViewHolder helper, final Main_Home_GoodsBean.GoodRecommendDTOListBean item) {
        // Counts the parts left empty out of image, title and goods list; reaching 3 hides the
        // whole section.
        int gone = 0;
        //板块图片
        if (item.getImageUrl() == null || item.getImageUrl().equals("")) {
            helper.setVisible(R.id.adapter_main_home_listview_imgview, false);
            gone++;
        } else {
            helper.setVisible(R.id.adapter_main_home_listview_imgview, true);
            Glide.with(context).load(item.getImageUrl()).placeholder(R.mipmap.banner_placeholder).error(R.mipmap.banner_placeholder).into((ImageView) helper.getView(R.id.adapter_main_home_listview_imgview));
        }

        //板块标题
        if (item.getTitle() == null || item.getTitle().equals("")) {

            // In this helper, setGone with false takes the title out of the layout, while the
            // image's setVisible(false) only makes it invisible and keeps its space.
            helper.setGone(R.id.adapter_main_home_listview_tv, false);
            gone++;
        } else {
            helper.setText(R.id.adapter_main_home_listview_tv, item.getTitle());
            helper.setVisible(R.id.adapter_main_home_listview_tv, true);
        }

        //商品列表
        List<GoodsBean> simpleStoreGoodsForAppDTOList = item.getSimpleStoreGoodsForAppDTOList();
        // A section without goods still shows the more link when it has a more skip type.
        if (simpleStoreGoodsForAppDTOList == null || simpleStoreGoodsForAppDTOList.size() == 0) {
            helper.setVisible(R.id.adapter_main_home_listview_listview, false);
            gone++;
            if (item.getSkipTypeMore() != null && !item.getSkipTypeMore().equals("")) {
                helper.setVisible(R.id.adapter_main_home_listview_more, true);
            } else {
                helper.setVisible(R.id.adapter_main_home_listview_more, false);
            }
        } else {
            NoScrollRecyclerView rv = (NoScrollRecyclerView) helper.getView(R.id.adapter_main_home_listview_listview);
            helper.setVisible(R.id.adapter_main_home_listview_listview, true);
            // A new inner adapter is built on each bind from this section's goods and the holder's
            // position, so a recycled section never keeps the previous section's goods.
            Main_Home_ListView_ItemGoodsAdapter mainHomeListViewItemGoodsAdapter = new Main_Home_ListView_ItemGoodsAdapter(context, simpleStoreGoodsForAppDTOList, helper.getPosition(),isO2O);
            // Only a listener present at bind time is handed on; one set later reaches only
            // sections bound after that.
            if (mAddCartListener != null) {
                mainHomeListViewItemGoodsAdapter.setAddCartListener(mAddCartListener);
            }
            // ShowType "1" gives a non-scrolling grid of three per row with the separate more
            // link. Any other value gives a horizontal scrolling row that always hides the
            // separate more link and hands the more action to the inner adapter.
            if (item.getShowType().equals("1")) { // 一行三个
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                rv.setLayoutManager(gridLayoutManager);
                rv.setCanScroll(false);
                rv.setAdapter(mainHomeListViewItemGoodsAdapter);

                if (item.getSkipTypeMore() == null || item.getSkipTypeMore().equals("")) {
                    helper.setVisible(R.id.adapter_main_home_listview_more, false);
                } else {
                    helper.setVisible(R.id.adapter_main_home_listview_more, true);
                }
            } else {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv.setLayoutManager(linearLayoutManager);
                rv.setCanScroll(true);
                helper.setVisible(R.id.adapter_main_home_listview_more, false);
                rv.setAdapter(mainHomeListViewItemGoodsAdapter);

                // A section without a more skip type gives the inner adapter no more callback.
                if (item.getSkipTypeMore() != null && !item.getSkipTypeMore().equals("")) {
                    mainHomeListViewItemGoodsAdapter.setShowMore(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.homeSkip(item.getSkipTypeMore(), item.getSkipContentMore(),isO2O);
                        }
                    });
                }
            }

            // Stops the nested list from taking focus.
            rv.setFocusable(false);
        }

        // A section with no image URL, an empty title and no goods reaches 3 here and is hidden
        // completely; any single present part keeps it visible.
        if (gone == 3) { //图片、标题、列表都消失了
            helper.setVisible(R.id.root_layout, false);
        } else {
            helper.setVisible(R.id.root_layout, true);
        }

        // Click handlers are set again on each bind so they use this item's fields: the banner
        // uses skipType and skipContent, the more link skipTypeMore and skipContentMore.
        helper.setOnClickListener(R.id.adapter_main_home_listview_imgview, v -> context.homeSkip(item.getSkipType(), item.getSkipContent(),isO2O));
        helper.setOnClickListener(R.id.adapter_main_home_listview_more, v -> context.homeSkip(item.getSkipTypeMore(), item.getSkipContentMore(),isO2O));

    }


    /**
     * Takes the listener type of Main_Home_ListView_ItemAdapter, which the inner goods adapter's
     * setAddCartListener accepts.
     */
    public void setAddCartListener(Main_Home_ListView_ItemAdapter.AddClickListener addCartListener) {
        mAddCartListener = addCartListener;
    }

    /**
     * Every section reports the same id, 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

}
