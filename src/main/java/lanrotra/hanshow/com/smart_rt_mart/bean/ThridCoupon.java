/*
 * Wraps a list of payment entries, each holding one amount as text. Both classes implement
 * Serializable, so the entries can be serialized with the outer object as long as the list
 * implementation is serializable.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;
import java.util.List;

public class ThridCoupon implements Serializable {

    private List<PaymentListBean> paymentList;

    public List<PaymentListBean> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<PaymentListBean> paymentList) {
        this.paymentList = paymentList;
    }

    /**
     * Only an amount is kept per entry, as a string.
     */
    public static class PaymentListBean implements Serializable {

        private String paymentAmount;

        public String getPaymentAmount() {
            return paymentAmount;
        }

        public void setPaymentAmount(String paymentAmount) {
            this.paymentAmount = paymentAmount;
        }
    }
}
