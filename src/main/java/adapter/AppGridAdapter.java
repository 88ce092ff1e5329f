/*
 * Binds each grid cell by position: the title comes from the AppItem at that position and the icon
 * from the same index of the icon array, so the two lists must stay in step.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import model.AppItem;

import ra.voicesearch.voicesearchforall.smartvoice.smartsearch.R;

/**
 * Grid cells of the search targets: each shows the item's title and the icon at the same position.
 */
public class AppGridAdapter extends ArrayAdapter<AppItem> {

    /**
     * Row layout resource, inflated only when no recycled cell is offered.
     */
    private final int layout;
    /**
     * Icon resource ids indexed like the items; it needs at least one entry per item, or getView
     * throws ArrayIndexOutOfBoundsException for the rows past its end.
     */
    private final int[] icons;

    public AppGridAdapter(Context context, int layout, ArrayList<AppItem> items, int[] icons) {
        super(context, layout, items);
        this.layout = layout;
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, and both its title and icon are rewritten below, so
        // nothing stale carries over.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.appname)).setText(getItem(position).getTitle());
        ((ImageView) view.findViewById(R.id.appicon)).setImageResource(icons[position]);
        return view;
    }
}
