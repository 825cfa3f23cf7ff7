/*
 * Explains to the user why permissions are requested before the request goes on. The permission
 * library hands showRationale the permission strings and an executor. The dialog lists readable
 * permission names and makes the user either grant, which continues the request, or cancel it.
 */
package com.zenlanor.taobaoassistant.api;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zenlanor.taobaoassistant.R;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 说明对话框
 */
public final class RationaleDialog implements Rationale<List<String>> {

    /**
     * A string resource with one format placeholder, which receives the permission names joined by
     * newlines.
     */
    private int messageResId;

    public RationaleDialog(int messageResId) {
        this.messageResId = messageResId;
    }

    @Override
    public void showRationale(Context context, List<String> value, final RequestExecutor executor) {

        // Converts the raw permission strings into text for display.
        List<String> permissionNames = Permission.transformText(context, value);
        String message = context.getString(messageResId, TextUtils.join("\n", permissionNames));

        // Not cancelable, so back presses and outside taps cannot close it without choosing a
        // button.
        new AlertDialog.Builder(context).setCancelable(false)
                                        .setTitle(R.string.title_dialog)
                                        .setMessage(message)
                                        .setPositiveButton(R.string.grant,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // Resumes the pending permission request.
                                                        executor.execute();
                                                    }
                                                })
                                        .setNegativeButton(R.string.cancel,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // Stops the pending request instead of resuming it.
                                                        executor.cancel();
                                                    }
                                                })
                                        .show();
    }
}
