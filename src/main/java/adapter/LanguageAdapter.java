/*
 * Shows the language names in the plain text rows of QuickAppAdapter and activates the view of the
 * row whose index equals the selected position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import adapters.QuickAppAdapter;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;

/**
 * The language names, one a row; the selected row is activated, which its background marks.
 */
public class LanguageAdapter extends QuickAppAdapter {

    /**
     * Index of the marked row; a value outside the list marks no row.
     */
    private final int selected;

    public LanguageAdapter(Context context, ArrayList<String> names, int selected) {
        super(context, R.layout.voice_adapter_quickapp, names);
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Activation is set on every call, not only when true, so a recycled view that was marked
        // before is cleared.
        view.setActivated(position == selected);
        return view;
    }
}
