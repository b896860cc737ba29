/*
 * String codes for the three invoice types and the donate flag, "1" to donate and "0" not.
 */
package lanrotra.hanshow.com.smart_rt_mart.constant;

public class InvoiceConstant {
    //发票类别
    public static final String TYPE_CARRIER = "1";
    public static final String TYPE_UNIFYCODE = "2";
    public static final String TYPE_PRINT = "3";
    //是否捐发票
    public static final String DONATE = "1";
    public static final String UNDONATE = "0";
}
