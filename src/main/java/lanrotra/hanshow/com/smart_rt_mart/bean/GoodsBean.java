/*
 * Describes one product through identifying strings, display text, promotion text, category and
 * state fields, three int figures plus a quantity, and a list of EAN strings. Every member is a
 * field with a direct getter and setter. No value is validated or computed. The class implements
 * Serializable, so a product can be passed on in serialized form.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsBean implements Serializable {

    private String id;
    /**
     * shoppingCartGoodsId is a separate field from id; nothing here keeps the two equal or links
     * them.
     */
    private String shoppingCartGoodsId;
    private String sku;
    private String name;
    private String simpleName;
    private String imgUrl;
    private String unit;
    private String specification;
    private String placeOfOrigin;
    private String promotionName;
    /**
     * promotionMoney is a String while salePrice and suggestedPrice are ints, so comparing or
     * combining them means parsing the string first, and Integer.parseInt throws
     * NumberFormatException on non-numeric text.
     */
    private String promotionMoney;
    private String categoryId;
    private String esls;
    /**
     * state and status are two independent fields; setting one leaves the other unchanged.
     */
    private String state;
    private String status;
    /**
     * Unset int fields default to 0, which reads the same as an explicit zero.
     */
    private int salePrice;
    private int suggestedPrice;
    private int stock;
    /**
     * goodsQuantity and stock are separate values; nothing here caps goodsQuantity at stock or
     * lowers stock when the quantity changes.
     */
    private int goodsQuantity;
    /**
     * The list is stored and returned by reference, so a caller that edits the returned list edits
     * this bean's list; it is null until set.
     */
    private List<String> eanList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShoppingCartGoodsId() {
        return shoppingCartGoodsId;
    }

    public void setShoppingCartGoodsId(String shoppingCartGoodsId) {
        this.shoppingCartGoodsId = shoppingCartGoodsId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    public void setPlaceOfOrigin(String placeOfOrigin) {
        this.placeOfOrigin = placeOfOrigin;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getPromotionMoney() {
        return promotionMoney;
    }

    public void setPromotionMoney(String promotionMoney) {
        this.promotionMoney = promotionMoney;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getEsls() {
        return esls;
    }

    public void setEsls(String esls) {
        this.esls = esls;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public int getSuggestedPrice() {
        return suggestedPrice;
    }

    public void setSuggestedPrice(int suggestedPrice) {
        this.suggestedPrice = suggestedPrice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getGoodsQuantity() {
        return goodsQuantity;
    }

    public void setGoodsQuantity(int goodsQuantity) {
        this.goodsQuantity = goodsQuantity;
    }

    public List<String> getEanList() {
        return eanList;
    }

    public void setEanList(List<String> eanList) {
        this.eanList = eanList;
    }
}
