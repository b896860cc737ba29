/*
 * Serializable record of one transaction in the list of all trades. It carries its terminal,
 * shift, serial number, date and time, store code and name, total amount and a return code. Every
 * field is a String with a plain getter and setter and no validation. toString gives a one-line
 * dump for logging.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean.pos;

import java.io.Serializable;

/**
 * @import request
 * @export response
 * @about 获取所有交易清单
 */
public class Transaction implements Serializable {

    /**
     * Fixed serial version so instances saved or passed in serialized form stay readable while the
     * field set is unchanged.
     */
    private static final long serialVersionUID = 3608201870105944382L;
    private String pos_no;//终端机代号
    private String shift_no;//班别
    private String pk_no;// 流水单号
    private String work_date;//交易日期
    private String buy_store_no;// 门店代码
    private String work_time;// 交易时间
    private String store_name;// 门店名称
    /**
     * The total is kept as text, so any arithmetic or comparison needs parsing, and it can be null
     * or non-numeric.
     */
    private String amount;//总金额
    private String rtn_code;// 回传码

    public String getPos_no() {
        return pos_no;
    }

    public void setPos_no(String pos_no) {
        this.pos_no = pos_no;
    }

    public String getShift_no() {
        return shift_no;
    }

    public void setShift_no(String shift_no) {
        this.shift_no = shift_no;
    }

    public String getPk_no() {
        return pk_no;
    }

    public void setPk_no(String pk_no) {
        this.pk_no = pk_no;
    }

    public String getWork_date() {
        return work_date;
    }

    public void setWork_date(String work_date) {
        this.work_date = work_date;
    }

    public String getBuy_store_no() {
        return buy_store_no;
    }

    public void setBuy_store_no(String buy_store_no) {
        this.buy_store_no = buy_store_no;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRtn_code() {
        return rtn_code;
    }

    public void setRtn_code(String rtn_code) {
        this.rtn_code = rtn_code;
    }

    /**
     * Only work_date, work_time and store_name are wrapped in single quotes. Null fields print as
     * the word null.
     */
    @Override
    public String toString() {
        return "Transaction{" +
                "pos_no=" + pos_no +
                ", shift_no=" + shift_no +
                ", pk_no=" + pk_no +
                ", work_date='" + work_date + '\'' +
                ", buy_store_no=" + buy_store_no +
                ", work_time='" + work_time + '\'' +
                ", store_name='" + store_name + '\'' +
                ", amount=" + amount +
                ", rtn_code=" + rtn_code +
                '}';
    }
}
