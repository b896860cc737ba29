/*
 * Response object for one transaction. It carries the staff code, carrier id and donate flag as
 * strings, plus the list of tenders and the list of item details. Every field is a plain get/set
 * pair with no validation. Either list stays null unless something calls its setter.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean.pos;

import java.util.List;

/**
 * @import request MemberRecordDetailsQuest
 * @export response
 * @about 获取一笔交易所有商品
 */
public class MemberRecordDetailsVo {

    private String emp_code;//员工购
    private String carrier_id;//载具
    /**
     * Kept as a string, not a boolean, so callers compare its text value; it stays null until set.
     */
    private String donate;//是否捐赠
    private List<Tender> tender;//支付方式
    private List<TransactionDetail> transaction_detail;//商品明细

    public String getEmp_code() {
        return emp_code;
    }

    public void setEmp_code(String emp_code) {
        this.emp_code = emp_code;
    }

    public String getCarrier_id() {
        return carrier_id;
    }

    public void setCarrier_id(String carrier_id) {
        this.carrier_id = carrier_id;
    }

    public String getDonate() {
        return donate;
    }

    public void setDonate(String donate) {
        this.donate = donate;
    }

    public List<Tender> getTender() {
        return tender;
    }

    public void setTender(List<Tender> tender) {
        this.tender = tender;
    }

    public List<TransactionDetail> getTransaction_detail() {
        return transaction_detail;
    }

    public void setTransaction_detail(List<TransactionDetail> transaction_detail) {
        this.transaction_detail = transaction_detail;
    }
}
