// Stand-in for the ACProgress library, which no package registry serves: the dialog type that the app declares.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;

public abstract class ACProgressBaseDialog extends Dialog {

    protected ACProgressBaseDialog(Context context) {
        super(context);
    }
}
