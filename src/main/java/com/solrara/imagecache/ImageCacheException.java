package com.solrara.imagecache;

/**
 * Container for internal {@link ImageCache} exceptions.
 */
public class ImageCacheException extends Exception {

    private static final long serialVersionUID = 997874306474290980L;

    /**
     * Checked exception carrying only a message; there is no cause-taking constructor.
     */
    public ImageCacheException(String detailMessage) {
        super(detailMessage);
    }
}
