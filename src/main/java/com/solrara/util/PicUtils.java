/*
 * Static Android image helpers that detect image formats from header bytes, decode files at a
 * sample size chosen to limit memory, rotate, crop, scale and reflect bitmaps, encode them as JPEG
 * to files or byte arrays, add image files to MediaStore and turn content URIs into file paths.
 * Several decoding helpers share static fields. getImageByPath and getPreviewImage store the
 * stream length in mPictureBytesSize and compare mPictureFileType with image/png to pick a sample
 * size. getResizedImageByte leaves its result in imageBuf, and resizePicture caches sizes in
 * mapCompress. Many methods catch IOException or OutOfMemoryError and return null, false or 0
 * instead of throwing. The instance methods resize and resizeAndReWriteByIsWIFI cast their Context
 * to Activity to read the screen width, so they need an Activity.
 */
package com.solrara.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvotra.pkg.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 图片工具类
 */
@SuppressWarnings("deprecation")
public final class PicUtils {

    /**
     * Tag used by the Log calls in getImageByPath, getResizedImageByte, getPreviewImage and
     * resizePicture; other debug logs in this class use literal tags.
     */
    private static final String TAG = LogUtil.makeLogTag(PicUtils.class);

    // 加载或者压缩时候的图片高度
    private static final int PICTURE_HEIGHT = 190;

    // 载入图片的最大值
    private static final int PICTURE_BYTES_SIZE = 100 * 1024;

    // 载入 PNG 图片的最大值
    private static final int PICTURE_BYTES_SIZE_BIGGER = 400 * 1024;

    // 获取的图像文件
    private static FileInputStream is = null;
    /**
     * is holds the stream that getImageByPath opens in its try block and decodes in its finally
     * block; that finally closes is, and bis too when it is non-null.
     */
    private static BufferedInputStream bis = null;

    // 采集到的图像数据
    private static byte[] imageBuf = null;

    // 获取图片文件类型
    private static String mPictureFileType = "";

    // 获取图片文件大小
    private static int mPictureBytesSize = 0;

    // 获取图片文件大小的描述
    private static String mPictureFileSize = "";

    // 已压缩的状态，键为索引，值为"字节数|大小描述"
    public static HashMap<Integer, String> mapCompress = new HashMap<Integer, String>();

    // 从 MEDIA 取得图片路径
    public static final int FROM_TYPE_MEDIA = 1;

    // 从应用自己目录取得图片
    public static final int FROM_TYPE_STORE = 2;

    /**
     * 支持的文件格式
     */
    public enum ImageFormat {
        /** jpg格式 */
        IF_JPG,
        /** gif格式 */
        IF_GIF,
        /** png格式 */
        IF_PNG,
        /** bmp格式 */
        IF_BMP,
        /** 未知图片格式 */
        IF_UNSUPPORTED
    }

