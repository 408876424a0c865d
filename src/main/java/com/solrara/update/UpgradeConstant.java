/*
 * Holds the in-progress download file suffix and the handler message codes that report download
 * progress and outcome.
 */
package com.solrara.update;

public final class UpgradeConstant {

    public static final String DOWNSUFFIX = ".download";

    public static final int DOWNLOAD_FAILED = 9;
    public static final int UPDATE_DOWNLOAD_PROGRESS = 10;
    public static final int DOWNLOAD_SUCESSED = 11;
}
