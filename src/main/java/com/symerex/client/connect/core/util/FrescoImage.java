/*
 * Turns content image data into a URL and hands it to Fresco for a drawee view. A caller fills a
 * Builder with an image, either given directly or picked from a content's images by type, plus a
 * size and an optional listener, then calls load. url() tries the templated image URL first, then
 * the content's thumbnail, then its background. The width and height fill the template's size
 * placeholders and also set Fresco's resize options. An item with no usable URL clears the view's
 * controller and reports a failure to the listener.
 */
package com.symerex.client.connect.core.util;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ImageData;

import app.recents.ComponentProvider;

import java.util.List;

/**
 * Loads content images into drawee views. An image is either a full URL or an image id that the
 * client configuration's "image_url_template" turns into a URL ({id}, {version}, {type},
 * {width}, {height}). Without a URL the view keeps its placeholder.
 */
public final class FrescoImage {

    public enum ImageAspect {
        LOGO,
        WALLPAPER,
        POSTER,
        LANDSCAPE
    }

    private FrescoImage() {
    }

    /**
     * The URL of an image at the requested size, or null when none can be made.
     */
    public static String imageUrl(ImageData image, int width, int height) {
        if (image == null) {
            return null;
        }
        // A version that is already an http or https URL is returned as is, before the id is
        // checked, so such an image needs no id or template.
        if (image.version != null && (image.version.startsWith("http://") || image.version.startsWith("https://"))) {
            return image.version;
        }
        if (TextUtils.isEmpty(image.id)) {
            return null;
        }
        String template = ComponentProvider.getClientConfig().getString("image_url_template");
        if (TextUtils.isEmpty(template)) {
            return null;
        }
        // Each placeholder is replaced wherever it appears, and a null version or type becomes
        // empty. Example: the template ".../{id}/{width}x{height}" with id "a b", width 300 and
        // height 200 gives ".../a%20b/300x200".
        return template.replace("{id}", Uri.encode(image.id))
                .replace("{version}", image.version != null ? Uri.encode(image.version) : "")
                .replace("{type}", image.type != null ? Uri.encode(image.type) : "")
                .replace("{width}", String.valueOf(width))
                .replace("{height}", String.valueOf(height));
    }

    /**
     * The first image of the type, or any image when allowed and none has the type.
     */
    public static ImageData findImage(List<ImageData> images, String type, boolean anyType) {
        if (images == null || images.isEmpty()) {
            return null;
        }
        for (ImageData image : images) {
            // A null type never matches, so findImage(images, null, true) returns the first image.
            if (type != null && type.equalsIgnoreCase(image.type)) {
                return image;
            }
        }
        return anyType ? images.get(0) : null;
    }

    public static class Builder {
        public final SimpleDraweeView view;
        public ImageData imageData;
        public String thumbnailUrl;
        public String backgroundUrl;
        public ImageAspect aspect = ImageAspect.LANDSCAPE;
        public ControllerListener listener;
        /**
         * A width or height of 0, the default, skips resizing in load and puts 0 into the
         * template.
         */
        public int width;
        public int height;

        public Builder(SimpleDraweeView view) {
            this.view = view;
        }

        public Builder sourceImage(ImageData image) {
            this.imageData = image;
            return this;
        }

        public Builder image(ImageData image) {
            return sourceImage(image);
        }

        public Builder setImage(ImageData image) {
            return sourceImage(image);
        }

        /**
         * The content's image of the type; with anyType, any of its images when none has it.
         */
        public Builder source(ContentData content, String type, boolean anyType) {
            this.imageData = findImage(content.getImages(), type, anyType);
            // The content's own thumbnail and background URLs are copied only when no image is
            // picked; url() falls back to them when the image yields no URL.
            if (this.imageData == null) {
                this.thumbnailUrl = content.thumbnailUrl;
                this.backgroundUrl = content.backgroundUrl;
            }
            return this;
        }

        public Builder sourceContent(ContentData content) {
            return source(content, null, true);
        }

        public Builder setData(ContentData content) {
            return sourceContent(content);
        }

        /**
         * Size in pixels taken from two integer resources.
         */
        public Builder setSizeResources(int widthRes, int heightRes) {
            Resources res = view.getResources();
            this.width = res.getInteger(widthRes);
            this.height = res.getInteger(heightRes);
            return this;
        }

        public Builder size(int widthRes, int heightRes) {
            return setSizeResources(widthRes, heightRes);
        }

        /**
         * Size from two resources, each either a dimension or an integer.
         */
        public Builder setSize(int widthRes, int heightRes) {
            this.width = pixels(widthRes);
            this.height = pixels(heightRes);
            return this;
        }

        /**
         * One of the tile sizes: 0 small tile, 1 tile, 2 card.
         */
        public Builder setSize(int preset) {
            // Any preset other than 0 or 1, negatives included, picks the horizontal card size.
            switch (preset) {
                case 0:
                    return setSizeResources(R.integer.tv_tile_small_image_width, R.integer.tv_tile_small_image_height);
                case 1:
                    return setSizeResources(R.integer.tv_tile_image_width, R.integer.tv_tile_image_height);
                default:
                    return setSizeResources(R.integer.tv_card_horizontal_image_width, R.integer.tv_card_horizontal_image_height);
            }
        }

        int pixels(int resId) {
            Resources res = view.getResources();
            // Integer resources are read as raw numbers, and anything else as a dimension
            // converted to whole pixels for the screen density, so setSize accepts either kind.
            return "integer".equals(res.getResourceTypeName(resId))
                    ? res.getInteger(resId) : res.getDimensionPixelSize(resId);
        }

        public String url() {
            String url = imageUrl(imageData, width, height);
            if (url == null) {
                // The fallback order is the image URL, then a non-empty thumbnail URL, then the
                // background URL. The final check turns an empty background into null.
                url = !TextUtils.isEmpty(thumbnailUrl) ? thumbnailUrl : backgroundUrl;
            }
            return TextUtils.isEmpty(url) ? null : url;
        }

        @SuppressWarnings("unchecked")
        public void load() {
            String url = url();
            if (url == null) {
                // Clearing the controller removes any image an earlier load put in the view. The
                // listener then gets an empty id and an IllegalStateException.
                view.setController(null);
                if (listener != null) {
                    listener.onFailure("", new IllegalStateException("No image for this item"));
                }
                return;
            }
            ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            // A resize is requested only when both sides are positive, so a size of 300x0 loads
            // the image at full size.
            if (width > 0 && height > 0) {
                request.setResizeOptions(new ResizeOptions(width, height));
            }
            ImageRequest imageRequest = request.build();
            // Passing the view's current controller as the old one lets Fresco reuse it rather
            // than build a new one for each load.
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(listener)
                    .setOldController(view.getController())
                    .build());
        }
    }
}
