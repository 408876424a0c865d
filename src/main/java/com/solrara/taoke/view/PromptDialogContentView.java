/*
 * A RelativeLayout that inflates a fixed content layout into itself and exposes the text view
 * inside it for setting the dialog message.
 */
package com.solrara.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvotra.pkg.R;

/**
 * View for PromptDialog content.
 */
public class PromptDialogContentView extends RelativeLayout {

    /** Context */
    private Context mContext;

    /** LayoutInflater for inflating views */
    private LayoutInflater mLayoutInflater;

    /** TextView for descibing the dialog */
    private TextView mContentTextView;
    private View mShortCutLayout;
    private CheckBox mShortcutCheckbox;

    public PromptDialogContentView(Context context) {
        super(context);

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);

        // Each constructor stores the context, builds an inflater from it and inflates the content
        // before returning, so setContentText works as soon as the view exists.
        initUI();
    }

    public PromptDialogContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);

        initUI();
    }

    public PromptDialogContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);

        initUI();
    }

    private void initUI() {

        // Inflating with a null parent ignores the root layout params given in the XML; addView
        // below supplies match-parent width and wrap-content height instead.
        View layout = mLayoutInflater.inflate(R.layout.wuyou_prompt_dialog_content_view, null);
        mContentTextView = (TextView) layout.findViewById(R.id.prompt_dialog_content);
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setContentText(String text) {
        // Sets the message in the inflated layout.
        mContentTextView.setText(text);
    }

    public void handleCheckBox() {
    }
}
