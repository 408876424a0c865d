/*
 * Shows the about screen from a fixed layout, with the about string as its title; it reads no
 * extras and sets nothing else on the title bar.
 */
package com.solrara.taoke.activity;

import android.os.Bundle;

import com.dorvotra.pkg.R;
import com.solrara.base.TitlebarActivity;

/**
 * 关于页面
 */
public class CopyrightActivity extends TitlebarActivity {

    @Override
    public void inflateView() {
        setContentView(R.layout.wuyou_more_about);
    }

    @Override
    public void getDataFromIntent(Bundle extras) {}

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().setTitleView(getString(R.string.about));
    }

    @Override
    public void initTitle() {}
}
