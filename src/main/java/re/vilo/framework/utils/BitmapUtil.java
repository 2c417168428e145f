/*
 * Saves a bitmap to a file, crops a bitmap to a centered circle, and decodes image files scaled
 * down toward a requested size. The decodeOptimized overloads all lead into the four-argument
 * version. That version first reads only the image bounds, passes them to calculateInSampleSize,
 * and then does the real decode. Each method builds its own Canvas, Paint and Rect objects
 * locally.
 */
package re.vilo.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.rentavik.architecture.core.base.application.BaseApplication;
import com.rentavik.architecture.logging.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil
{
  private static final Paint DEFAULT_PAINT = new Paint();
  private static final Rect rcSource = new Rect();
  private static final Rect rcDest = new Rect();
  private static final Canvas canvasTmp = new Canvas();

  /**
   * Defaults to WEBP at quality 80 and keeps the bitmap alive.
   */
  public static String saveToFile(Bitmap bitmap, String filePath)
  {
    return saveToFile(bitmap, filePath, 80, Bitmap.CompressFormat.WEBP, false);
  }

  public static String saveToFile(Bitmap bitmap, String filePath, int quality, Bitmap.CompressFormat format, boolean recycle)
  {
    // A null or recycled bitmap cannot be compressed, so this logs and returns null without
    // touching the disk.
    if ((bitmap == null) || (bitmap.isRecycled()))
    {
      LogUtils.error("BitmapUtil", "bitmap == null || bitmap.isRecycled() , writeToFile error : " + filePath);

      return null;
    }
    try
    {
      // mkdirs on the full path creates the parent directories; the empty leaf directory is removed below
      File fPath = new File(filePath);
      if (!fPath.exists()) {
        fPath.mkdirs();
      }
      File file = new File(filePath);
      if (file.exists()) {
        file.delete();
      }
      if (file.createNewFile())
      {
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(format, quality, fos);
        fos.flush();
        fos.close();
      }
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    // Recycling happens only after the write path finished without an IOException, so a failed
    // save leaves the caller's bitmap usable.
    if (recycle) {
      BitmapRecycler.recycle(bitmap);
    }
    return filePath;
  }

  /**
   * Takes the largest centered square and masks it with a circle. For 100x160, the offset is 30,
   * the radius 50, the source rect (0,30,100,130) and the output 100x100. For 160x100, left is 30
   * and right is 130, with the same 100x100 output. The radius uses integer halving, so an odd
   * side of 101 gives 50.
   */
  public static Bitmap toCircle(Bitmap bitmap)
  {
    int squareBmpSize = bitmap.getWidth();
    int bmpHeight = bitmap.getHeight();
    float radius;
    float left;
    float top;
    float right;
    float bottom;
    float dstSize;
    if (squareBmpSize <= bmpHeight)
    {
      int offset = (bmpHeight - squareBmpSize) / 2;
      radius = squareBmpSize / 2;
      left = 0.0F;
      top = offset;
      right = squareBmpSize;
      bottom = bmpHeight - offset;
      dstSize = right;
    }
    else
    {
      radius = bmpHeight / 2;
      left = (squareBmpSize - bmpHeight) / 2;
      top = 0.0F;
      right = squareBmpSize - left;
      dstSize = bmpHeight;
      // From here squareBmpSize holds the shorter side, so the output bitmap is square.
      squareBmpSize = bmpHeight;
      bottom = dstSize;
    }
    Bitmap output = Bitmap.createBitmap(squareBmpSize, squareBmpSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    Paint paint = new Paint();
    Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
    Rect dst = new Rect(0, 0, (int)dstSize, (int)dstSize);
    RectF rectF = new RectF(dst);

    paint.setAntiAlias(true);

    // The transparent background plus SRC_IN below keeps bitmap pixels only where the circle was
    // painted, so the corners stay transparent.
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(-12434878);

    canvas.drawCircle(radius, radius, radius, paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, src, dst, paint);
    return output;
  }

  /**
   * Returns null when decoding fails. On a caught exception it logs and then calls
   * BaseApplication.reset(). A non-positive width or height skips sampling and decodes at full
   * size.
   */
  public static Bitmap decodeOptimized(String pathName, Bitmap.Config preferredConfig, int width, int height)
  {
    Bitmap bitmap = null;
    try
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPurgeable = true;
      options.inInputShareable = true;
      options.inPreferredConfig = preferredConfig;
      if ((width > 0) && (height > 0))
      {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        options.inSampleSize = calculateInSampleSize(opts, width, height);
      }
      bitmap = BitmapFactory.decodeFile(pathName, options);
      if (bitmap != null) {
        LogUtils.debug("BitmapUtil", "rowan decodeOptimized out w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());
      }
    }
    catch (Exception e)
    {
      LogUtils.logException("BitmapUtil", e);

      BaseApplication.reset();
    }

    return bitmap;
  }

  public static Bitmap decodeOptimized(String pathName, int width, int height)
  {
    return decodeOptimized(pathName, Bitmap.Config.RGB_565, width, height);
  }

  /**
   * Starts from the smaller of the rounded height and width ratios, then raises it until the
   * sampled pixel count is at most twice the requested area. Example: 4000x3000 into 1000x1000
   * gives ratios 3 and 4, so 3. Then 12,000,000 / 9 is about 1.33 million, under the 2,000,000
   * cap, so 3 is returned.
   */
  private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height)
  {
    int inSampleSize = 1;
    if ((width <= 0) || (height <= 0)) {
      return inSampleSize;
    }
    int outHeight = options.outHeight;
    int outWidth = options.outWidth;

    if ((outHeight > height) || (outWidth > width))
    {
      int heightRatio = Math.round((float) outHeight / height);
      int widthRatio = Math.round((float) outWidth / width);

      inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

      float totalPixels = outWidth * outHeight;
      float totalReqPixelsCap = width * height * 2;

      // If width * height * 2 overflows int to zero or below, the loop condition would stay true,
      // so 1 is returned instead.
      if (totalReqPixelsCap <= 0.0F) {
        return 1;
      }
      while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
        inSampleSize++;
      }
    }
    return inSampleSize;
  }

  public static Bitmap decodeOptimized(String pathName) {
    return decodeOptimized(pathName, -1, -1);
  }
}
