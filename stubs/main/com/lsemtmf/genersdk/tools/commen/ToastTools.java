// Stand-in for the generic SDK's toast helper: shows a short toast.
package com.lsemtmf.genersdk.tools.commen;

import android.content.Context;
import android.widget.Toast;

public class ToastTools {
    public static void short_Toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
