/*
 * Shows a modal confirm-or-cancel prompt built with WuyouDialog.Builder around a
 * PromptDialogContentView, and reports which button was pressed through DialogClickInterface.
 */
package com.solrara.util;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorvotra.pkg.R;
import com.solrara.taoke.view.PromptDialogContentView;
import com.solrara.taoke.view.WuyouDialog;

public class DialogUtils {

	/** 消息提示： 两个选项 */
	public static void promptDoubleButtonDialog(Context context, Application application, String content, final DialogClickInterface dialogConfirmInterface){
		PromptDialogContentView promptDialogView = new PromptDialogContentView(context);
		// Null or empty content skips setContentText, so the content view keeps whatever text it
		// starts with.
		if(!StringUtils.isEmpty(content)){
			promptDialogView.setContentText(content);
		}
		WuyouDialog.Builder customBuilder = new WuyouDialog.Builder(context);
		customBuilder.setTitle("提示")
		.setContentView(promptDialogView)
		.setNegativeButton(R.string.wuyou_dialog_cancel,  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The callback runs before dismiss, and dialogConfirmInterface must be
					// non-null, or tapping either button throws NullPointerException.
					dialogConfirmInterface.onCancel();
					dialog.dismiss();
				}
			})
		.setPositiveButton(R.string.wuyou_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogConfirmInterface.onConfirm();
					dialog.dismiss();
				}
			});
		
		Dialog dialog = customBuilder.create();
		// Taps outside the dialog do not close it, so the user has to press one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Each button tap calls exactly one of these methods: the negative button calls onCancel and
	 * the positive button calls onConfirm.
	 */
	public static interface DialogClickInterface{
		void onConfirm();
		void onCancel();
	}
}
