/*
 * Casts a menu item's icon to LayerDrawable and hands it, with the given count, to
 * SetNotificationCount.setBadgeCount to draw a badge.
 */
package com.lorratra.supermarket.Notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.MenuItem;

public class NotificationCountSetClass extends Activity {
    private static LayerDrawable icon;

    public static void setAddToCart(Context context, MenuItem item, int m) {
        icon = (LayerDrawable) item.getIcon();
        SetNotificationCount.setBadgeCount(context, icon,setNotifyCount(m));
    }


    /**
     * Returns the count unchanged.
     */
    public static int setNotifyCount(int count) {
        return count;
    }

}
