/*
 * Holds a list of goods floors. Each GoodRecommendDTOListBean carries a title, an image URL, a
 * showType, two skip type and content pairs, and its own list of GoodsBean products.
 * Main_Home_Subject_Bean reuses the nested class by subclassing it. Fields added, removed or
 * renamed here therefore appear in subject floors as well.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.util.List;

public class Main_Home_GoodsBean {

    /**
     * Null until set; the getter hands back this same list, not a copy.
     */
    private List<GoodRecommendDTOListBean> goodRecommendFloorForAppDTOList;

    public List<GoodRecommendDTOListBean> getGoodRecommendFloorForAppDTOList() {
        return goodRecommendFloorForAppDTOList;
    }

    public void setGoodRecommendFloorForAppDTOList(List<GoodRecommendDTOListBean> goodRecommendFloorForAppDTOList) {
        this.goodRecommendFloorForAppDTOList = goodRecommendFloorForAppDTOList;
    }

    /**
     * Public and static so other beans can extend it. It is not Serializable, even though the
     * GoodsBean items it lists are.
     */
    public static class GoodRecommendDTOListBean {

        private String title;
        private String imageUrl;
        private String showType;
        private String skipType;
        private String skipContent;
        /**
         * skipTypeMore and skipContentMore form a second pair, independent of skipType and
         * skipContent; setting one pair never changes the other.
         */
        private String skipTypeMore;
        private String skipContentMore;
        /**
         * The product list is stored by reference and holds full GoodsBean objects, so every
         * GoodsBean field is available for each product.
         */
        private List<GoodsBean> simpleStoreGoodsForAppDTOList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public String getSkipType() {
            return skipType;
        }

        public void setSkipType(String skipType) {
            this.skipType = skipType;
        }

        public String getSkipContent() {
            return skipContent;
        }

        public void setSkipContent(String skipContent) {
            this.skipContent = skipContent;
        }

        public String getSkipTypeMore() {
            return skipTypeMore;
        }

        public void setSkipTypeMore(String skipTypeMore) {
            this.skipTypeMore = skipTypeMore;
        }

        public String getSkipContentMore() {
            return skipContentMore;
        }

        public void setSkipContentMore(String skipContentMore) {
            this.skipContentMore = skipContentMore;
        }

        public List<GoodsBean> getSimpleStoreGoodsForAppDTOList() {
            return simpleStoreGoodsForAppDTOList;
        }

        public void setSimpleStoreGoodsForAppDTOList(List<GoodsBean> simpleStoreGoodsForAppDTOList) {
            this.simpleStoreGoodsForAppDTOList = simpleStoreGoodsForAppDTOList;
        }
    }
}
