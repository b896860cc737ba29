/*
 * Request data naming one transaction to fetch its item list: terminal, shift, serial number,
 * trade date and store, all set through plain accessors with no checks.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean.pos;

/**
 * @import request
 * @export response
 * @about 获取一笔交易所有商品
 */
public class MemberRecordDetailsQuest {

    /**
     * The three numeric keys are ints here, while Transaction carries the same keys as strings, so
     * a caller copying between the two must convert them.
     */
    private int pos_no;
    private int shift_no;
    private int pk_no;

    private String work_date;
    private int buy_store_no;

    public int getPos_no() {
        return pos_no;
    }

    public void setPos_no(int pos_no) {
        this.pos_no = pos_no;
    }

    public int getShift_no() {
        return shift_no;
    }

    public void setShift_no(int shift_no) {
        this.shift_no = shift_no;
    }

    public int getPk_no() {
        return pk_no;
    }

    public void setPk_no(int pk_no) {
        this.pk_no = pk_no;
    }

    public String getWork_date() {
        return work_date;
    }

    public void setWork_date(String work_date) {
        this.work_date = work_date;
    }

    public int getBuy_store_no() {
        return buy_store_no;
    }

    public void setBuy_store_no(int buy_store_no) {
        this.buy_store_no = buy_store_no;
    }

}
