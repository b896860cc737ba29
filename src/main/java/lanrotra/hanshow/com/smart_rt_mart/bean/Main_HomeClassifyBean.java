/*
 * Models three levels. The outer bean holds a list of ListBean, each ListBean holds a list of
 * CategorizeCircleListBean, and each of those carries an image URL, a name, and a skipType plus
 * skipContent pair. Every level only stores and returns references, so a null list at any level
 * must be checked before iterating.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.util.List;

public class Main_HomeClassifyBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * The accessor names follow this field's name, not the element type
         * CategorizeCircleListBean, so a rename must change the field and both accessors together.
         */
        private List<CategorizeCircleListBean> categorizeCircleItemDTOList;

        public List<CategorizeCircleListBean> getCategorizeCircleItemDTOList() {
            return categorizeCircleItemDTOList;
        }

        public void setCategorizeCircleItemDTOList(List<CategorizeCircleListBean> categorizeCircleItemDTOList) {
            this.categorizeCircleItemDTOList = categorizeCircleItemDTOList;
        }

        /**
         * One entry of the inner list, using the same skipType and skipContent pairing as
         * Main_BannerBean but in its own fields, with no shared type.
         */
        public static class CategorizeCircleListBean {

            private String imageUrl;
            private String name;
            private String skipType;
            private String skipContent;

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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
        }
    }
}
