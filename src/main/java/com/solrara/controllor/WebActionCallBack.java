package com.solrara.controllor;

/**
 * What a web page client reports to the activity that shows the page.
 */
public interface WebActionCallBack {

    /**
     * newProgress is the page's load progress as the web client reports it.
     */
    void setWebProgress(int newProgress);

    void jsActionCallBack(String action, Object obj);
}
