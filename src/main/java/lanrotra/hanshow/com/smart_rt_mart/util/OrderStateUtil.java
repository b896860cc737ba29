/*
 * Maps order and refund status codes to string resources, and order codes to a button group for
 * the order list. Every lookup is an exact string switch; null or unknown codes give "" or 0.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.content.Context;

import lanrotra.hanshow.com.smart_rt_mart.R;

/**
 * 订单状态与退款状态。
 * 订单状态：0 已取消，10 未支付，11 支付中，20 待配送（已支付），30 配送中，31 已送达，50 未核验（扫码购已支付未出场），100 已完成。
 * 退款状态（订单的 refundStatus，"0" 为没有退款）：1 退款申请中，2 退款中，3 已退款，4 退款失败。
 * 两套编码不重叠，订单状态查不到时返回 ""（订单轨迹里的退款记录据此改用退款状态显示）。
 */
public class OrderStateUtil {

    //线上订单列表各 tab 的状态区间 {statusStart, statusEnd}
    public static final String[] TAB_WAITPAY = {"10", "11"};
    /**
     * Each array is a {start, end} pair as strings. TAB_FINISH uses the same value for both ends,
     * a one-value range.
     */
    public static final String[] TAB_WAITDELIVERY = {"20", "29"};
    public static final String[] TAB_DELIVERYING = {"30", "39"};
    public static final String[] TAB_FINISH = {"100", "100"};

    public static String getOrderState(Context context, String status) {
        if (status == null) {
            return "";
        }
        // The string switch uses exact equality, so "010" or " 10" match nothing and return "".
        // Codes inside the tab ranges, such as "21", also return "".
        switch (status) {
            case "0":
                return context.getString(R.string.已取消);
            case "10":
                return context.getString(R.string.未支付);
            case "11":
                return context.getString(R.string.支付中);
            case "20":
                return context.getString(R.string.待配送);
            case "30":
                return context.getString(R.string.配送中);
            case "31":
                return context.getString(R.string.已送达);
            case "50":
                return context.getString(R.string.未核验);
            case "100":
                return context.getString(R.string.已完成);
            default:
                return "";
        }
    }

    public static String getRefundOrderState(Context context, String status) {
        if (status == null) {
            return "";
        }
        // "0", the code for no refund, falls to default and gives "".
        switch (status) {
            case "1":
                return context.getString(R.string.退款申请中);
            case "2":
                return context.getString(R.string.退款中);
            case "3":
                return context.getString(R.string.已退款);
            case "4":
                return context.getString(R.string.退款失败);
            default:
                return "";
        }
    }

    /**
     * 线上订单显示哪些按钮：1 待支付（去支付、取消），2 已支付未完成（可申请退款，31 除外），0 其它
     */
    public static int getOrderStateShowBtn(String status) {
        if (status == null) {
            return 0;
        }
        // 10 and 11 give 1; 20, 30 and 31 give 2; anything else, including 50 and 100, gives 0.
        switch (status) {
            case "10":
            case "11":
                return 1;
            case "20":
            case "30":
            case "31":
                return 2;
            default:
                return 0;
        }
    }
}
