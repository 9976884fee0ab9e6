/*
 * Shows a titled confirm/cancel dialog over the given Activity and reports the choice to the
 * caller's Handler as an empty message.
 */
package com.dravevel.android.yibin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 是/否提示框. 结果经调用方的 Handler 交回: 确定发 what=1, 取消发 what=-1.
 */
public class ShowDialog {

    /**
     * The handler must not be null. Dismissing with back or an outside tap sends nothing, so
     * callers must not wait on a reply.
     */
    public static void showDialog(Activity context, String message, final Handler handler) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(-1);
                    }
                })
                .show();
    }
}
