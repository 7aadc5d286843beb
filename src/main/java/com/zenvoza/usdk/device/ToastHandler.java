/*
 * Shows a toast for messages whose what is 1, using obj as the text only if it is a String, arg1
 * as the Toast duration, and SDKManager's current top activity as the context.
 */
package com.zenvoza.usdk.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zenvoza.usdk.core.SDKManager;

class ToastHandler extends Handler {
    ToastHandler(Looper looper) {super(looper);}

    @Override
    public void handleMessage(Message msg) {
        Context context = SDKManager.getTopActivity();
        switch (msg.what) {
            case 1:
                if (msg.obj != null && msg.obj instanceof String) {
                    Toast.makeText(context, (String)msg.obj, msg.arg1).show();
                }
                break;
            default:
                break;
        }
    }
}
