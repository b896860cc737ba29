/*
 * Parses money strings into BigDecimal, rounds to two decimals with HALF_UP and returns either a
 * double or a plain string without trailing zeros. The show and count variants share the same
 * helpers, so they give identical results for the same input.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额工具。服务器与 APP 使用同一个金额单位（元，新台币），所以这里不做单位换算：
 * show* 把服务器返回的金额转成显示用的值，count* 把页面上的金额转成提交给服务器的值，
 * 都只按 BigDecimal 保留两位小数（四舍五入），字符串结果去掉多余的 0（"25.50" → "25.5"，"25.00" → "25"）。
 */
public class MoneyUtils {

    private static final int SCALE = 2;

    //空字符串按 0 处理
    private static BigDecimal toDecimal(String money) {
        // Null, "" and blank text count as 0. Other non-numeric text, such as "abc", makes the
        // BigDecimal constructor throw NumberFormatException.
        if (money == null || money.trim().length() == 0) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(money.trim());
    }

    private static BigDecimal round(BigDecimal money) {
        // HALF_UP rounds halves away from zero: 2.345 becomes 2.35 and -2.345 becomes -2.35.
        return money.setScale(SCALE, RoundingMode.HALF_UP);
    }

    private static String toText(BigDecimal money) {
        // toPlainString keeps the result out of exponent form. "100" becomes 100.00, then 1E+2
        // after stripping, then "100".
        return round(money).stripTrailingZeros().toPlainString();
    }

    /**
     * 整数金额（扫码购 vPOS 的金额字段）原样显示
     */
    public static int showMoneyDouble(int money) {
        // The int overload returns its argument unchanged.
        return money;
    }

    public static double showMoneyDouble(double money) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 is read as "2.675" and rounds
        // to 2.68, not to the 2.67 its binary value would give.
        return round(BigDecimal.valueOf(money)).doubleValue();
    }

    public static double showMoneyDouble(String money) {
        return round(toDecimal(money)).doubleValue();
    }

    public static String showMoneyString(String money) {
        return toText(toDecimal(money));
    }

    public static double countMoneyDouble(double money) {
        return round(BigDecimal.valueOf(money)).doubleValue();
    }

    public static String countMoneyString(String money) {
        return toText(toDecimal(money));
    }

    /**
     * 精确相加：bigDecimalAdd("12.5", "30") = "42.5"
     */
    public static String bigDecimalAdd(String money1, String money2) {
        return toText(toDecimal(money1).add(toDecimal(money2)));
    }
}
