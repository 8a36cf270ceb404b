/*
 * Immutable set of image-loading parameters built with a Builder. A builder is started from either
 * a URL or a resource id, optional settings are chained, and build() copies every field into the
 * options object read by the image loader.
 */
package com.up360.common.imageloader;

/**
 * 图片加载参数：网络地址或本地资源、圆形裁剪、目标大小、是否跳过本地缓存
 */
public class ImageLoaderOptions {

    private String url;
    private int resId;
    private boolean circleCrop;
    /**
     * Width and height of 0 mean no target size; both must be positive for the loader to scale.
     */
    private int targetWidth;
    private int targetHeight;
    private boolean skipLocalCache;

    /**
     * Copies the builder's values, so changing the builder afterwards does not affect options
     * already built.
     */
    private ImageLoaderOptions(Builder builder) {
        url = builder.url;
        resId = builder.resId;
        circleCrop = builder.circleCrop;
        targetWidth = builder.targetWidth;
        targetHeight = builder.targetHeight;
        skipLocalCache = builder.skipLocalCache;
    }

    /**
     * Only url is set here and resId stays 0, which makes the loader treat the source as a URL.
     */
    public static Builder builder(String url) {
        Builder builder = new Builder();
        builder.url = url;
        return builder;
    }

    /**
     * The loader checks resId first, so any non-zero id here means a local resource.
     */
    public static Builder builder(int resId) {
        Builder builder = new Builder();
        builder.resId = resId;
        return builder;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public boolean isSkipLocalCache() {
        return skipLocalCache;
    }

    public static class Builder {
        private String url;
        private int resId;
        private boolean circleCrop;
        private int targetWidth;
        private int targetHeight;
        private boolean skipLocalCache;

        /**
         * Setters return the same builder so calls can be chained before build().
         */
        public Builder setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        public Builder setSkipLocalCache(boolean skipLocalCache) {
            this.skipLocalCache = skipLocalCache;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
