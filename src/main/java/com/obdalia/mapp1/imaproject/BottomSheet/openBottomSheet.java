package com.obdalia.mapp1.imaproject.BottomSheet;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

import com.obdalia.mapp1.imaproject.R;

/**
 * Builds the bottom sheet that asks the signed-in user to confirm logging out; the caller wires its
 * btnSheetAgree and btnSheetCancel buttons.
 */
public class openBottomSheet {
    public Dialog getBottomSheet(Context context) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.bottom_sheet_logout);
        return dialog;
    }
}
