/*
 * Robolectric tests for the MyProcessing file browser and for Utilities.unzipToSD. launch() mounts
 * storage and builds the activity, which unpacks the bundled samples into MyProcessing/samples on
 * its first start. The tests drive the list by position, as a user would tap or long-press it.
 * They read the list back through Start.rows as "icon-resource-name entry-name" strings, and they
 * read the activities it starts from the shadow's queue of started intents.
 */
package net.nortaria.gopi.MyProcessingAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyProcessingTest {
	private File root;
	/**
	 * The controller is kept so a test can pause and resume this same instance;
	 * newSketchIsSavedAndListedOnReturn relies on that to refresh the list.
	 */
	private ActivityController<MyProcessing> controller;
	private MyProcessing app;
	private ListView list;

	@Before
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = new File(Environment.getExternalStorageDirectory(), "MyProcessing");
		controller = Robolectric.buildActivity(MyProcessing.class).setup();
		app = controller.get();
		list = app.findViewById(R.id.list);
	}

	private void tap(int position) {
		list.performItemClick(null, position, 0);
	}

	private boolean longPress(int position) {
		// Calls the long-click listener directly and returns whether it consumed the press.
		return list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
	}

	/** The activity that the app started last, and the SPATH that it was given. */
	private String started() {
		// Each call removes the next queued intent, so consecutive calls see successive launches.
		// If nothing was started, the intent is null and the next line throws.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("SPATH");
	}

	@Test
	public void launchUnpacksSamplesAndListsRoot() {
		assertEquals(Arrays.asList("folder samples"), Start.rows(app));
		assertEquals(Arrays.asList("bounce.pjs", "circles.pde", "grid.pde"),
				Arrays.asList(new File(root, "samples").list()).stream().sorted().toList());
	}

	@Test
	public void adListenerLogsWhenTheMainAdFails() {
		// The shown AdView reports a failed ad to its listener as soon as it is attached, so the
		// log entry is written during setup().
		assertTrue(ShadowLog.getLogsForTag("foo-app").stream().anyMatch(l -> l.msg.equals("failed to receive ad")));
	}

	@Test
	public void helpButtonShowsTheBundledHelpPage() throws Exception {
		app.findViewById(R.id.main_help).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.helpView)).getLastLoadedUrl());
		assertTrue(help.getAssets().open("help.html").available() > 0);
	}

	@Test
	public void browseEntersFoldersAndGoesUp() throws Exception {
		File samples = new File(root, "samples");
		new File(samples, "sub").mkdir();
		new File(samples, "notes.txt").createNewFile();
		tap(0);
		// notes.txt is left out of the list, so only folders and .pjs/.pde sketches appear, with
		// "[..]" first when the folder is below root.
		assertEquals(Arrays.asList("left_arrow [..]", "folder sub", "script_thumbnail bounce.pjs",
				"script_thumbnail circles.pde", "script_thumbnail grid.pde"), Start.rows(app));
		tap(0);
		assertEquals(Arrays.asList("folder samples"), Start.rows(app));
		// Long-pressing a folder returns true and enters it, as a tap does. Back then goes up one
		// level, and only a Back at root finishes the activity.
		assertTrue(longPress(0));
		assertEquals("left_arrow [..]", Start.rows(app).get(0));
		app.onBackPressed();
		assertEquals(Arrays.asList("folder samples"), Start.rows(app));
		assertFalse(app.isFinishing());
		app.onBackPressed();
		assertTrue(app.isFinishing());
	}

	@Test
	public void tapAndContextMenuRunOrEditTheSketch() {
		String samples = new File(root, "samples").getAbsolutePath();
		tap(0);
		tap(1);
		assertEquals(".ProcessingActivity " + samples + "/bounce.pjs", started());
		longPress(2);
		assertTrue(app.onContextItemSelected(new RoboMenuItem(MyProcessing.CONTEXTMENU_RUN)));
		assertEquals(".ProcessingActivity " + samples + "/circles.pde", started());
		app.onContextItemSelected(new RoboMenuItem(MyProcessing.CONTEXTMENU_EDIT));
		assertEquals(".EditActivity " + samples + "/circles.pde", started());
	}

	@Test
	public void contextMenuDeleteRemovesTheSketch() {
		tap(0);
		longPress(3);
		app.onContextItemSelected(new RoboMenuItem(MyProcessing.CONTEXTMENU_DELETE));
		assertFalse(new File(root, "samples/grid.pde").exists());
		assertFalse(Start.rows(app).contains("script_thumbnail grid.pde"));
	}

	@Test
	public void newSketchIsSavedAndListedOnReturn() {
		// New opens the editor on root + "/new" in save-as mode. Saving as "fresh" writes
		// fresh.pde, and the list shows it once the activity is paused and resumed.
		app.findViewById(R.id.main_new).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(root.getAbsolutePath() + "/new", intent.getStringExtra("SPATH"));
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.saveas_buttons).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.buttons).getVisibility());
		((TextView) edit.findViewById(R.id.editText)).setText("size(50, 50);");
		((TextView) edit.findViewById(R.id.saPathText)).setText("fresh");
		edit.findViewById(R.id.saSaveButton).performClick();
		assertTrue(new File(root, "fresh.pde").exists());
		controller.pause().resume();
		assertEquals(Arrays.asList("folder samples", "script_thumbnail fresh.pde"), Start.rows(app));
	}

	@Test
	public void exitFinishes() {
		app.findViewById(R.id.main_exit).performClick();
		assertTrue(app.isFinishing());
	}

	@Test
	public void existingSamplesFolderIsNotUnpackedAgain() {
		// A second launch sees that samples already exists and does not unpack it again, so the
		// deleted grid.pde stays gone.
		new File(root, "samples/grid.pde").delete();
		Robolectric.buildActivity(MyProcessing.class).setup();
		assertFalse(new File(root, "samples/grid.pde").exists());
	}

	/**
	 * Arguments alternate entry name and text, so there must be an even count. A name ending in
	 * "/" becomes a folder entry.
	 */
	private static InputStream zip(String... namesAndTexts) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes());
			}
		}
		return new ByteArrayInputStream(zip.toByteArray());
	}

	@Test
	public void unzipMakesFolderEntriesAndTheFoldersOfNestedFiles() throws Exception {
		Utilities.unzipToSD(zip("lib/", "", "more/b.pde", "b"), root + "/out");
		assertTrue(new File(root, "out/lib").isDirectory());
		assertEquals("b", Files.readString(new File(root, "out/more/b.pde").toPath()));
	}

	@Test
	public void failedUnzipWritesNothingOutsideTheFolderReportsAndIsTriedAgain() throws Exception {
		try {
			Utilities.unzipToSD(zip("a.pde", "a", "../x", "x"), root + "/out");
			fail();
		} catch (IOException expected) {
		}
		assertFalse(new File(root, "x").exists());
		assertFalse(new File(root, "out").exists());
		Utilities.unzipToSD(zip("a.pde", "a"), root + "/out");
		assertTrue(new File(root, "out/a.pde").exists());
	}
}
