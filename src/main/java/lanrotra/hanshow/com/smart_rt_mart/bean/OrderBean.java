/*
 * Describes one order as a tree of top-level status, identifier, time and amount fields, one
 * delivery record, one invoice record, and lists of line items, refunds, pay entries and payment
 * entries. Each list has its own static nested element class. Every amount is a string except
 * timeLimit, a long, so arithmetic needs parsing by the caller. The outer class does not implement
 * Serializable, so Java serialization of a whole order throws NotSerializableException.
 * OrderPayBean and PayMentBean do implement it. Every accessor reads or writes one field and
 * derives nothing.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBean {

    private String id;
    private String code;
    /**
     * status and refundStatus are independent strings. Each refund entry keeps its own status in
     * OrderRefundDTOBean, and none is copied here.
     */
    private String status;
    private String refundStatus;
    private String orderSource;
    private String storeName;
    /**
     * thirdOrderNo sits beside id and code as a third identifier; none of the three is derived
     * from another.
     */
    private String thirdOrderNo;
    private String gmtCreate;
    private String checkDatetime;
    /**
     * The money and point fields from totalMoney to remaindPoint are strings stored as received.
     * The bean never checks that payableMoney matches totalMoney less the discounts, so any such
     * check must be parsed and computed by the caller. Parsing with new BigDecimal or
     * Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    private String totalMoney;
    private String payableMoney;
    private String totalCouponValue;
    private String dmDiscountMoney;
    private String deliveryMoney;
    private String deliveryDiscountMoney;
    private String payPoint;
    private String payBonus;
    private String remaindPoint;
    private String remarks;
    /**
     * timeLimit is the only numeric primitive in the outer bean. It defaults to 0 when absent,
     * which cannot be told apart from an explicit 0.
     */
    private long timeLimit;
    /**
     * Each nested record is null until set, so callers must check before reading delivery or
     * invoice fields.
     */
    private OrderDeliberyDTOBean orderDeliberyDTO;
    private OrderInvoiceDTOBean orderInvoiceDTO;
    /**
     * These two lists are declared as List, while the two pay lists below are declared as
     * ArrayList, so those setters accept only an ArrayList or a subclass of it.
     */
    private List<OrderItemDTOListBean> orderItemDTOList;
    private List<OrderRefundDTOBean> orderRefundDTOList;
    /**
     * ArrayList is Serializable, and so are OrderPayBean and PayMentBean, so these two lists can
     * be serialized on their own. The item and refund lists cannot, because their element types
     * are not Serializable.
     */
    private ArrayList<OrderPayBean> orderPayDTOList;
    private ArrayList<PayMentBean> paymentList;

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

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getThirdOrderNo() {
        return thirdOrderNo;
    }

    public void setThirdOrderNo(String thirdOrderNo) {
        this.thirdOrderNo = thirdOrderNo;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getCheckDatetime() {
        return checkDatetime;
    }

    public void setCheckDatetime(String checkDatetime) {
        this.checkDatetime = checkDatetime;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getPayableMoney() {
        return payableMoney;
    }

    public void setPayableMoney(String payableMoney) {
        this.payableMoney = payableMoney;
    }

    public String getTotalCouponValue() {
        return totalCouponValue;
    }

    public void setTotalCouponValue(String totalCouponValue) {
        this.totalCouponValue = totalCouponValue;
    }

    public String getDmDiscountMoney() {
        return dmDiscountMoney;
    }

    public void setDmDiscountMoney(String dmDiscountMoney) {
        this.dmDiscountMoney = dmDiscountMoney;
    }

    public String getDeliveryMoney() {
        return deliveryMoney;
    }

    public void setDeliveryMoney(String deliveryMoney) {
        this.deliveryMoney = deliveryMoney;
    }

    public String getDeliveryDiscountMoney() {
        return deliveryDiscountMoney;
    }

    public void setDeliveryDiscountMoney(String deliveryDiscountMoney) {
        this.deliveryDiscountMoney = deliveryDiscountMoney;
    }

    public String getPayPoint() {
        return payPoint;
    }

    public void setPayPoint(String payPoint) {
        this.payPoint = payPoint;
    }

    public String getPayBonus() {
        return payBonus;
    }

    public void setPayBonus(String payBonus) {
        this.payBonus = payBonus;
    }

    public String getRemaindPoint() {
        return remaindPoint;
    }

    public void setRemaindPoint(String remaindPoint) {
        this.remaindPoint = remaindPoint;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * Returns the stored record; no empty record is created when none was set.
     */
    public OrderDeliberyDTOBean getOrderDeliberyDTO() {
        return orderDeliberyDTO;
    }

    public void setOrderDeliberyDTO(OrderDeliberyDTOBean orderDeliberyDTO) {
        this.orderDeliberyDTO = orderDeliberyDTO;
    }

    public OrderInvoiceDTOBean getOrderInvoiceDTO() {
        return orderInvoiceDTO;
    }

    public void setOrderInvoiceDTO(OrderInvoiceDTOBean orderInvoiceDTO) {
        this.orderInvoiceDTO = orderInvoiceDTO;
    }

    public List<OrderItemDTOListBean> getOrderItemDTOList() {
        return orderItemDTOList;
    }

    public void setOrderItemDTOList(List<OrderItemDTOListBean> orderItemDTOList) {
        this.orderItemDTOList = orderItemDTOList;
    }

    public List<OrderRefundDTOBean> getOrderRefundDTOList() {
        return orderRefundDTOList;
    }

    public void setOrderRefundDTOList(List<OrderRefundDTOBean> orderRefundDTOList) {
        this.orderRefundDTOList = orderRefundDTOList;
    }

    /**
     * Returns the list itself, so a caller that appends entries changes this order's list.
     */
    public ArrayList<OrderPayBean> getOrderPayDTOList() {
        return orderPayDTOList;
    }

    public void setOrderPayDTOList(ArrayList<OrderPayBean> orderPayDTOList) {
        this.orderPayDTOList = orderPayDTOList;
    }

    public ArrayList<PayMentBean> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(ArrayList<PayMentBean> paymentList) {
        this.paymentList = paymentList;
    }

    /**
     * Recipient, address and delivery window of one order. orderId is a plain string and is not
     * checked against the outer id.
     */
    public static class OrderDeliberyDTOBean {

        private String orderId;
        private String receiveName;
        private String cellphone;
        private String addressDetail;
        /**
         * Start and end are separate strings; nothing here orders them or checks that start comes
         * before end.
         */
        private String deliveryStartTime;
        private String deliveryEndTime;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }

        public String getDeliveryStartTime() {
            return deliveryStartTime;
        }

        public void setDeliveryStartTime(String deliveryStartTime) {
            this.deliveryStartTime = deliveryStartTime;
        }

        public String getDeliveryEndTime() {
            return deliveryEndTime;
        }

        public void setDeliveryEndTime(String deliveryEndTime) {
            this.deliveryEndTime = deliveryEndTime;
        }
    }

    /** The order's invoice: the same keys as the invoice the order was created with. */
    public static class OrderInvoiceDTOBean extends RequestGoodsBean.InvoiceQuery {
    }

    /**
     * One line item. quantity and salePrice are strings, so a line total needs both parsed and
     * multiplied by the caller; for example, "2" and "150" give 300.
     */
    public static class OrderItemDTOListBean {

        private String goodsName;
        private String imgUrl;
        private String quantity;
        private String salePrice;
        /**
         * refundPrice sits beside salePrice with no link between them, and this class marks a
         * refunded line in no other way.
         */
        private String refundPrice;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public String getRefundPrice() {
            return refundPrice;
        }

        public void setRefundPrice(String refundPrice) {
            this.refundPrice = refundPrice;
        }
    }

    /**
     * One refund of the order, with its own id, code, status and creation time separate from the
     * order's, and its money and quantity kept as strings.
     */
    public static class OrderRefundDTOBean {

        private String id;
        private String code;
        private String status;
        private String gmtCreate;
        private String money;
        private String quantity;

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

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }

    /**
     * One pay entry. It is Serializable, so the ArrayList that holds these entries can be
     * serialized even though OrderBean itself cannot.
     */
    public static class OrderPayBean implements Serializable {

        private String payName;
        private String payType;
        /**
         * This totalMoney belongs to one pay entry and is separate from the order's totalMoney.
         * Summing entries to compare against the order total is left to callers.
         */
        private String totalMoney;

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }
    }

    /**
     * One entry of a second payment list, holding a tender name and an amount. The list is kept
     * apart from orderPayDTOList, and nothing here reconciles the two.
     */
    public static class PayMentBean implements Serializable {

        private String tenderName;
        private String paymentAmount;

        public String getTenderName() {
            return tenderName;
        }

        public void setTenderName(String tenderName) {
            this.tenderName = tenderName;
        }

        public String getPaymentAmount() {
            return paymentAmount;
        }

        public void setPaymentAmount(String paymentAmount) {
            this.paymentAmount = paymentAmount;
        }
    }
}
