/*
 * Shows one cached BottomEditDialog, created on the first call with the application context and an
 * XPopup config allowing drag and back-press dismissal; each call then refreshes label, hint and
 * text and shows it.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;

import com.lxj.xpopup.XPopup;

public class DialogManager {

    private static BottomEditDialog mBottomEditDialog;

    public static void showBottomEditDialog(Context context, String lable, String text, String hint,
                                     BottomEditDialog.DialogClickListener clickListener) {
        // The click listener is set only at creation, so listeners passed on later calls are not
        // used.
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(context.getApplicationContext());
            mBottomEditDialog.setDialogClickListener(clickListener);
            new XPopup.Builder(context.getApplicationContext())
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomEditDialog);
        }
        mBottomEditDialog.setLabel(lable);
        mBottomEditDialog.setHint(hint);
        mBottomEditDialog.setText(text);
        mBottomEditDialog.show();
    }
}
