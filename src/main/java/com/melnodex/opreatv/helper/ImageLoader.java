/*
 * Wraps the shared Universal Image Loader instance. init sizes and installs its global
 * configuration and builds the default display options. The static display methods then send every
 * request through displayImage2, which shows a placeholder resource when there is no usable URI.
 * Display options come from one of three sources: the shared fade-in defaults, per-placeholder
 * options cached by resource id, or options built fresh. init must run first, because
 * defaultOptions stays null until then.
 */
package com.melnodex.opreatv.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.widget.ImageView;

import com.calnodor.StringUtil;
import com.melnodex.opreatv.R;
import com.log.Logger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoader {

	/**
	 * 8 MiB (8,388,608 bytes), the ceiling that init applies to the computed memory cache size.
	 */
	private static final int MAX_MEMORY_CACHE_SIZE = 1024 * 1024 * 8;
	private static final int THREAD_POOL_SIZE = 3;

    /**
     * 使用默认显示选项加载图片，uri 为空时显示默认占位图
     */
    public static void display(String uri, ImageView imageView) {
		displayImage2(uri, imageView, defaultOptions, R.mipmap.default_video_item, null);
    }

    /**
     * 使用以 defaultIcon 为占位图的显示选项加载图片
     */
    public static void displayWithDefault(String uri, ImageView imageView, int defaultIcon) {
        displayImage2(uri, imageView, getDisplayOptions(defaultIcon), defaultIcon, null);
    }

    public static void displayWithOptions(String uri, ImageView imageView, DisplayImageOptions options) {
		displayImage2(uri, imageView, options, R.mipmap.default_video_item, null);
    }

    /**
     * A null view makes the call do nothing. An empty URI or the literal text "null" skips the
     * loader and shows defaultID at once. Any Throwable from the loader is swallowed and never
     * reaches the caller.
     */
    public static void displayImage2(final String uri, final ImageView iv, final DisplayImageOptions options, final int defaultID, final ImageLoadingListener imageLoadingListener) {
        if (iv != null){
            if (!StringUtil.isEmpty(uri) && !"null".equals(uri)) {
                try {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, iv, options, imageLoadingListener);
                } catch (Throwable t) {
                }
            } else {
                iv.setImageResource(defaultID);
            }
        }
    }

	/**
	 * 使用默认显示选项加载图片，并回调加载过程
	 */
	public static void displayWithListener(String uri, ImageView imageView, ImageLoadingListener listener) {
		displayImage2(uri, imageView, defaultOptions, R.mipmap.default_video_item, listener);
	}

    /**
     * Keyed by placeholder resource id, so the options for each placeholder are built once and
     * then reused.
     */
    private static SparseArray<DisplayImageOptions> optionsCache = new SparseArray<>();
    public static DisplayImageOptions getDisplayOptions(int defaultIcon){
        if (optionsCache.get(defaultIcon) != null) {
            return optionsCache.get(defaultIcon);
        }


        // The same icon is shown while loading and on failure. Empty URIs never reach these
        // options, because displayImage2 handles them first.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(defaultIcon)
                .showImageOnLoading(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
        optionsCache.append(defaultIcon, options);
        return options;
	}

	
	/**
	 * Null until init builds the fade-in options; display and displayWithListener pass this field
	 * as it stands.
	 */
	private static DisplayImageOptions defaultOptions = null;

	public static DisplayImageOptions createRoundedOptions(int defaultIcon, int bitmapDsr) {
		return createOptions(defaultIcon, bitmapDsr, true, true);
	}

    public static DisplayImageOptions createOptions(int defaultIcon, int bitmapDsr, boolean bDiskCache, boolean bMemoryCache){
        DisplayImageOptions.Builder builder = new  DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultIcon);
		// A positive bitmapDsr becomes the corner radius of a RoundedBitmapDisplayer; zero or less
		// keeps the default displayer.
		if (bitmapDsr > 0)
			builder.displayer(new RoundedBitmapDisplayer(bitmapDsr));
        builder.cacheOnDisk(bDiskCache);
        builder.cacheInMemory(bMemoryCache);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving decoded size but
        // dropping alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    public static void init(Context context) {
        //Initialize static Fields in method:

        int memCacheSize        = calcMemoryCacheSize();
        // Example: a 256 MiB heap with plenty free yields 32 MiB from calcMemoryCacheSize, which
        // this cap lowers to 8 MiB.
        if (memCacheSize > MAX_MEMORY_CACHE_SIZE)
            memCacheSize = MAX_MEMORY_CACHE_SIZE;
        Logger.debug("ImageLoaderUtils", "" + memCacheSize);


        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(THREAD_POOL_SIZE)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(memCacheSize)
                .memoryCacheExtraOptions(800, 480)
                .memoryCache(new LruMemoryCache(memCacheSize))
                .memoryCacheSizePercentage(13)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(10*1024*1024)
                .diskCacheFileCount(200)
                .imageDownloader(new BaseImageDownloader(context)) // default
                .imageDecoder(new BaseImageDecoder(true))// default
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // Installs the configuration: three worker threads below normal priority, a disk cache of
        // 10 MiB and 200 files named by MD5, and LIFO order, so the most recently requested images
        // load first.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

		defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(R.mipmap.default_video_item)
				.showImageOnLoading(R.mipmap.default_video_item)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
    }
	/**
	 * Fetches an image into the caches with no target view or callback; loadImage2 ignores empty
	 * URIs.
	 */
	public static void preload(String listImg) {
		loadImage2(listImg, null);
	}


	public static void loadImage2(String uri, ImageLoadingListener listener) {
		if (!StringUtil.isEmpty(uri))
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(uri, listener);
	}

	/**
	 * Pausing acts on the shared loader, so pending display work everywhere in the app waits until
	 * resumeLoading is called.
	 */
	public static void pauseLoading() {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().pause();
	}

	public static void resumeLoading() {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().resume();
	}

    // 可用内存越多，分配给图片内存缓存的比例越大
    public static int calcMemoryCacheSize() {
        long maxMemory          = Runtime.getRuntime().maxMemory();
        long usedMemory     = Runtime.getRuntime().totalMemory()    - Runtime.getRuntime().freeMemory();
        long availableMemory = maxMemory - usedMemory;
        long newMem = 0;
        // Tiers depend on the share of the heap still free: above 30 % gives maxMemory/8, above 15
        // % gives /10, otherwise /20. Example: a 512 MiB heap with 448 MiB used leaves 12.5 %
        // free, giving 25.6 MiB before init caps it.
        if (availableMemory > 0.3 * maxMemory) {
            newMem =  maxMemory / 8 ;
        } else if (availableMemory > 0.15 * maxMemory) {
            newMem =  maxMemory / 10 ;
        } else {
            newMem =  maxMemory / 20 ;
        }
        return (int) newMem;
    }
    /**
     * Returns the cached options for the default placeholder; unlike defaultOptions, these have no
     * fade-in displayer.
     */
    public DisplayImageOptions getDefaultOptions() {
        return getDisplayOptions(R.mipmap.default_video_item);
    }
}
