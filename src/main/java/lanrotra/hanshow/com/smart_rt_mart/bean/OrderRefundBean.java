/*
 * Carries a refund's id, code, status, amount and item list in a mutable holder. Every accessor
 * reads or writes a field directly, so nothing is validated or copied, and unset fields are null.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.util.List;

public class OrderRefundBean {

    private String id;
    private String code;
    private String status;
    private String money;
    /**
     * Reuses the item type nested in OrderBean, so any change to that type also changes the shape
     * of this list.
     */
    private List<OrderBean.OrderItemDTOListBean> orderRefundItemDTOList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<OrderBean.OrderItemDTOListBean> getOrderRefundItemDTOList() {
        return orderRefundItemDTOList;
    }

    public void setOrderRefundItemDTOList(List<OrderBean.OrderItemDTOListBean> orderRefundItemDTOList) {
        this.orderRefundItemDTOList = orderRefundItemDTOList;
    }
}
