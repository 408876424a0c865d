package com.solrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dorvotra.pkg.R;
import com.solrara.util.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * DialogUtils.promptDoubleButtonDialog: each of its two buttons calls back once and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    private final List<String> calls = new ArrayList<String>();

    private Dialog show(String content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.promptDoubleButtonDialog(activity, activity.getApplication(), content,
                new DialogUtils.DialogClickInterface() {
                    @Override
                    public void onConfirm() {
                        calls.add("confirm");
                    }

                    @Override
                    public void onCancel() {
                        calls.add("cancel");
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void okConfirmsAndCloses() {
        Dialog dialog = show("Clear the search history?");
        assertEquals(Arrays.asList("提示", "Clear the search history?",
                dialog.getContext().getString(R.string.wuyou_dialog_cancel),
                dialog.getContext().getString(R.string.wuyou_dialog_ok)),
                Screens.texts(dialog.getWindow().getDecorView()));

        dialog.findViewById(R.id.positiveButton).performClick();

        assertEquals(Arrays.asList("confirm"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelCancelsAndCloses() {
        // Without content the view keeps its own prompt.
        Dialog dialog = show("");
        assertTrue(Screens.texts(dialog.getWindow().getDecorView())
                .contains(dialog.getContext().getString(R.string.prompt_dialog_content)));

        dialog.findViewById(R.id.negativeButton).performClick();

        assertEquals(Arrays.asList("cancel"), calls);
        assertFalse(dialog.isShowing());
    }
}
