/*
 * Static helpers for QR code bitmaps, phone-barcode carrier and uniform-number checks, app version
 * lookup and the top Activity name. Each helper stands alone; none of them shares state with the
 * others.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具：二维码、发票载具/统编校验、版本信息、栈顶页面
 */
public class Utils {

    //手机条码载具：/ 开头加 7 位（数字、大写英文、. + -）
    private static final Pattern CARRIER = Pattern.compile("^/[0-9A-Z.+\\-]{7}$");

    //统一编号各位的权数
    private static final int[] UNIFORM_WEIGHT = {1, 2, 1, 2, 1, 2, 4, 1};

    /**
     * 生成边长为 size 像素的二维码（UTF-8）
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        // Unlike CodeUtils, encoding errors are thrown to the caller here instead of returning
        // null.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 leaves a one-module quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // ZXing scales the matrix to at least size and pads it, so the pixel sizes are read back
        // from the matrix.
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 手机条码载具格式校验，如 "/ABC+123"
     */
    public static boolean checkCarrier(String carrier) {
        // For example, "/ABC+123" matches, while lowercase letters or a length other than 8 fail.
        return carrier != null && CARRIER.matcher(carrier).matches();
    }

    /**
     * 统一编号（8 位数字）检查码校验：各位乘以权数 1,2,1,2,1,2,4,1，乘积的十位与个位相加后求和，
     * 和能被 5 整除即正确（财政部现行规则，能被 10 整除的旧号码也满足）；
     * 第 7 位为 7 时乘积 28 的位数和 10 可算作 1 或 0，所以和加 1 能被 5 整除也正确。
     */
    public static boolean check_uniform(String uniform) {
        // Exactly eight ASCII digits are required; anything else returns false before any
        // arithmetic.
        if (uniform == null || !uniform.matches("^[0-9]{8}$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            int product = (uniform.charAt(i) - '0') * UNIFORM_WEIGHT[i];
            // The product 28 adds 10 to the sum here. Counting that digit as 1 or 0 changes the
            // total by -9 or -10. Modulo 5 these equal adding 1 or 0, which is why only sum and
            // sum+1 are tested.
            sum += product / 10 + product % 10;
        }
        if (sum % 5 == 0) {
            return true;
        }
        // Example: for 12345675 the products are 1,4,3,8,5,12,28,5 and the digit sums total 39,
        // which is not divisible by 5. Index 6 is '7' and 40 is divisible by 5, so it passes.
        return uniform.charAt(6) == '7' && (sum + 1) % 5 == 0;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure the version name is "" and the version code below is 0.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 当前任务栈顶的 Activity 类名，取不到时返回 ""
     */
    public static String getTopActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5.0, getRunningTasks lists only the caller's own tasks, so the result is
        // this app's top Activity or "".
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }
}
