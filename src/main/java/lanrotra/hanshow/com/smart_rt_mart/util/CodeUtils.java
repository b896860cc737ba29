/*
 * Renders a CODE 128 barcode from ZXing's bit matrix into an ARGB bitmap of black and white
 * pixels. When asked, it adds a white strip below the bars with the content text centred in it.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 一维码（CODE 128）生成
 */
public class CodeUtils {

    /**
     * 生成 width x height 像素的条形码；displayCode 为 true 时在条码下方加上内容文字。
     * 内容无法编码时返回 null。
     */
    public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean displayCode) {
        // Empty or unencodable contents make ZXing throw; both exceptions are caught and the
        // method returns null.
        BitMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of 0 leaves no quiet zone, so the bars start at the left edge of the
            // bitmap.
            hints.put(EncodeHintType.MARGIN, 0);
            // ZXing can return a matrix wider than width when the content needs more modules, so w
            // and h are read back from the matrix instead of using the arguments.
            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // Pixels are stored row by row, with (x, y) at index y*w+x, to match the stride w passed
        // to setPixels.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap barcode = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        barcode.setPixels(pixels, 0, w, 0, 0, w, h);
        if (!displayCode) {
            return barcode;
        }
        //条码下方显示内容
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The strip is 1.5 times the text size. At a scaledDensity of 3, textSize is 42 px and the
        // strip is 63 px. The baseline at h+42 leaves 21 px below it for descenders.
        int textHeight = (int) (textSize * 1.5f);
        Bitmap bitmap = Bitmap.createBitmap(w, h + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(barcode, 0, 0, null);
        // With Align.CENTER, x = w/2 centres the text horizontally.
        canvas.drawText(contents, w / 2f, h + textSize, paint);
        return bitmap;
    }
}
