package com.solrara.taoke.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvotra.pkg.R;

/**
 * Dialog of the app (layout wuyou_dialog_request): a title, a content view and two buttons.
 */
public class WuyouDialog extends Dialog {

    public WuyouDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context mContext;
        private String mTitle;
        private View mContentView;
        private int mPositiveTextId;
        private int mNegativeTextId;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveTextId = textId;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeTextId = textId;
            mNegativeListener = listener;
            return this;
        }

        public WuyouDialog create() {
            WuyouDialog dialog = new WuyouDialog(mContext, R.style.RequestDialog);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.wuyou_dialog_request, null);
            ((TextView) layout.findViewById(R.id.title)).setText(mTitle);
            if (mContentView != null) {
                ((FrameLayout) layout.findViewById(R.id.contentPanel)).addView(mContentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), mPositiveTextId,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), mNegativeTextId,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /** A button without text is hidden; a tap calls the listener with which, then closes. */
        private void bindButton(final WuyouDialog dialog, Button button, int textId,
                final DialogInterface.OnClickListener listener, final int which) {
            if (textId == 0) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(textId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
