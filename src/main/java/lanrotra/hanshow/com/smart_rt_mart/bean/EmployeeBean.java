/*
 * Wraps a single EmpInfoBean holding card, name, status, store and quota fields as strings; both
 * classes are Serializable, so the wrapper serializes together with its nested record.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;

public class EmployeeBean implements Serializable {

    /**
     * Null until setEmpInfo is called, and getEmpInfo does not create one, so callers must check
     * it before reading nested fields.
     */
    private EmpInfoBean empInfo;

    public EmpInfoBean getEmpInfo() {
        return empInfo;
    }

    public void setEmpInfo(EmpInfoBean empInfo) {
        this.empInfo = empInfo;
    }

    public static class EmpInfoBean implements Serializable {

        /**
         * currentQuota is text, so any numeric use needs parsing by the caller.
         */
        private String currentQuota;
        private String cardNo;
        private String name;
        private String status;
        private String storeCode;

        public String getCurrentQuota() {
            return currentQuota;
        }

        public void setCurrentQuota(String currentQuota) {
            this.currentQuota = currentQuota;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStoreCode() {
            return storeCode;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }
    }
}
