/*
 * Wraps one RecordBean, which carries an activity name and a list of floors whose element type
 * subclasses the home page floor type. The subclass adds nothing, so each floor here has exactly
 * the fields and accessors of Main_Home_GoodsBean.GoodRecommendDTOListBean.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.util.List;

public class Main_Home_Subject_Bean {

    /**
     * Null until set, so reaching a floor takes two null checks: one for record and one for its
     * list.
     */
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public static class RecordBean {

        private String activityName;
        private List<ActivitiesRecommendFloorForAppDTOListBean> activitiesRecommendFloorForAppDTOList;

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public List<ActivitiesRecommendFloorForAppDTOListBean> getActivitiesRecommendFloorForAppDTOList() {
            return activitiesRecommendFloorForAppDTOList;
        }

        public void setActivitiesRecommendFloorForAppDTOList(List<ActivitiesRecommendFloorForAppDTOListBean> activitiesRecommendFloorForAppDTOList) {
            this.activitiesRecommendFloorForAppDTOList = activitiesRecommendFloorForAppDTOList;
        }

        /** A floor of the subject page: the same keys as a home floor. */
        public static class ActivitiesRecommendFloorForAppDTOListBean extends Main_Home_GoodsBean.GoodRecommendDTOListBean {
        }
    }
}
