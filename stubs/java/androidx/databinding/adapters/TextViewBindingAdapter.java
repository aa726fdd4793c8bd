// Stand-in for androidx.databinding:databinding-adapters's TextViewBindingAdapter (not served on Maven Central); written from this project's callers.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The android:text and android:textSize setters of generated bindings.
 */
public class TextViewBindingAdapter {
    private TextViewBindingAdapter() {}

    /** The text is set only when it differs, so a rebind keeps the cursor and selection of unchanged text. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) return;
        if (text instanceof Spanned ? text.equals(old) : text != null && text.toString().contentEquals(old)) return;
        view.setText(text);
    }

    /** A size bound as a float is in pixels. */
    public static void setTextSize(TextView view, float size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
