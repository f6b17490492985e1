/*
 * Maps an order change flag to a localized title: 1 is added, 2 is removed, 3 is changed.
 */
package com.bravovio.horseman.util;

import android.content.Context;

import com.bravovio.horseman.R;

public class PublicMethods {
    public static String AlterTitle(Context mContext, int flag) {
        String str = "";
        // Flag 0 and any unlisted flag both return an empty string.
        switch (flag) {
            case 0:
                str = "";
                break;
            case 1:
                str = mContext.getResources().getString(R.string.order_add);
                break;
            case 2:
                str = mContext.getResources().getString(R.string.order_del);
                break;
            case 3:
                str = mContext.getResources().getString(R.string.order_change);
                break;
        }
        return str;
    }
}
