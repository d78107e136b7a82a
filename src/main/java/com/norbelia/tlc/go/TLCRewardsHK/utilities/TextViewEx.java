package com.norbelia.tlc.go.TLCRewardsHK.utilities;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * A TextView that can show its text justified.
 */
public class TextViewEx extends AppCompatTextView {

    public TextViewEx(Context context) {
        super(context);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Justification needs API 26; below that the text is shown as it is.
     */
    public void setText(String text, boolean justify) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(justify ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
        }
        setText(text);
    }
}
