/*
 * ArrayAdapter that draws each history row from the list_history layout, pairing the name at a
 * position with the pin image id at the same position.
 */
package com.alrera.alrera;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class HistoryList extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] names;
    private final Integer[] imageId;

    public HistoryList(Activity context, String[] names, Integer[] imageId) {
        super(context, R.layout.list_history, names);
        this.context = context;
        this.names = names;
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view passed in is not reused.
        View rowView= inflater.inflate(R.layout.list_history, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txtPOI);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imgPin);

        txtTitle.setText(names[position]);
        // imageId needs an entry for every name position, or the row gets a null resource id.
        imageView.setImageResource(imageId[position]);
        return rowView;
    }
}
