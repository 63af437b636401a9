/*
 * Builds a QR code bitmap through RecordEvent.createQrCode and, when a logo is given, draws it
 * over the middle of the code on a new bitmap. One scale factor, taken from the widths, is used on
 * both axes, so the logo keeps its aspect ratio.
 */
package com.sk.weichat.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.example.qrcode.encode.RecordEvent;

public class QrCodeUtils {
    
    public static Bitmap createQrCodeWithLogo(String content, int qrCodeWidth, int qrCodeHeight, Bitmap logoBitmap) {
        Bitmap qrCodeBitmap = RecordEvent.createQrCode(content, qrCodeWidth, qrCodeHeight);
        if (logoBitmap != null)
            qrCodeBitmap = overlayLogo(qrCodeBitmap, logoBitmap);
        return qrCodeBitmap;
    }
    
    public static Bitmap overlayLogo(Bitmap qrCodeBitmap, Bitmap logoBitmap) {
        if (qrCodeBitmap == null)
            return null;
        if (logoBitmap == null)
            return qrCodeBitmap;
        
        int qrCodeWidth = qrCodeBitmap.getWidth();
        int qrCodeHeight = qrCodeBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        
        // An empty code gives null, while an empty logo just returns the code unchanged.
        if (qrCodeWidth == 0 || qrCodeHeight == 0)
            return null;
        if (logoWidth == 0 || logoHeight == 0)
            return qrCodeBitmap;
        
        // logo缩放到二维码宽度的五分之一并居中绘制
        float scaleFactor = (1.0f * qrCodeWidth / 5) / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
            canvas.scale(scaleFactor, scaleFactor, qrCodeWidth / 2, qrCodeHeight / 2);
            canvas.drawBitmap(logoBitmap, (qrCodeWidth - logoWidth) / 2, (qrCodeHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null, not the code without a logo.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
