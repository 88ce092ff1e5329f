/*
 * Base of the language and suggestion lists; ArrayAdapter writes each string into the row and
 * throws if the layout's root is not a TextView.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One name a row, shown as the text of the row layout (a TextView).
 */
public class QuickAppAdapter extends ArrayAdapter<String> {

    public QuickAppAdapter(Context context, int layout, ArrayList<String> names) {
        super(context, layout, names);
    }
}
