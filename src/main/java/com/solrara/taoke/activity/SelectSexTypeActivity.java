/*
 * Lets the user pick one of three audience types, remembers the choice in shared preferences, then
 * opens the main screen. The sex_type_source extra decides the mode. From the guide, the close
 * button is hidden, and back needs a confirming second press and simply finishes. From elsewhere,
 * the prompt text is hidden and back behaves like confirming. onInitFinish marks is_first true,
 * which LaunchActivity reads to skip the guide on later starts.
 */
package com.solrara.taoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotra.pkg.R;
import com.solrara.base.BaseActivity;
import com.solrara.util.Constant;
import com.solrara.util.SharePersistentUtils;
import com.solrara.util.StringUtils;

import java.util.Date;

public class SelectSexTypeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SelectSexTypeActivity.class.getSimpleName();
    private String mSource;
    private TextView mFromGuildPromptTextView;
    private View mMaleView;
    private View mFeMaleView;
    private View mHotMotherView;

    private View mSexTypeCloseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wuyou_selectsextype);
        mSource = getIntent().getStringExtra("sex_type_source");
        mMaleView = findViewById(R.id.wuyou_male_view);
        mFeMaleView = findViewById(R.id.wuyou_female_view);
        mHotMotherView = findViewById(R.id.wuyou_hotmother_view);
        mSexTypeCloseView = findViewById(R.id.wuyou_sextype_close_view);
        mFromGuildPromptTextView = (TextView) findViewById(R.id.wuyou_guildsource_prompt_textview);
        mMaleView.setOnClickListener(this);
        mFeMaleView.setOnClickListener(this);
        mHotMotherView.setOnClickListener(this);
        mSexTypeCloseView.setOnClickListener(this);
        // equalsIgnoreCase is called on the literal, so a missing extra (a null mSource) selects
        // the non-guide mode.
        if ("sex_type_source_guild".equalsIgnoreCase(mSource)) {
            mSexTypeCloseView.setVisibility(View.GONE);
        } else {
            mFromGuildPromptTextView.setVisibility(View.GONE);
        }
        String sex_type = SharePersistentUtils.getPerference(SelectSexTypeActivity.this, "select_sextype");
        // Restores the saved choice; an empty or unknown value leaves all three views unselected.
        if (!StringUtils.isEmpty(sex_type)) {
            if (sex_type.equalsIgnoreCase("male")) {
                mMaleView.setSelected(true);
            } else if (sex_type.equalsIgnoreCase("female")) {
                mFeMaleView.setSelected(true);
            } else if (sex_type.equalsIgnoreCase("hotmother")) {
                mHotMotherView.setSelected(true);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // From the guide, back closes only this screen and does not save is_first; otherwise it
        // proceeds exactly as a choice would.
        if ("sex_type_source_guild".equalsIgnoreCase(mSource)) {
            finish();
        } else {
            onInitFinish();
        }
    }

    public void onInitFinish() {
        SharePersistentUtils.saveBoolean(SelectSexTypeActivity.this,
                "is_first", true);
        Intent intent = new Intent();
        intent.setClass(this, ControllActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        // Each option selects its own view, clears the other two and saves its key. The close view
        // has no case, so clicking it goes straight to onInitFinish and leaves the saved choice
        // unchanged.
        switch (v.getId()) {
            case R.id.wuyou_female_view:
                mMaleView.setSelected(false);
                mFeMaleView.setSelected(true);
                mHotMotherView.setSelected(false);
                SharePersistentUtils.savePerference(SelectSexTypeActivity.this, "select_sextype", "female");
                break;
            case R.id.wuyou_hotmother_view:
                mMaleView.setSelected(false);
                mFeMaleView.setSelected(false);
                mHotMotherView.setSelected(true);
                SharePersistentUtils.savePerference(SelectSexTypeActivity.this, "select_sextype", "hotmother");
                break;
            case R.id.wuyou_male_view:
                mMaleView.setSelected(true);
                mFeMaleView.setSelected(false);
                mHotMotherView.setSelected(false);
                SharePersistentUtils.savePerference(SelectSexTypeActivity.this, "select_sextype", "male");
                break;
        }
        onInitFinish();
    }

    /**
     * Time of the last back press that showed the exit prompt; starting at 0 means the first press
     * always shows it.
     */
    private long backPreTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ("sex_type_source_guild".equalsIgnoreCase(mSource)
                && keyCode == KeyEvent.KEYCODE_BACK) {
            long nowTime = new Date().getTime();
            // A back press more than Constant.EXIT_WAIT_TIME after the last prompt is consumed and
            // shows the prompt again. A second press within that window falls through to the
            // default back handling, which calls onBackPressed and finishes.
            if ((nowTime - backPreTime) > Constant.EXIT_WAIT_TIME) {
                Toast.makeText(this,
                        getResources().getString(R.string.exit_prompt_text),
                        Toast.LENGTH_SHORT).show();
                backPreTime = nowTime;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
