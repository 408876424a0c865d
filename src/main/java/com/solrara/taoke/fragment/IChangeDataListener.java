package com.solrara.taoke.fragment;

import android.os.Bundle;

/**
 * A fragment's data to keep when the screen changes it.
 */
public interface IChangeDataListener {

    /**
     * HotSearchFragment returns null and keeps nothing.
     */
    Bundle onChangeDataBundle(boolean isUsedNear);
}
