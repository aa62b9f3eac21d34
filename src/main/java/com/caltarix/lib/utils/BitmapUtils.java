/*
 * Bitmap encoding, decoding and file helpers. Images are written as JPEG into folders under the
 * external storage root, with names from generateFileName; saveBitmapToGallery then asks the media
 * scanner to index the file. Other methods convert between bitmaps and byte arrays, read a file
 * into bytes, and decode large images at a reduced size: decodeSampledBitmap subsamples a file to
 * about 720 pixels wide and passes the result to compressBitmap, which re-encodes and subsamples
 * again. Streams are closed through closeQuietly so that a failed close does not escape.
 */
package com.caltarix.lib.utils;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    // 获取图片名称
    public static String generateFileName() {
        // Names are unique only to the millisecond, so two saves into one folder within the same
        // millisecond share a name and the second overwrites the first.
        return System.currentTimeMillis() + ".jpg";
    }

    // 获取保存图片的目录
    public static File getAppImageDir() {
        // mkdir creates only the last path level and its result is ignored, so the returned folder
        // may not exist.
        File folder = new File(Environment.getExternalStorageDirectory(), "装点逼");
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder;
    }

    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {

        File file = new File(getAppImageDir(), generateFileName());
        // saved becomes true only after compress, flush and close all succeed. A null bitmap or
        // any IO exception shows the failure toast and leaves it false.
        boolean saved = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (bitmap != null && fos != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                saved = true;
                MessageUtils.showToast("图片保存成功", Toast.LENGTH_LONG);
            } else {
                MessageUtils.showToast("图片保存失败", Toast.LENGTH_LONG);
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MessageUtils.showToast("图片保存失败", Toast.LENGTH_LONG);
        } catch (IOException e) {
            e.printStackTrace();
            MessageUtils.showToast("图片保存失败", Toast.LENGTH_LONG);
        } finally {
            closeQuietly(fos);
        }

        // A failed write deletes the possibly empty or partial file, so no broken image is left in
        // the folder.
        if (!saved) {
            file.delete();
            return;
        }

        // The scan request is sent only after a successful write.
        Intent inte = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath()));
        context.sendBroadcast(inte);

    }

    // 保存图片并返回文件路径
    public static String saveBitmap(Context inputContext, Bitmap bitmap) {
        // Returns the absolute path on success and null when opening or writing the file throws.
        // bitmap must not be null, because compress is called on it directly.
        File folder = new File(Environment.getExternalStorageDirectory(), "BiBi娱乐社区");
        if (!folder.exists()) {
            folder.mkdir();
        }
        File file = new File(folder, generateFileName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fos);
        }
        String filePath = file.getAbsolutePath();
        return filePath;
    }

    /**
     * Encodes losslessly as PNG, where the quality value has no effect. When isRecycle is true the
     * bitmap is recycled after encoding, and the caller must not use it again.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 压缩并获取jpeg图片的字节数组
     *
     * @param bitmap 目标图片
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 25 * 1024 * 128 = 3,276,800. quality is this value divided by the size of the first
        // full-quality encoding, truncated. Example: a first encoding of 65,536 bytes gives
        // quality 50 and a second encode. One of 32,768 bytes or fewer gives 100 or more and keeps
        // the first encoding. One over 3,276,800 bytes gives quality 0.
        long bitmapSize = 25 * 1024 * 128;//压缩成的图片大小
        byte[] bytes = baos.toByteArray();
        long length = bytes.length;
        int quality = (int) (bitmapSize / length);
        if (quality < 100) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * bytes转换bitmap
     */
    public static Bitmap bytesToBitmap(byte[] data) {
        // An empty array gives null without decoding, and data must not be null. decodeByteArray
        // itself returns null for bytes it cannot decode.
        return data.length != 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
    }
    /**
     * Writes at JPEG quality 80 directly under the external storage root. The File is returned
     * even when the write failed, so the return value does not show whether it holds an image.
     */
    public static File saveTempJpeg(Bitmap bitmap) {
        File f = new File(Environment.getExternalStorageDirectory(), generateFileName());
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bos);
        }
        return f;
    }

    /**
     * Copies the file into memory in 1024-byte chunks. Returns null if the file cannot be opened
     * or read.
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static String appendTimestamp(String inputUrl) {
        // A null URL yields only the millisecond timestamp; otherwise the digits are appended
        // directly, with no separator.
        return (inputUrl == null) ? String.valueOf(System.currentTimeMillis()) : inputUrl + System.currentTimeMillis();
    }
    /*
  * 如果图片太大就被压缩
  */
    public static Bitmap decodeSampledBitmap(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the header to fill outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        float ww = 720f;
        int be = 1;
        // inSampleSize is the width divided by 720, truncated: 2000 px gives 2 and 3000 px gives
        // 4. BitmapFactory rounds the value down to a power of two, so 3 acts as 2. Widths up to
        // 720 keep 1, as does a failed bounds read, which reports the width as -1. Height plays no
        // part here.
        if (w > ww) {
            be = (int) (options.outWidth / ww);
        }

        if (be <= 0) {
            be = 1;
        }

        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        if (bitmap == null) {
            return null;
        }
        // Passing Integer.MAX_VALUE as the height limit means compressBitmap can subsample only by
        // width.
        bitmap = compressBitmap(bitmap, ww, Integer.MAX_VALUE);
        return bitmap;
    }

    /*
  * 如果图片太大就被压缩
  */
    public static Bitmap compressBitmap(Bitmap btmap, float ww, float hh) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The bitmap is re-encoded as JPEG, so any transparency is lost, and the returned image is
        // decoded from these bytes rather than from the input.
        btmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        if (os.toByteArray().length / 1024 > 512) {//判断如果图片大于512K,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            os.reset();//清空输出流
            btmap.compress(Bitmap.CompressFormat.JPEG, 50, os);//这里压缩50%，把压缩后的数据存放到os中
        }

        ByteArrayInputStream is = new ByteArrayInputStream(
                os.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory of
        // the decoded bitmap.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        BitmapFactory.decodeStream(is, null, newOpts);
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;
        // The factor comes from the longer side: 1440 x 1000 with ww 720 gives 2. A square image
        // matches neither branch and is decoded at full size.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;//设置采样率

        // A fresh stream is needed because the bounds pass already read the first one.
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                os.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
