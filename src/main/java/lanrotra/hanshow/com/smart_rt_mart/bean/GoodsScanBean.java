/*
 * Serializable data holder for one scanned item line: codes, name, line number, quantity, unit,
 * flags, three money fields and a list of discount entries. The money fields price, amount and
 * storePrice are stored as int. Their setters take a double and truncate it. Their getters return
 * 0 unchanged and pass any other value through MoneyUtils.showMoneyDouble.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;
import java.util.ArrayList;

import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;

public class GoodsScanBean implements Serializable {

    private String sku;
    private String ean;
    private String scanCode;
    private String name;
    private String lineNo;
    private int quantity;
    private String unit;
    private String weighFlag;
    private String taxFlag;
    private int price;
    private int amount;
    private String promName;
    private int storePrice;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLineNo() {
        return lineNo;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getWeighFlag() {
        return weighFlag;
    }

    public void setWeighFlag(String weighFlag) {
        this.weighFlag = weighFlag;
    }

    public String getTaxFlag() {
        return taxFlag;
    }

    public void setTaxFlag(String taxFlag) {
        this.taxFlag = taxFlag;
    }

    /**
     * Zero skips the conversion and is returned as is. Any other stored value is returned after
     * MoneyUtils.showMoneyDouble, so the result may differ from the stored number.
     */
    public int getPrice() {
        if (price == 0) {
            return price;
        }
        return MoneyUtils.showMoneyDouble(price);
    }

    /**
     * The cast truncates toward zero, so 12.9 is stored as 12 and -3.7 as -3. Values beyond the
     * int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
     */
    public void setPrice(double price) {
        this.price = (int) price;
    }

    /**
     * Same zero check and conversion as getPrice.
     */
    public int getAmount() {
        if (amount == 0) {
            return amount;
        }
        return MoneyUtils.showMoneyDouble(amount);
    }

    /**
     * Truncates the same way as setPrice.
     */
    public void setAmount(double amount) {
        this.amount = (int) amount;
    }

    public String getPromName() {
        return promName;
    }

    public void setPromName(String promName) {
        this.promName = promName;
    }

    /**
     * Same zero check and conversion as getPrice.
     */
    public int getStorePrice() {
        if (storePrice == 0) {
            return storePrice;
        }
        return MoneyUtils.showMoneyDouble(storePrice);
    }

    public void setStorePrice(double storePrice) {
        this.storePrice = (int) storePrice;
    }

    /**
     * One discount entry in discInfoList. Unlike the outer money fields, discAmount is a plain int
     * with no cast or conversion on get or set.
     */
    public static class DiscInfoListBean implements Serializable {

        private int discNo;
        private String discName;
        private int discAmount;

        public int getDiscNo() {
            return discNo;
        }

        public void setDiscNo(int discNo) {
            this.discNo = discNo;
        }

        public String getDiscName() {
            return discName;
        }

        public void setDiscName(String discName) {
            this.discName = discName;
        }

        public int getDiscAmount() {
            return discAmount;
        }

        public void setDiscAmount(int discAmount) {
            this.discAmount = discAmount;
        }
    }

    /**
     * Null until setDiscInfoList is called. The getter returns the same list, so changes made
     * through it affect this bean. ArrayList is Serializable, so the list is serialized with the
     * bean.
     */
    private ArrayList<DiscInfoListBean> discInfoList;

    public ArrayList<DiscInfoListBean> getDiscInfoList() {
        return discInfoList;
    }

    public void setDiscInfoList(ArrayList<DiscInfoListBean> discInfoList) {
        this.discInfoList = discInfoList;
    }
}
