/*
 * One payment method in a transaction: its name and amount as strings, a list of title/content
 * extras, and an open flag.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean.pos;

import java.util.List;

/**
 * @export response
 * @about 一笔交易的支付方式
 */
public class Tender {

    private String tender_name;//支付方式
    private String amount;//交易金额
    private List<ExterData> extra_data;//附加信息
    /**
     * Local UI state that starts as false. Nothing here sets it from the tender data; only setOpen
     * changes it, for example to show or hide the extras.
     */
    private boolean open;//附加信息是否展开（本地状态）

    public String getTender_name() {
        return tender_name;
    }

    public void setTender_name(String tender_name) {
        this.tender_name = tender_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<ExterData> getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(List<ExterData> extra_data) {
        this.extra_data = extra_data;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
