/*
 * Process-wide shopping cart held by one lazily created instance. It keeps the cart list and a
 * list of goods reported as missing. Items are matched by SKU. Adding bumps the quantity of an
 * existing entry or puts a new one at the front. Deleting rebuilds the list without the given
 * SKUs.
 */
package lanrotra.hanshow.com.smart_rt_mart.biz;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;

public class CartGoodsBiz {

    private static CartGoodsBiz goodsBiz;

    private List<GoodsBean> goodsList ; //购物车

    private List<GoodsBean> notExistGoodsList;

    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static CartGoodsBiz getInstance() {
        if (goodsBiz == null) {
            goodsBiz = new CartGoodsBiz();
        }
        return goodsBiz;
    }

    public List<GoodsBean> getGoodsList() {

        if (goodsList == null){
            goodsList = new ArrayList<GoodsBean>();

        }
        return goodsList;
    }

    public void setGoodsList(List<GoodsBean> goodsList) {
        this.goodsList = goodsList;
    }


    /**
     * 添加商品
     * @param goods
     */
    public void addItem(GoodsBean goods){

        // isMiss stays true unless an entry with the same SKU is found, which gets one more unit
        // instead of a second row.
        boolean isMiss=true;
        if(goodsList==null){
            goodsList=new ArrayList<>();
        }

        for (GoodsBean goodsLit:goodsList){
            // Throws NullPointerException if any stored item's SKU is null.
            if(goodsLit.getSku().equals(goods.getSku())){
                goodsLit.setGoodsQuantity(goodsLit.getGoodsQuantity()+1);
                isMiss=false;
                break;
            }
        }
        if (isMiss){
            // A new SKU goes to index 0, so the newest item shows first.
            goodsList.add(0,goods);
        }
    }

    public void changeItemQuantity(GoodsBean goods){

        if(goodsList==null){
            return;
        }

        for (GoodsBean goodsItem:goodsList){
            // There is no break, so every entry sharing the SKU gets the new quantity.
            if(goodsItem.getSku().equals(goods.getSku())){
                goodsItem.setGoodsQuantity(goods.getGoodsQuantity());
            }
        }
    }

    public void deleteItems(List<GoodsBean> cartGoodsBeans) {
        if(goodsList==null){
            return;
        }
        // A fresh list replaces goodsList, so a list obtained earlier from getGoodsList keeps the
        // deleted items.
        List<GoodsBean> mGoodsList = new ArrayList<>();
        for (GoodsBean goods1:goodsList){
            boolean isDeleted=false;
            for (GoodsBean del:cartGoodsBeans){
                if(goods1.getSku().equals(del.getSku())){
                    isDeleted=true;
                    break;
                }
            }
            if(!isDeleted){
                mGoodsList.add(goods1);
            }
        }
        setGoodsList(mGoodsList);

    }

    public List<GoodsBean> getNotExistGoodsList() {
        if (notExistGoodsList == null){
            notExistGoodsList = new ArrayList<>() ;
        }
        return notExistGoodsList;
    }

    public void setNotExistGoodsList(List<GoodsBean> notExistGoodsList) {
        // Null is replaced by an empty list, so getNotExistGoodsList never returns null.
        if (notExistGoodsList == null){
            this.notExistGoodsList= new ArrayList<>();
        }else {
            this.notExistGoodsList = notExistGoodsList;
        }
    }
}
