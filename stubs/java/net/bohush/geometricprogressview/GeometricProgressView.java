// Stand-in for the GeometricProgressView library, which no package registry serves: a plain View that the
// layouts inflate and the adapters show and hide while an image loads.
package net.bohush.geometricprogressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GeometricProgressView extends View {

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
