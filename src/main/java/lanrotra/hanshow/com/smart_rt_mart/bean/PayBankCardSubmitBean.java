/*
 * Gathers the inputs for a bank card payment (order id, amount, tender number and card token) in a
 * plain holder whose accessors store and return values unchanged.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

public class PayBankCardSubmitBean {

    private String orderId;
    /**
     * The amount is kept as text, so a caller doing arithmetic must parse it first.
     */
    private String payMoney;
    private String tenderNo;
    private String cardToken;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getTenderNo() {
        return tenderNo;
    }

    public void setTenderNo(String tenderNo) {
        this.tenderNo = tenderNo;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }
}
