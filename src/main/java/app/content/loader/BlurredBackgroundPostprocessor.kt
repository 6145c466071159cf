/*
 * Fresco postprocessor that handles an image whose orientation is the opposite of its target box.
 * It draws a faded copy of the image scaled to cover the whole box, then draws a squeezed copy of
 * the image centred over it. Any other image goes through unchanged. process picks the case and
 * builds the foreground, composite draws both layers, and the cache key ties each result to the
 * uri and the target size.
 */
package app.content.loader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor

class BlurredBackgroundPostprocessor(val width: Int, val height: Int, val uri: Uri) : BasePostprocessor() {
    fun composite(baseBitMap: Bitmap, forbitmap: Bitmap, isFullScale: Boolean): Bitmap {
        // Calculate dimensions
        val widthDiff = width.toFloat() / baseBitMap.width.toFloat()
        val heightDiff = height.toFloat() / baseBitMap.height.toFloat()

        val m = Matrix()
        // Scaling by the larger ratio makes the background cover the whole box. For example, a
        // 1920x1080 box and a 500x1000 source give ratios 3.84 and 1.08, so the source scales to
        // 1920x3840.
        m.postScale(Math.max(widthDiff, heightDiff), Math.max(widthDiff, heightDiff))

        val blurImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val scaledBitmap = Bitmap.createBitmap(baseBitMap, 0, 0, baseBitMap.width, baseBitMap.height, m, false)
        val canvas1 = Canvas(blurImage)
        // An offset is negative on the overflowing axis, which crops the image evenly. In the
        // example above, the top offset is (1080-3840)/2 = -1380.
        canvas1.drawBitmap(scaledBitmap, ((width - scaledBitmap.width) / 2).toFloat(),
                ((height - scaledBitmap.height) / 2).toFloat(), null)

        val resultBitmap = Bitmap.createBitmap(blurImage.width, blurImage.height, blurImage.config)

        val canvas = Canvas(resultBitmap)
        val paint = Paint()
        blurImage.setHasAlpha(true)

        // An alpha of 50 out of 255 draws the background at about 20% opacity.
        paint.alpha = 50
        canvas.drawBitmap(blurImage, 0f, 0f, paint)
        if (isFullScale) {
            // The foreground is height/2.5 tall, so this offset centres it vertically. For
            // example, a height of 1000 gives a 400 px foreground drawn at y = 300.
            canvas.drawBitmap(forbitmap, 0f, ((height - (height / 2.5)) / 2).toFloat(), null)
        } else {
            canvas.drawBitmap(forbitmap, ((width - (width / 2.5)) / 2).toFloat(), 0f, null)
        }

        return resultBitmap
    }

    override fun process(sourceBitmap: Bitmap?, bitmapFactory: PlatformBitmapFactory): CloseableReference<Bitmap> {
        var resultBitmap: Bitmap? = sourceBitmap
        if (sourceBitmap != null) {
            when {
                // A portrait box with a landscape source gets a foreground at the full box width
                // and 1/2.5 of its height.
                width < height && sourceBitmap.width > sourceBitmap.height -> {
                    val img = Bitmap.createScaledBitmap(sourceBitmap, width, (height / 2.5).toInt(), true)
                    resultBitmap = composite(sourceBitmap, img, true)
                }
                width > height && sourceBitmap.width < sourceBitmap.height -> {
                    // A landscape box with a portrait source gets a foreground 1/2.5 as wide. For
                    // example, a width of 1920 gives a 768 px foreground, which composite centres
                    // at x = 576.
                    val img = Bitmap.createScaledBitmap(sourceBitmap, (width / 2.5).toInt(), height, true)
                    resultBitmap = composite(sourceBitmap, img, false)
                }
            }
        }

        // A null source, a square box or source, or matching orientations skip both branches, so
        // the source bitmap itself goes to the base class.
        return super.process(resultBitmap, bitmapFactory)
    }

    override fun getPostprocessorCacheKey(): CacheKey {
        // Results are cached by uri and target size together, so the same image postprocessed for
        // a different box is cached separately.
        return SimpleCacheKey("uri=" + uri + "&width=" + width + "&height=" + height)
    }
}
