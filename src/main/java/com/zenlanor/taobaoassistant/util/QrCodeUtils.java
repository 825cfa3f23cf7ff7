/*
 * Encodes text as a QR code with ZXing and copies the module matrix into an ARGB bitmap, one pixel
 * at a time.
 */
package com.zenlanor.taobaoassistant.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * Black on white QR code of the content, width x height pixels (ZXing may enlarge it to fit the
     * code); null if the content cannot be encoded.
     */
    public static Bitmap createQrBitmap(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets Chinese text be encoded; without this hint ZXing uses ISO-8859-1.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone keeps the code readable at the small sizes used on the card.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The matrix size, not the requested width and height, sets the array and bitmap size, so
        // the two always match.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index: pixel (x, y) sits at y * w + x. For example, x=3, y=2 in a
                // 10-wide matrix is index 23.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
