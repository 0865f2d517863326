/*
 * Browses a folder tree rooted at "MyProcessing" on external storage and lists subfolders first,
 * then files whose extension is accepted. Tapping a folder or "[..]" moves currentDirectory;
 * tapping a file starts ProcessingActivity on it. A long press opens an Edit/Run/Delete menu that
 * acts on the position stored in lastMenuPosition. mStrings holds the shown names in display
 * order, so every list position indexes straight into it. The bundled sample archive is unpacked
 * into the tree on creation.
 */
package net.nortaria.gopi.MyProcessingAD;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.admob.android.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyProcessing extends Activity {
	ListAdapter adapter;
	ListView list;
	/**
	 * Rebuilt by populateList on every folder change; names are relative to currentDirectory and
	 * are joined to it with "/" wherever a path is needed.
	 */
	List<String> mStrings = new ArrayList<String>();
	private String preload = "samples.zip";
	private File currentDirectory = null;
	private String root_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyProcessing";

	protected static final int CONTEXTMENU_EDIT = 0;
	protected static final int CONTEXTMENU_RUN = 1;
	protected static final int CONTEXTMENU_DELETE = 2;
	/**
	 * The context menu callback receives no list position, so the long-click handler stores it
	 * here first.
	 */
	private int lastMenuPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setFullScreen();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		((AdView) findViewById(R.id.mainad)).setAdListener(new AdListener());

		final View helpButton = findViewById(R.id.main_help);
		final View exitButton = findViewById(R.id.main_exit);
		final View newButton = findViewById(R.id.main_new);

		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MyProcessing.this, HelpActivity.class));
			}
		});

		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		newButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newProcessing();
			}
		});

		// unpack the bundled samples archive into root_path/samples
		try {
			// Runs on every launch but unpacks only while the samples folder is missing; a failure
			// is only logged and the list still shows.
			Utilities.unzipToSD(this.getAssets().open(preload), root_path + "/samples");
		} catch (IOException e) {
			e.printStackTrace();
		}

		list = (ListView) findViewById(R.id.list);

		currentDirectory = new File(root_path);
		// listFiles returns null when the folder is missing or unreadable; populateList then shows
		// an empty list.
		populateList(currentDirectory.listFiles());

		// on Click
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> aView, View v, int position, long id) {
				if (!navigateFolder(position)) {
					runeditProcessing(position, 1);
				}
			}
		});

		// on Long Click
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> aView, View v, int position, long id) {
				lastMenuPosition = position;
				// A long press on a folder or "[..]" also navigates and consumes the event; only
				// files get the context menu.
				return (navigateFolder(position)) ? true : list.showContextMenu();
			}
		});
		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("ContextMenu");
				menu.add(0, CONTEXTMENU_EDIT, 1, "Edit");
				menu.add(0, CONTEXTMENU_RUN, 2, "Run");
				menu.add(0, CONTEXTMENU_DELETE, 3, "Delete");
			}
		});
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXTMENU_EDIT:
			runeditProcessing(lastMenuPosition, 0);
			return true;
		case CONTEXTMENU_RUN:
			runeditProcessing(lastMenuPosition, 1);
			return true;
		case CONTEXTMENU_DELETE:
			// The File.delete result is ignored; the list is reread from disk, so a file that
			// failed to delete stays visible.
			String selectedFileString = mStrings.get(lastMenuPosition);
			String abspath = currentDirectory.getAbsolutePath() + "/" + selectedFileString;

			File f = new File(abspath);
			f.delete();

			populateList(currentDirectory.listFiles());
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	private boolean navigateFolder(int position) {
		String selectedFileString = mStrings.get(position);
		if (selectedFileString.equals("[..]")) {
			upOneLevel();
			return true;
		} else {
			String abspath = currentDirectory.getAbsolutePath() + "/" + selectedFileString;
			File clickedFile = new File(abspath);
			if (clickedFile.isDirectory()) {
				currentDirectory = clickedFile;
				populateList(currentDirectory.listFiles());
				return true;
			}
		}
		return false;
	}

	private void runeditProcessing(int position, int flag) {
		String selectedFileString = mStrings.get(position);
		String abspath = currentDirectory.getAbsolutePath() + "/" + selectedFileString;

		Intent myIntent;
		// flag 1 runs the script; any other value opens it in the editor.
		if (flag == 1) myIntent = new Intent(MyProcessing.this, ProcessingActivity.class);
		else myIntent = new Intent(MyProcessing.this, EditActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("SPATH", abspath);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	private void newProcessing() {
		Intent myIntent = new Intent(MyProcessing.this, EditActivity.class);
		Bundle bundle = new Bundle();
		// The path ends in "new", which EditActivity treats as a new, unsaved script in the
		// current folder.
		bundle.putString("SPATH", currentDirectory.getAbsolutePath() + "/" + "new");
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

	private boolean accept_mimetype(String filename) {
		// Matches only the final suffix: an entry "pde" accepts "a.pde" but not "a.pde.bak" or
		// "apde".
		String[] pTypes = this.getResources().getStringArray(R.array.processing);
		for (String type : pTypes)
			if (filename.endsWith("." + type)) return true;
		return false;
	}

	/*
	 * this override the implemented method from android.app.Activity
	 */
	@Override
	public void onBackPressed() {
		// Back climbs one folder at a time until root_path is reached; only then does the default
		// behaviour finish the activity.
		if (!currentDirectory.getAbsolutePath().equals(root_path)) upOneLevel();
		else super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		list.setAdapter(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Rereads the folder so scripts saved or deleted in the editor show up after returning to
		// this screen.
		populateList(currentDirectory.listFiles());
		super.onResume();
	}

	private void populateList(File[] files) {
		mStrings.clear();
		if (files != null) {
			Arrays.sort(files); // sort by filename

			try {
				Thread.sleep(10);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// "[..]" is offered everywhere except root_path, so the list itself gives no way above
			// the root.
			if (!currentDirectory.getAbsolutePath().equals(root_path)) mStrings.add("[..]");

			// add directory-names first
			for (File file : files)
				if (file.isDirectory()) mStrings.add(file.getName());

			// add fileName next
			for (File file : files) {
				if (!file.isDirectory() && accept_mimetype(file.getName())) mStrings.add(file.getName());
			}
		}

		adapter = new ListAdapter(this, mStrings, currentDirectory.getAbsolutePath());
		list.setAdapter(adapter);
	}

	private void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void upOneLevel() {
		// getParent is null at the filesystem root, and then currentDirectory stays unchanged.
		if (currentDirectory.getParent() != null) {
			currentDirectory = currentDirectory.getParentFile();
			populateList(currentDirectory.listFiles());
		}
	}
}
