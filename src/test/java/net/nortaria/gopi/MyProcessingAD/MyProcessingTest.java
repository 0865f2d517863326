package net.nortaria.gopi.MyProcessingAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyProcessingTest {
	private File root;
	private MyProcessing app;
	private ListView list;

	@Before
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = new File(Environment.getExternalStorageDirectory(), "MyProcessing");
		app = Robolectric.buildActivity(MyProcessing.class).setup().get();
		list = app.findViewById(R.id.list);
	}

	/** Each row as ListAdapter draws it: "icon name". */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			int icon = shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
			rows.add(app.getResources().getResourceEntryName(icon) + " " + ((TextView) row.findViewById(R.id.text)).getText());
		}
		return rows;
	}

	@Test
	public void launchUnpacksSamplesAndListsRoot() {
		assertEquals(Arrays.asList("folder samples"), rows());
		assertEquals(Arrays.asList("bounce.pjs", "circles.pde", "grid.pde"),
				Arrays.asList(new File(root, "samples").list()).stream().sorted().toList());
	}

	@Test
	public void adListenerLogsWhenTheMainAdFails() {
		assertTrue(ShadowLog.getLogsForTag("foo-app").stream().anyMatch(l -> l.msg.equals("failed to receive ad")));
	}

	@Test
	public void helpButtonShowsTheBundledHelpPage() throws Exception {
		app.findViewById(R.id.main_help).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.helpView)).getLastLoadedUrl());
		assertTrue(help.getAssets().open("help.html").available() > 0);
	}
}
