/*
 * Builds the request for placing a goods order: member, merchant and store ids, money totals, a
 * delivery window, remarks, coupon codes, one entry per ordered line, the delivery contact and the
 * invoice details. The outer class holds the line list, delivery and invoice objects by reference,
 * and its getters hand back those same objects, so edits made through them change the request.
 * Every amount, quantity and time is text. Nothing here checks that the totals match the lines or
 * that the window's start precedes its end. Only the nested InvoiceQuery implements Serializable;
 * the outer class and its other nested types do not.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level order request. Unset fields stay null, including the three nested parts, so a caller
 * must set each part the request has to carry.
 */
public class RequestGoodsBean {

    private String memberId;
    private String merchantId;
    private String storeId;
    private String orderSource;
    private String carNumber;
    /**
     * totalMoney, payableMoney, deliveryMoney and deliveryDiscountMoney are independent strings,
     * and none is computed from another. A caller that changes a line or a coupon must recompute
     * and set each affected total itself.
     */
    private String totalMoney;
    private String payableMoney;
    private String deliveryMoney;
    private String deliveryDiscountMoney;
    /**
     * The delivery window is two strings with no format enforced here, so their form is whatever
     * the caller writes.
     */
    private String deliveryStartTime;
    private String deliveryEndTime;
    private String remarks;
    /**
     * Coupons are passed as a plain list of strings. The setter accepts both an empty list and
     * null and stores either as given.
     */
    private List<String> couponList;
    /**
     * One entry per ordered line. The list is stored as given, so later changes to the caller's
     * list show up in this request.
     */
    private List<OrderGoodsQUERYListBean> orderGoodsQUERYList;
    /**
     * Delivery contact and address travel as a separate object, set whole through
     * setOrderDelivery.
     */
    private OrderDelivery orderDelivery;
    /**
     * Invoice choices travel in their own object, which is null until setInvoiceQuery is called.
     */
    private InvoiceQuery invoiceQuery;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<String> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<String> couponList) {
        this.couponList = couponList;
    }

    public List<OrderGoodsQUERYListBean> getOrderGoodsQUERYList() {
        return orderGoodsQUERYList;
    }

    public void setOrderGoodsQUERYList(List<OrderGoodsQUERYListBean> orderGoodsQUERYList) {
        this.orderGoodsQUERYList = orderGoodsQUERYList;
    }

    public OrderDelivery getOrderDelivery() {
        return orderDelivery;
    }

    public void setOrderDelivery(OrderDelivery orderDelivery) {
        this.orderDelivery = orderDelivery;
    }

    public InvoiceQuery getInvoiceQuery() {
        return invoiceQuery;
    }

    public void setInvoiceQuery(InvoiceQuery invoiceQuery) {
        this.invoiceQuery = invoiceQuery;
    }

    /**
     * One ordered line: its row number, ean, SKU, unit price, quantity, category and promotion
     * amount, all held as text.
     */
    public static class OrderGoodsQUERYListBean {

        /**
         * rowNo is a string set by the caller. Nothing here keeps row numbers unique or in order
         * across the list.
         */
        private String rowNo;
        private String ean;
        private String goodsSku;
        /**
         * Price, quantity and promotion amount are strings, so a line value such as salePrice
         * 12.50 times quantity 2 (25.00) is not computed here and must be worked out by parsing
         * them.
         */
        private String salePrice;
        private String quantity;
        private String categoryId;
        private String promotionMoney;

        public String getRowNo() {
            return rowNo;
        }

        public void setRowNo(String rowNo) {
            this.rowNo = rowNo;
        }

        public String getEan() {
            return ean;
        }

        public void setEan(String ean) {
            this.ean = ean;
        }

        public String getGoodsSku() {
            return goodsSku;
        }

        public void setGoodsSku(String goodsSku) {
            this.goodsSku = goodsSku;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getPromotionMoney() {
            return promotionMoney;
        }

        public void setPromotionMoney(String promotionMoney) {
            this.promotionMoney = promotionMoney;
        }
    }

    /**
     * Recipient details and address sent with the order. It shares many field names with
     * ReceiveAddressBean but is a separate type, and neither class converts to the other.
     */
    public static class OrderDelivery {

        private String address;
        private String receiveName;
        private String cellphone;
        /**
         * email and companyName have no counterpart in ReceiveAddressBean, so copying from an
         * address leaves them unset.
         */
        private String email;
        private String companyName;
        private String cityName;
        private String countyName;
        private String routeName;
        private String streetNumber;
        private String detailAddress;
        /**
         * lat and lng are strings here, unlike the doubles in ReceiveAddressBean, so copying
         * coordinates across needs an explicit conversion; for example, String.valueOf(12.5) gives
         * "12.5".
         */
        private String lat;
        private String lng;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }

        public String getRouteName() {
            return routeName;
        }

        public void setRouteName(String routeName) {
            this.routeName = routeName;
        }

        public String getStreetNumber() {
            return streetNumber;
        }

        public void setStreetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }
    }

    /**
     * Invoice settings for the order. It implements Serializable, so an instance and its seven
     * string fields can be written with Java serialization on their own, apart from the enclosing
     * request.
     */
    public static class InvoiceQuery implements Serializable {

        private String titleType;
        private String carrier;
        private String taxNumber;
        private String title;
        /**
         * donationFlag, npoban and npobanName are independent strings, and nothing here ties the
         * flag to whether the other two are set.
         */
        private String npoban;
        private String npobanName;
        private String donationFlag;

        public String getTitleType() {
            return titleType;
        }

        public void setTitleType(String titleType) {
            this.titleType = titleType;
        }

        public String getCarrier() {
            return carrier;
        }

        public void setCarrier(String carrier) {
            this.carrier = carrier;
        }

        public String getTaxNumber() {
            return taxNumber;
        }

        public void setTaxNumber(String taxNumber) {
            this.taxNumber = taxNumber;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNpoban() {
            return npoban;
        }

        public void setNpoban(String npoban) {
            this.npoban = npoban;
        }

        public String getNpobanName() {
            return npobanName;
        }

        public void setNpobanName(String npobanName) {
            this.npobanName = npobanName;
        }

        public String getDonationFlag() {
            return donationFlag;
        }

        public void setDonationFlag(String donationFlag) {
            this.donationFlag = donationFlag;
        }
    }
}
