/*
 * Shared request and result codes for the city-switch screen, plus the extra-key names for passing
 * city, place, address and invoice data between screens in Intents.
 */
package lanrotra.hanshow.com.smart_rt_mart.constant;

public class IntentConstant {
    //切换城市页
    public static final int REQUESTCODE_CITY = 0x0111;  //跳转到Activity的Requestcode
    public static final int RESULTCODE_CITY = 0x0123;   //跳转到Activity的Resultcode

    //切换城市传递数据
    public static final String INTENT_ISCHANGE = "isChange";
    public static final String INTENT_CURRENTCITY = "currentCity";

    //通用
    public static final String INTENT_CHECKPLACE = "checkPlace";
    public static final String INTENT_ADDRESSINFO = "addressInfo";

    //发票
    public static final String INTENT_INVOICEDATA = "invoiceData";



}
