/*
 * Starts the capture screen and forwards its result, and also encodes text into a QR image file.
 * encodeQrToFile builds a black-and-white bitmap from a ZXing matrix, can add a centered logo
 * through overlayLogo, and writes the result as JPEG. onActivityResult accepts only request code
 * 0, the code startScan uses.
 */
package com.cybezo.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ScanEventPresenter extends BaseEventPresenter {

    private ScanEventPresenter$OnScanResultListener listener;

    public ScanEventPresenter(BasePageInterface page, ScanEventPresenter$OnScanResultListener listener) {
        super(page);
        this.listener = listener;
    }

    /**
     * 为二维码插上logo
     *
     * @param sourceBmp
     * @param logopBmp
     * @return 返回插入logo后的二维码图片
     */
    private static Bitmap overlayLogo(Bitmap sourceBmp, Bitmap logopBmp) {
        // A null or zero-sized source gives null. A null or zero-sized logo returns the source
        // unchanged. A drawing failure also gives null, which encodeQrToFile turns into false.
        if (sourceBmp == null) {
            return null;
        }
        if (logopBmp == null) {
            return sourceBmp;
        }
        Bitmap resultBitmap = null;
        int sourceW = sourceBmp.getWidth();
        int sourceH = sourceBmp.getHeight();
        int logopW = logopBmp.getWidth();
        int logopH = logopBmp.getHeight();
        if (sourceW == 0 || sourceH == 0) {
            return null;
        }
        if (logopW == 0 || logopH == 0) {
            return sourceBmp;
        }
        // 通过logo的宽高除以1/5二维码时二维码片片的大小转换成float得到logo的放大或缩小比
        float scale = (sourceW * (1.0f) / 5) / logopW;
        resultBitmap = Bitmap.createBitmap(sourceW, sourceH, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(sourceBmp, 0f, 0f, null);
            // Scaling about the code's center keeps the logo centered, because it is drawn at
            // centered coordinates.
            canvas.scale(scale, scale, sourceW / 2, sourceH / 2);
            // 使logo位于二维码的中心
            canvas.drawBitmap(logopBmp, (sourceW - logopW) / 2, (sourceH - logopH) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            resultBitmap = null;
            e.getStackTrace();
        }
        return resultBitmap;
    }


    /**
     * 将字符串转换成二维码图片并将其存放到指定的本地路径内
     *
     * @param str     字符串
     * @param width   图片的宽
     * @param height  图片的高
     * @param logoBmp logo
     * @param path    本地路径
     */
    public static boolean encodeQrToFile(String str, final int width, final int height, Bitmap logoBmp, String path) {
        try {
            // Null or empty text writes no file and returns false.
            if (str == null || "".equals(str)) {
                return false;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H error correction leaves room for the logo to cover part of the code.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row: pixel (x, y) sits at y * width + x and is opaque black
            // for set modules, opaque white otherwise. A 118 by 118 image needs 13924 entries.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logoBmp != null) {
                bitmap = ScanEventPresenter.overlayLogo(bitmap, logoBmp);
            }
            if (bitmap == null) {
                return false;
            }
            // Try-with-resources closes the stream whether compress succeeds or throws, and
            // compress's result at JPEG quality 100 becomes the return value.
            try (FileOutputStream out = new FileOutputStream(path)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void startScan() {
        Intent intent = new Intent(getContext(), CybezoCaptureActivity.class);
        // This request code 0 has to match the check in onActivityResult.
        page.startActivityForResult(intent, 0);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for this request. The codedContent and codedBitmap extras go to the
        // listener if one is set, and either may be null.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("codedContent");
            Bitmap bitmap = data.getParcelableExtra("codedBitmap");
            if (listener != null) {
                listener.onScanResult(content, bitmap);
            }
            return true;
        }
        return false;
    }
}
