package net.nortaria.gopi.MyProcessingAD;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

/**
 * Draws each browser entry with the item layout: an arrow for "[..]", a folder for a directory
 * under path, a thumbnail for a sketch.
 */
public class ListAdapter extends ArrayAdapter<String> {
	private final String path;

	public ListAdapter(Context context, List<String> names, String path) {
		// ArrayAdapter writes each name into R.id.text of R.layout.item; getView only adds the
		// icon.
		super(context, R.layout.item, R.id.text, names);
		this.path = path;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		String name = getItem(position);
		int icon;
		// Any other name that is not a directory under path, even a missing file, gets the sketch
		// thumbnail.
		if (name.equals("[..]")) icon = R.drawable.left_arrow;
		else if (new File(path, name).isDirectory()) icon = R.drawable.folder;
		else icon = R.drawable.script_thumbnail;
		((ImageView) row.findViewById(R.id.image)).setImageResource(icon);
		return row;
	}
}
