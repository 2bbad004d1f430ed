/*
 * Draws a numeric badge onto a layered icon. setBadgeCount finds the layer with the badge id,
 * reuses it if it is already a BadgeDrawable and otherwise makes a new one. It then stores the
 * count as the drawable's level and puts the drawable back into that layer. BadgeDrawable redraws
 * whenever its level changes and reads the count back from the level when drawing, so the level is
 * the only place the count is kept.
 */
package com.lorratra.supermarket.Notification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.lorratra.supermarket.R;

public class SetNotificationCount {

    // Puts the count on the icon's badge layer; the badge keeps the count as its level.
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        // Reusing keeps an existing badge's paints. On the first call the layer holds whatever
        // drawable the icon was defined with, and a new badge replaces it.
        BadgeDrawable badge = reuse instanceof BadgeDrawable ? (BadgeDrawable) reuse : new BadgeDrawable(context);
        badge.setLevel(count);
        // mutate gives this icon its own drawable state, so replacing its badge layer does not
        // also change other icons loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        icon.invalidateSelf();
    }

    // A red circle with the count in white at the icon's top right; nothing at 0.
    static class BadgeDrawable extends Drawable {
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        BadgeDrawable(Context context) {
            circle.setColor(Color.RED);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
            // 11 scaled by screen density, i.e. 11 dp, which is 22 px on a density-2 screen.
            text.setTextSize(11 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected boolean onLevelChange(int level) {
            invalidateSelf();
            return true;
        }

        @Override
        public void draw(Canvas canvas) {
            if (getLevel() == 0) {
                return;
            }
            Rect bounds = getBounds();
            // The radius is a quarter of the shorter side. In 48 x 40 bounds it is 10, so the
            // circle's centre sits 10 in from the right and top edges.
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float x = bounds.right - radius;
            float y = bounds.top + radius;
            canvas.drawCircle(x, y, radius, circle);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down just enough to centre the digits vertically on the circle's centre.
            canvas.drawText(String.valueOf(getLevel()), x, y - (text.descent() + text.ascent()) / 2, text);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Only the circle is painted and the rest of the bounds stays clear, so the badge
            // reports itself as translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
