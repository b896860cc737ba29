/*
 * Holds a two-level category tree: a list of top-level entries, each with an id, a label and a
 * list of child entries that have an id and a label but no further level. Both levels carry their
 * own check flag, and nothing here links a parent's flag to its children's, so setting one never
 * changes the other. Lists have no default and may be null.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.util.List;

public class CategoryBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String label;
        private List<ChildrenBean> children;
        /**
         * Starts false and is not tied to the children's flags.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public static class ChildrenBean {

            private String id;
            private String label;
            /**
             * Starts false and is independent of the parent entry's flag.
             */
            private boolean check;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
