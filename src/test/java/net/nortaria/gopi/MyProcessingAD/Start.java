package net.nortaria.gopi.MyProcessingAD;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app on Robolectric, the Android host here: mounts the SD card, launches MyProcessing
 * and prints each row of the main list as ListAdapter draws it (icon, name). Run by the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String row : rows(Robolectric.buildActivity(MyProcessing.class).setup().get()))
			System.out.println(row);
	}

	/**
	 * Each row reads "<icon resource name> <text>", as in "folder samples". A null convertView
	 * makes getView build a fresh row.
	 */
	static List<String> rows(MyProcessing app) {
		ListView list = app.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The resource id the drawable was made from names the icon without comparing images.
			int icon = shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
			rows.add(app.getResources().getResourceEntryName(icon) + " " + ((TextView) row.findViewById(R.id.text)).getText());
		}
		return rows;
	}
}
