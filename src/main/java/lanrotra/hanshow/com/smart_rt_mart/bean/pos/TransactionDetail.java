/*
 * Serializable record of one item in a transaction: barcode, line total, quantity and item name,
 * all held as Strings with plain accessors.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean.pos;

import java.io.Serializable;

/**
 * @import request
 * @export response
 * @about 获取一笔交易所有商品
 */
public class TransactionDetail implements Serializable {

    private static final long serialVersionUID = 8332807839494888947L;
    private String item_no;//条码
    private String tot_amnt;//合计
    private String qty;//数量
    private String item_name;//品名

    public String getItem_no() {
        return item_no;
    }

    public void setItem_no(String item_no) {
        this.item_no = item_no;
    }

    public String getTot_amnt() {
        return tot_amnt;
    }

    public void setTot_amnt(String tot_amnt) {
        this.tot_amnt = tot_amnt;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    /**
     * The line total is printed under the label amount, not tot_amnt, so log output does not match
     * the field name.
     */
    @Override
    public String toString() {
        return "TransactionDetail{" +
                "item_no='" + item_no + '\'' +
                ", amount='" + tot_amnt + '\'' +
                ", qty='" + qty + '\'' +
                ", item_name='" + item_name + '\'' +
                '}';
    }
}
