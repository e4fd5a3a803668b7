// Stand-in for the BiuEditText library (not served here): a plain EditText.
package me.james.biuedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class BiuEditText extends EditText {
    public BiuEditText(Context context) {
        super(context);
    }

    public BiuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
