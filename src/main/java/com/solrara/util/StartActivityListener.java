/*
 * Callback that receives the context and intent of an activity start and returns a boolean.
 */
package com.solrara.util;

import android.content.Context;
import android.content.Intent;

/**
 * 启动Activity回调接口
 * 
 */
public interface StartActivityListener {

    boolean onStartActivityInvoked(Context context, Intent intent);

}