    /**
     * 变换imageView的bitmap
     *
     * @param context Context
     * @param imgview 显示图片的ImageView
     * @param bitmap 要显示的图片
     * @param istran 是否播放进入动画
     */
    public static void setImageBitmap(Context context, ImageView imgview, Bitmap bitmap, boolean istran) {
        // With istran set, the view gets the bitmap while the launcher_enter animation from
        // resources plays on it, and a 300 ms cross-fade TransitionDrawable is started. Both
        // branches, and the line after them, leave the view showing the bitmap.
        if (istran) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(android.R.color.transparent),
                    new BitmapDrawable(bitmap)
            });
            transitionDrawable.setCrossFadeEnabled(true);
            Animation circularAnim = AnimationUtils.loadAnimation(context, R.anim.launcher_enter);
            imgview.setImageBitmap(bitmap);
            imgview.startAnimation(circularAnim);
            transitionDrawable.startTransition(300);
        } else {
            imgview.setImageBitmap(bitmap);
        }

        imgview.setImageBitmap(bitmap);
    }

    /**
     * 圆角处理，目前原样返回传入的图片
     *
     * @param bitmap 传入的图片 Bitmap
     * @return 传入的图片 Bitmap
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        // Only logs and returns the same instance. The caller gets its own object back, so
        // recycling the result also recycles the input.
        Log.d(TAG,"getRoundedCornerBitmap");

        return bitmap;

    }

    /**
     * 通过读取数据头部来判断图片位某种格式数据
     *
     * @param data 图片数据
     * @return 图片数据格式
     */
    public static ImageFormat getImageFormat(byte[] data) {
        ImageFormat fileType;
        try {
            // Inputs shorter than 4 bytes are rejected first because the PNG branch reads data[3].
            // A null array takes the same path, and the catch maps anything thrown during the
            // checks to IF_UNSUPPORTED.
            if (data == null || data.length < 4) {
                fileType = ImageFormat.IF_UNSUPPORTED;
            } else {
                // Branches are tried in order and the first match wins. The GIF test checks three
                // bytes, BMP and JPEG check two, and PNG checks four.
                if (data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46) {
                    // GIFxx
                    fileType = ImageFormat.IF_GIF;
                } else if (data[0] == (byte) 0x42 && data[1] == 0x4D) {
                    fileType = ImageFormat.IF_BMP;
                } else if (data[0] == (byte) 0xFF && data[1] == (byte) 0xD8) {
                    fileType = ImageFormat.IF_JPG;
                } else if (data[0] == (byte) 0x89 && data[1] == 0x50 && data[2] == 0x4E && data[3] == 0x47) {
                    fileType = ImageFormat.IF_PNG;
                } else {
                    fileType = ImageFormat.IF_UNSUPPORTED;
                }
            }
        } catch (Exception ex) {
            fileType = ImageFormat.IF_UNSUPPORTED;
        }

        return fileType;
    }


    /**
     *  获取图片类型
     *
     *  @param imageFormat 图片数据格式
     *  @return MIME类型
     */
    public static String getImageFormatString(ImageFormat imageFormat) {

        String mimeType;

        // Each supported format maps to its standard MIME type. IF_UNSUPPORTED gives the string
        // "image/Unknown", not an empty string.
        switch (imageFormat) {
            case IF_JPG:
                // jpeg
                mimeType = "image/jpeg";
                break;
            case IF_GIF:
                // gif
                mimeType = "image/gif";
                break;
            case IF_PNG:
                // png
                mimeType = "image/png";
                break;
            case IF_BMP:
                // bmp
                mimeType = "image/bmp";
                break;
            case IF_UNSUPPORTED:
                // all other
                mimeType = "image/Unknown";
                break;
            default:
                mimeType = "";
        }

        return mimeType;
    }

    /**
     * 取得倒影：在原图的画布上绘制原图与倒影
     *
     * @param srcBitmap 传入的原图的Bitmap对象
     * @return 绘制后的原图Bitmap对象
     */
    public static Bitmap getMirrorBitmap(Bitmap srcBitmap) {

        // 在原图上建立画布
        Canvas canvas = new Canvas(srcBitmap);

        // Draws onto srcBitmap itself, so the input must be a mutable bitmap, because the Canvas
        // constructor throws IllegalStateException for an immutable one. The returned object is
        // the one passed in, now modified.
        Drawable dw = new BitmapDrawable(srcBitmap);

        // 绘制原图
        int nX = 0;
        int nY = 0;

        // The normal image is drawn first and the reflection with its shading second, so the
        // shading multiplies over pixels that are already painted.
        _DrawNormalImg(dw, canvas, nX, nY);

        // 绘制倒影
        _DrawMirror(dw, canvas, nX, nY);

        return srcBitmap;

    }

    /**
     * 设定初始图
     *
     * @param dw Drawable对象
     * @param canvas Canvas
     * @param nX X坐标
     * @param nY Y坐标
     */
    private static void _DrawNormalImg(Drawable dw, Canvas canvas, int nX, int nY) {

        // Save, translate and restore keep the offset local to this draw, so the canvas matrix is
        // unchanged when the method returns.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.translate(nX, nY);
        dw.draw(canvas);
        canvas.restore();

    }

    /**
     * 制作新倒影图
     *
     * @param dw Drawable对象
     * @param canvas Canvas
     * @param nX X坐标
     * @param nY Y坐标
     */
    private static void _DrawMirror(Drawable dw, Canvas canvas, int nX,
                                    int nY) {

        // 原图宽度
        int nW = 60;
        // 原图高度
        int nH = 60;
        // 倒影阴影高度
        int shadowH = 50;

        // 阴影用paint渲染
        Paint paint = new Paint();
        // 纵向设定一个LinearGradient类，半透明白色到透明
        LinearGradient lg = new LinearGradient(0,
                0, 0 , shadowH, 0xB0FFFFFF, 0x00000000, Shader.TileMode.CLAMP);

        // The gradient runs from y 0 to shadowH in the rectangle's local coordinates, so it spans
        // exactly the 50-pixel shaded strip. CLAMP holds the end colours beyond that range.
        paint.setShader(lg);
        // MULTIPLY blends the gradient with the reflection pixels already on the canvas instead of
        // painting over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        Log.d("MirrorImage2", "nW : " + nW);
        Log.d("MirrorImage2", "nH : " + nH);

        // 翻转后绘制倒影
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Trace with nY = 0: a local point y maps to device row 120 - y after the flip and
        // translate. The 60-pixel-high drawable therefore lands upside down in rows 60 to 120,
        // directly below the normal image.
        canvas.scale(1, -1);
        canvas.translate(nX, -(nY + 2 * 60 ));
        // Local rows 10 to 60 map to device rows 110 down to 60, so only the 50 reflection rows
        // next to the image survive. That height matches shadowH.
        canvas.clipRect(0, 10, nW, nH);
        // A drawable without bounds draws nothing, so the reflection takes the nW x nH size.
        dw.setBounds(0, 0, nW, nH);
        dw.draw(canvas);
        canvas.restore();

        /*********************分割线***************************/

        // 用阴影覆盖倒影
        canvas.save();
        // The shading rectangle starts at nY + nH (row 60 when nY is 0) and is shadowH high, so it
        // covers the clipped reflection rows 60 to 110 exactly.
        canvas.translate(nX, nY + nH);
        canvas.drawRect(0, 0, nW, shadowH, paint);
        canvas.restore();
    }


    /**
     * 按旋转角度生成新图，内存不足时返回null
     *
     * @param srcBitmap 原图
     * @param rotation 旋转角度
     * @param facingFront 画面捕获源标志
     * @return 新图
     */
    public static Bitmap createBitmap(Bitmap srcBitmap, int rotation, boolean facingFront) {

        // 创建的Bitmap
        Bitmap createdBitmap;

        // Draws the source through a rotation matrix, and for facingFront also a mirror, into a
        // new bitmap sized to the rotated bounds. Only 90 and 270 swap the output dimensions; any
        // other angle keeps the source width and height.
        try {

            // 矩阵
            Matrix matrix = new Matrix();

            // 设定旋转角度
            matrix.setRotate(rotation);

            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            RectF dstR = new RectF(0, 0, width, height);
            // Example: a 640x480 source at rotation 90 gets a 480x640 output bitmap. At 0 or 180
            // the output stays 640x480.
            if ((rotation == 90) || (rotation == 270))
            {
                int temp = width;
                width = height;
                height = temp;
            }
            // 创建新的Bitmap
            createdBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // RGB_565 has no alpha channel, so any transparency in the source is lost in the
            // result.
            Canvas canvas = new Canvas(createdBitmap);

            RectF deviceR = new RectF();
            // Front-camera frames are mirrored after the rotation: horizontally for 90 and 270,
            // vertically for 0 and 180. Other angles are not mirrored.
            if (facingFront)
            {
                if ((rotation == 90) || (rotation == 270)) {
                    matrix.postScale(-1.0F, 1.0F);
                }
                else if ((rotation == 0) || (rotation == 180)) {
                    matrix.postScale(1.0F, -1.0F);
                }
            }
            // Mapping the source rectangle through the matrix gives the transformed bounds, and
            // the negated left and top shift them back to the origin. Example: 640x480 rotated 90
            // maps to left -480, top 0, so the image is moved 480 to the right to fill the 480x640
            // canvas.
            matrix.mapRect(deviceR, dstR);
            matrix.postTranslate(-deviceR.left, -deviceR.top);
            canvas.drawBitmap(srcBitmap, matrix, null);
        }
        catch (OutOfMemoryError e)
        {
            // Running out of memory while allocating or drawing returns null instead of a partial
            // bitmap. Other errors are not caught here.
            return null;
        }

        return createdBitmap;
    }

    /**
     * Writes the bitmap as JPEG at the given quality, creating missing parent directories first.
     * Returns true only when compress reports success. IOException and OutOfMemoryError are caught
     * and give false.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, int quality) {
        boolean res = false;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // The second exists() check covers a failed mkdirs: in that case nothing is opened or
            // written and the result stays false.
            if (parent.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                res = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.close();
            }
        } catch (IOException ioex) {
        } catch (OutOfMemoryError err) {
        }

        return res;
    }

    /**
     * Decodes in two passes, first bounds only and then pixels at the computed sample size, then
     * center-crops to a square whose side is the shorter edge. Returns null when either decode
     * fails or memory runs out.
     */
    public static Bitmap makeRectangleBitmap(String path, int minSideLength, int maxNumOfPixels) {
        Bitmap retBitmap = null;
        Bitmap sourceBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 只读取尺寸
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // 解码失败
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            // Example: a 4000x3000 file with minSideLength -1 and maxNumOfPixels 1,000,000 gets
            // inSampleSize 4, so it decodes at about 1000x750.
            options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;

            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // The result can be null for a file that fails the full decode, which counts as a
            // decode failure too.
            sourceBitmap = BitmapFactory.decodeFile(path, options);
            if (sourceBitmap == null) {
                return null;
            }

            // 居中裁剪成正方形
            if (sourceBitmap.getHeight() > sourceBitmap.getWidth()) {
                // Example: a 3000x4000 portrait gives start = (4000 - 3000) / 2 = 500, so the
                // 3000x3000 square is taken from rows 500 to 3500.
                int start = (sourceBitmap.getHeight() - sourceBitmap.getWidth()) / 2;
                retBitmap = Bitmap.createBitmap(sourceBitmap, 0, start, sourceBitmap.getWidth(), sourceBitmap.getWidth());
            } else if (sourceBitmap.getHeight() < sourceBitmap.getWidth()) {
                int start = (sourceBitmap.getWidth() - sourceBitmap.getHeight()) / 2;
                retBitmap = Bitmap.createBitmap(sourceBitmap, start, 0, sourceBitmap.getHeight(), sourceBitmap.getHeight());
            } else {
                retBitmap = sourceBitmap;
            }

            // The source is recycled only when a crop produced a new bitmap. A square source is
            // itself the result and must stay alive.
            if (retBitmap != sourceBitmap) {
                sourceBitmap.recycle();
            }

        } catch (OutOfMemoryError err) {
            retBitmap = null;
            // 处理所有OutOfMemoryErrors
        }
        return retBitmap;
    }

    /**
     * Same two-pass decode as makeRectangleBitmap but without cropping. Returns null when the
     * bounds pass fails, when the full decode returns null, or on OutOfMemoryError.
     */
    public static Bitmap makeNormalBitmap(String path, int minSideLength, int maxNumOfPixels) {
        Bitmap retBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 只读取尺寸
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // 解码失败
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;

            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            retBitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError err) {
            // 处理所有OutOfMemoryErrors
            retBitmap = null;
        }
        return retBitmap;
    }

    /**
     * Rounds the initial estimate: values up to 8 go up to the next power of two, larger ones up
     * to a multiple of 8. Examples: 3 gives 4, 5 gives 8, 8 stays 8, 10 gives (10 + 7) / 8 * 8 =
     * 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                        int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;

        // 不大于8时取2的幂，否则取8的倍数
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * -1 means no limit for either argument. lowerBound is the smallest factor that keeps width
     * times height under maxNumOfPixels. upperBound is the largest factor that keeps both sides at
     * least minSideLength, or 128 with no side limit. Example: 4000x3000 with maxNumOfPixels
     * 1,000,000 gives ceil(sqrt(12)) = 4. With minSideLength 500 it gives min(8, 6) = 6.
     */
    private static int computeInitialSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound;
        lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        int upperBound;
        upperBound = (minSideLength == -1) ? 128 :
                (int)Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // When the two limits conflict, the pixel cap wins. Example: 4000x3000 with minSideLength
        // 1000 (upper bound 3) and maxNumOfPixels 500,000 (lower bound 5) returns 5.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With no limits the factor is 1. With only a pixel cap it is lowerBound. Whenever a side
        // limit is given, upperBound is used, which in the example above is 6, not 4.
        if ((maxNumOfPixels == -1) &&
                (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Resolves an image URI to a file path through the Activity's managedQuery on the DATA column.
     * When the query gives no cursor, the path is taken from the URI text instead. Any exception
     * yields null.
     */
    public static String getRealPathFromURI(Activity activity, Uri contentUri) {
        String filePath = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row is read.
                cursor.moveToFirst();
                filePath = cursor.getString(column_index);
            }
            else {
                String temp = contentUri.toString();
                String filePrefix = "file://";
                int pos = temp.lastIndexOf((filePrefix));
                temp = temp.substring(pos + filePrefix.length(), temp.length());
                filePath = temp;
            }
            // When the path as given does not exist, the URL-decoded form is returned instead, for
            // example with %20 turned into a space. That decoded form is not checked again.
            if (filePath != null) {
                File file = new File(filePath);
                if (!file.exists()) {
                    filePath = Uri.decode(filePath);
                }
            }
        }
        catch (Exception e) {
            filePath = null;
        }
        return filePath;
    }

    /**
     * Writes the image to filePath, then inserts a MediaStore row describing it. Any
     * FileNotFoundException or IOException while writing returns null before a row is inserted.
     */
    public static Uri addImage(ContentResolver cr, String imageName, String filePath, Bitmap bitmap, byte[] jpegData){
        OutputStream outputStream = null;
        File file = new File(filePath);
        String fileName = file.getName();

        try {
            File parent = file.getParentFile();

            if (!parent.exists()) {
                parent.mkdirs();
            }
            outputStream = new FileOutputStream(file);
            // A non-null bitmap takes precedence and is encoded as JPEG at quality 65. Otherwise
            // jpegData is written as it is.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 65, outputStream);
            } else {
                outputStream.write(jpegData);
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Closing happens before the row values are built, so file.length() below reports the
            // full written size. Errors from close are ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                }
            }
        }

        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, imageName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "capture by jiaoyou");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, filePath);
        values.put(MediaStore.Images.Media.SIZE, file.length());

        // Returns the content URI of the new row as given by the resolver.
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The file path is looked up before the row is deleted, because both lookups query that row.
     */
    public static void deleteImage(Context ctx, Uri uri) {
        ContentResolver resolver = ctx.getContentResolver();
        // Another context than an Activity looks the path up through the resolver. Without a
        // path only the MediaStore row is deleted.
        String path = (ctx instanceof Activity) ? getRealPathFromURI((Activity) ctx, uri)
                : getMediaRealPath(ctx, uri);
        if (path != null) {
            new File(path).delete();
        }
        resolver.delete(uri, null, null);
    }

    /**
     * Writes the file like addImage, then updates the row at imageUri when one is given. In both
     * cases it also inserts a new row, and it returns the URI of that inserted row, not imageUri.
     */
    public static Uri addAndUpdateImage(ContentResolver cr, String imageName, String filePath, Bitmap bitmap, byte[] jpegData, Uri imageUri){
        OutputStream outputStream = null;
        File file = new File(filePath);
        String fileName = file.getName();

        try {
            File parent = file.getParentFile();

            if (!parent.exists()) {
                parent.mkdirs();
            }
            outputStream = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 65, outputStream);
            } else {
                outputStream.write(jpegData);
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                }
            }
        }

        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, imageName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "capture by jiaoyou");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, filePath);
        values.put(MediaStore.Images.Media.SIZE, file.length());

        if (imageUri != null) {
            cr.update(imageUri, values, null, null);
        }

        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 按屏幕宽度缩放图片
     * @param bitmap  需要被缩放的Bitmap
     * @return   缩放后的Bitmap
     */
    public Bitmap resize(Bitmap bitmap, Context context) {

        // Scales both axes by screen width divided by bitmap width, keeping the aspect ratio.
        // Example: a 720-pixel screen and a 1440x1080 bitmap give scale 0.5 and a 720x540 result.
        // The context must be an Activity because of the cast.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // calculate the scale
        float scaleWidth = (float) (((double)DeviceInfoUtils.getScreenWidth((Activity) context) * 1) / (double)width);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);

        return Bitmap.createScaledBitmap(bitmap, (int) (width * scaleWidth), (int) (height * scaleWidth), true);
    }

    /**
     * Overwrites the file with a screen-width JPEG only when all of these hold: the file exists,
     * needResize is set, the device is not on Wi-Fi and the decoded image is wider than the
     * screen. Returns true only when the file was rewritten; exceptions are printed and give
     * false.
     */
    public boolean resizeAndReWriteByIsWIFI(String filePath, boolean needResize, Context context) {

        File image = new File(filePath);

        boolean isResize = false;
        Bitmap bitmap = null;
        Bitmap reSizedImage = null;

        if (image.exists()) {

            if (needResize) {

                if (!NetUtils.isWifi(context)) {

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Gives the decoder a 4 MB scratch buffer for this decode.
                        options.inTempStorage = new byte[4 * 1024 * 1024];

                        bitmap = BitmapFactory.decodeFile(filePath,options);

                        if(bitmap!=null && bitmap.getWidth() > DeviceInfoUtils.getScreenWidth((Activity)context)){
                            // 缩放到屏幕宽度后覆盖原文件; the file is opened only once the new
                            // image is encoded, so a failure leaves it untouched.
                            reSizedImage = resize(bitmap, context);
                            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                            if (reSizedImage.compress(Bitmap.CompressFormat.JPEG, /*set JPEG Compression*/100, bOut)) {
                                OutputStream fOut = new FileOutputStream(filePath);
                                try {
                                    bOut.writeTo(fOut);
                                    fOut.flush();
                                } finally {
                                    fOut.close();
                                }
                                isResize = true;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Both bitmaps are recycled here on every path, after success, after failure or when no
        // resize was needed.
        if(bitmap!=null && !bitmap.isRecycled()){
            bitmap.recycle();
        }

        if(reSizedImage!=null && !reSizedImage.isRecycled()){
            reSizedImage.recycle();
        }


        return isResize;
    }

    /**
     * Encodes the bitmap into memory and returns a stream over a copy of those bytes. The compress
     * result is not checked, so a failed encode gives a stream with whatever bytes were written.
     */
    public static InputStream compressBitmap(Bitmap compressBitmap, Bitmap.CompressFormat format,
                                             int quality) throws IOException {

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        compressBitmap.compress(format, quality, bOut);

        // Flushing and closing a ByteArrayOutputStream has no effect, so toByteArray still returns
        // all the encoded bytes.
        bOut.flush();
        bOut.close();

        return new ByteArrayInputStream(bOut.toByteArray());
    }

    /**
     * FROM_TYPE_MEDIA resolves the path through MediaStore and needs an Activity context.
     * FROM_TYPE_STORE reads the path directly from the URI. Any other fromType leaves the path
     * null and returns 0.
     */
    public static long getFileSize(Context context, Uri fileUri, int fromType) {

        long fileSizeinByte = 0;
        String mediaFilePath = null;
        File mediaFile = null;

        switch (fromType) {
            case FROM_TYPE_MEDIA:
                mediaFilePath = getRealPathFromURI((Activity) context, fileUri);
                break;

            case FROM_TYPE_STORE:
                // getEncodedPath keeps percent escapes, so a name with a space reaches File as
                // %20.
                mediaFilePath = fileUri.getEncodedPath();
                break;
        }

        try {
            if (mediaFilePath != null) {
                mediaFile = new File(mediaFilePath);
                // File.length returns 0 for a missing file, so a path that does not resolve also
                // gives 0.
                fileSizeinByte = mediaFile.length();
            }
        } catch (Exception e) {
            // 固有异常吞掉
        }

        return fileSizeinByte;
    }

    /**
     * 根据媒体文件URI获取文件路径
     *
     * @param context Context
     * @param contentUri URI对象
     * @return 媒体文件路径
     */
    public static String getMediaRealPath(Context context, Uri contentUri) {
        // Unlike getRealPathFromURI, this works with any Context because it queries the
        // ContentResolver directly.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        // No cursor or no row gives null; the cursor is closed either way.
        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            cursor.close();
        }
    }
    /**
     * 根据文件路径获取获取图片
     *
     * @param path 文件路径
     * @return 作为Bitmap对象的图片
     */
    private static Bitmap getImageByPath(String path) {
        // Opens the file on the shared static stream, records its available() count as the size
        // and decodes with a sample size derived from that count. The decode and the closing of
        // the streams run in finally, after the try block has opened the file.
        Bitmap bitmap = null;
        int sampleSize = 1;

        try {

            System.gc();

            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            // 获得文件输入流
            is = new FileInputStream(new File(path));
            // 获取文件大小
            mPictureBytesSize = is.available();

            System.gc();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // PNG files get the 400 KB limit, others 100 KB. The sample size is the integer
            // quotient of size by limit, or 1 when it is 0. Example: a 350 KB JPEG gives 350 / 100
            // = 3.
            int pictureSizeLimit = (mPictureFileType.equals("image/png")) ? PICTURE_BYTES_SIZE_BIGGER
                    : PICTURE_BYTES_SIZE;
            opts.inSampleSize = (mPictureBytesSize / pictureSizeLimit) > 0 ? mPictureBytesSize
                    / pictureSizeLimit
                    : sampleSize;
            // The empty Rect receives any padding the decoder reports; its value is not read
            // afterwards.
            bitmap = BitmapFactory.decodeStream(is, new Rect(), opts);

            // 关闭文件流
            try {
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

        return bitmap;
    }

    /**
     * 取得缩略图字节数组
     *
     * @param uploadFile 上传的文件
     * @param size 压缩大小
     * @return 压缩后的缩略图字节数组
     */
    public static byte[] getResizedImageByte(String uploadFile, int[] size) {
        return getResizedImageByte(uploadFile, size, Constant.PicConstant.PHOTO_QUANLITY_META);
    }

    /**
     * Decodes the file at a reduced sample size, scales it to exactly size[0] by size[1], encodes
     * it as JPEG at the given quality and copies the bytes into imageBuf, which is also the return
     * value.
     */
    public static byte[] getResizedImageByte(String uploadFile, int[] size, int quality) {
        imageBuf = null;
        ByteArrayOutputStream imageOutStream = null;
        Bitmap resizedBitmap = null;
        InputStream inputStream = null;
        Bitmap sourceBitmap = getImageByPath(uploadFile);
        try {

            // resizeImage stretches to the exact target, so the aspect ratio is not kept when it
            // differs from the source.
            resizedBitmap = resizeImage(sourceBitmap, size[0], size[1]);

            try {
                inputStream = compressBitmap(resizedBitmap, Bitmap.CompressFormat.JPEG, quality);
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            imageOutStream = new ByteArrayOutputStream();

            int readLength = 0;
            if (inputStream != null) {
                // Copies the compressed stream 128 bytes at a time into the output buffer until
                // read returns -1.
                byte[] readBytes = new byte[128];
                try {
                    while ((readLength = inputStream.read(readBytes)) != -1) {
                        imageOutStream.write(readBytes, 0, readLength);
                        imageOutStream.flush();
                    }

                } catch (IOException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
                finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "" + e.getMessage());
                        }
                    }
                }
            }

            int pictureSize = imageOutStream.size();
            // The size is described in whole kilobytes, rounded down but never below 1. Example:
            // 500 bytes gives "1K", 2500 bytes gives "2K".
            String currentFileSizeDesc = ((imageOutStream.size() / 1024) == 0 ? 1
                    : (imageOutStream.size() / 1024))
                    + "K";

            Log.d(TAG, "quanlity = 90, size = [" + size[0] + "," + size[1] + "], filesize = "
                    + currentFileSizeDesc);

            // The finally block recycles the resized bitmap again. That second call also covers
            // the paths where an exception skips this line.
            resizedBitmap.recycle();

            // imageBuf is a static field, cleared at the start, so a call that fails before this
            // line returns null.
            imageBuf = imageOutStream.toByteArray();

        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (imageOutStream != null) {
                try {
                    imageOutStream.close();
                } catch (Exception e) {
                }
            }
            if (resizedBitmap != null) {
                resizedBitmap.recycle();
            }
            System.gc();
        }

        return imageBuf;
    }

    /**
     * 获取预览图
     *
     * @param is 图片文件
     * @return 预览图
     */
    public static Bitmap getPreviewImage(InputStream is) {

        // Decodes the stream at a size-based sample rate, then scales it to 190 pixels high with
        // the width kept in proportion. Returns null when decoding fails or memory runs out before
        // the scaled copy exists. The stream is closed on success.
        Bitmap decoded = null;
        Bitmap preview_image = null;

        try {
            System.gc();
            // 获取文件大小
            mPictureBytesSize = is.available();

            // The same whole-kilobyte description as elsewhere, stored in the static
            // mPictureFileSize. Example: 150,000 bytes gives 146, so "146K".
            mPictureFileSize = ((mPictureBytesSize / 1024) == 0 ? 1 : (mPictureBytesSize / 1024))
                    + "K";

            // 采样率
            int sampleSize = 1;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            int pictureSizeLimit = (mPictureFileType.equals("image/png")) ? PICTURE_BYTES_SIZE_BIGGER
                    : PICTURE_BYTES_SIZE;
            opts.inSampleSize = (mPictureBytesSize / pictureSizeLimit) > 0 ? mPictureBytesSize
                    / pictureSizeLimit
                    : sampleSize;
            decoded = BitmapFactory.decodeStream(is, new Rect(), opts);
            // Example: a decoded 400x300 image becomes 400 * 190 / 300 = 253 wide (integer
            // division) and 190 high.
            preview_image = Bitmap.createScaledBitmap(decoded, (decoded.getWidth() * PICTURE_HEIGHT)
                    / decoded.getHeight(), PICTURE_HEIGHT, true);

            // 关闭文件流
            is.close();
            // decoded is recycled here and again in finally. This relies on a second recycle() of the
            // same bitmap being harmless.
            decoded.recycle();
            System.gc();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // This also recycles the intermediate bitmap when an exception skipped the recycle in
            // the try block.
            if (decoded != null) {
                decoded.recycle();
            }
        }
        return preview_image;
    }

    /**
     * 缩放图片并记录压缩后的大小
     *
     * @param compressBitmap 需要处理的Bitmap
     * @param index 记录用的索引
     * @param size 压缩后大小
     */
    public static void resizePicture(Bitmap compressBitmap, int index, int[] size) {

        // Each index is measured at most once; later calls with the same index return immediately.
        // A null size also returns without doing anything.
        if (mapCompress.containsKey(index) || size == null) {
            return;
        }

        ByteArrayOutputStream imageOutStream = null;
        Bitmap resizedBitmap = null;
        try {
            imageOutStream = new ByteArrayOutputStream();
            resizedBitmap = resizeImage(compressBitmap, size[0], size[1]);
            // Encodes the resized copy at quality 100 only to measure it. The map value is
            // "bytes|NK"; for example, 51,200 bytes stores "51200|50K". The input bitmap is not
            // recycled here.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOutStream);
            int pictureSize = imageOutStream.size();
            String currentFileSizeDesc = ((imageOutStream.size() / 1024) == 0 ? 1
                    : (imageOutStream.size() / 1024))
                    + "K";
            // map
            mapCompress.put(index, pictureSize + "|" + currentFileSizeDesc);

            resizedBitmap.recycle();

        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (imageOutStream != null) {
                try {
                    imageOutStream.close();
                } catch (Exception e) {
                }
            }
            if (resizedBitmap != null) {
                resizedBitmap.recycle();
            }
            System.gc();
        }
    }

    /**
     * 图片缩放
     *
     * @param source 待缩放的图片
     * @param newWidth 宽度
     * @param newHeight 高度
     * @return 缩放后的图片
     */
    public static Bitmap resizeImage(Bitmap source, int newWidth, int newHeight) {
        // Scales each axis independently to hit the exact target. Example: 800x600 to 400x300 uses
        // 0.5 on both axes, but 800x600 to 400x400 uses 0.5 and about 0.667, which distorts the
        // image.
        int width = source.getWidth();
        int height = source.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    public static int[] getPicResize(int size) {
        int[] result = null;
        // Sizes 0 to 3 map to fixed width-by-height pairs, and any other value gives null.
        // resizePicture ignores null, and getResizedImageByte returns null for it.
        switch (size) {
            case 0:
                result = new int[] {
                        400, 300
                };
                break;
            case 1:
                result = new int[] {
                        600, 450
                };
                break;

            case 2:
                result = new int[] {
                        800, 600
                };
                break;

            case 3:
                // Size 3 is 640x480, smaller than size 2 even though it comes later.
                result = new int[] {
                        640, 480
                };

                break;
        }

        return result;
    }

    /**
     * Recycles the bitmap behind an ImageView's BitmapDrawable. Null views, other drawable types
     * and drawables without a bitmap are left alone.
     */
    public static void recycleImageViewBitmap(ImageView imageView) {
        if (imageView != null) {

            Drawable drawable = imageView.getDrawable();

            if (drawable != null && drawable instanceof BitmapDrawable) {

                Bitmap bm = ((BitmapDrawable) drawable).getBitmap();

                if (bm != null) {
                    bm.recycle();
                    // The view gets a plain white drawable straight away, so it never tries to
                    // draw the recycled bitmap, which would throw.
                    imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
                    android.util.Log.d("ViewUtils", "&&&&&&&&&&&& success");
                }
            }
        }
    }

    /**
     * Same as recycleImageViewBitmap but for the view background, which is replaced with solid
     * black after the bitmap is recycled.
     */
    public static void recycleViewBitmap(View view) {
        if (view != null) {

            Drawable drawable = view.getBackground();

            if (drawable != null && drawable instanceof BitmapDrawable) {

                Bitmap bm = ((BitmapDrawable) drawable).getBitmap();

                if (bm != null) {
                    bm.recycle();
                    view.setBackgroundColor(Color.BLACK);
                    android.util.Log.d("ViewUtils", "&&&&&&&&&&&& success");
                }
            }
        }
    }

}
