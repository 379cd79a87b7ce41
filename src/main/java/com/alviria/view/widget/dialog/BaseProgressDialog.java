package com.alviria.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the progress and notice dialogs: a plain Dialog with the theme the subclass names.
 */
public class BaseProgressDialog extends Dialog {

    public BaseProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
