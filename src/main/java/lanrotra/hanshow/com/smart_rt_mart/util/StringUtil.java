/*
 * Regex-based checks for email, digits-only, password and Taiwanese mobile formats, plus phone
 * masking, number display and dp-to-px conversion. Every check returns false for null instead of
 * throwing.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.content.Context;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串相关的校验与格式化
 */
public class StringUtil {

    //台湾手机号：09 开头共 10 位数字
    private static final Pattern TW_CELL_PHONE = Pattern.compile("^09\\d{8}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Only ASCII 0-9 match; full-width digits, signs and decimal points fail, and so does "".
     */
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
    //密码：6-16 位，只能是英文字母和数字，且两者都要有
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * 只由数字组成（至少一位）
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * 密码格式是否合法：6-16 位英文字母和数字的组合
     */
    public static boolean isRightful(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }

    public static boolean isTwCellPhone(String str) {
        return str != null && TW_CELL_PHONE.matcher(str).matches();
    }

    /**
     * 手机号中间打码显示，如 0912345678 显示为 0912***678；不足 7 位原样返回
     */
    public static String getPhoneTw(String phone) {
        // Masking keeps the first four characters and everything from index 7, so a 7-character
        // input such as "1234567" becomes "1234***".
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 4) + "***" + phone.substring(7);
    }

    /**
     * 整数不带小数显示：25.0 显示 "25"，25.5 显示 "25.5"
     */
    public static String doubleIsInt(double d) {
        // Whole values print without a decimal part: 25.0 gives "25".
        if (d == (long) d) {
            return String.valueOf((long) d);
        }
        // Going through String.valueOf keeps the short decimal form and expands exponent notation:
        // 1.0E-5 becomes "0.00001".
        return new BigDecimal(String.valueOf(d)).stripTrailingZeros().toPlainString();
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
