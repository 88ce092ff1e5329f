/*
 * Lists the recognised phrases as plain text rows, adding nothing to QuickAppAdapter except that
 * the caller chooses the row layout.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

import adapters.QuickAppAdapter;

/**
 * One recognised phrase a row, on the same rows as the quick-start list.
 */
public class SuggestionAdapter extends QuickAppAdapter {

    public SuggestionAdapter(Context context, int layout, ArrayList<String> phrases) {
        super(context, layout, phrases);
    }
}
