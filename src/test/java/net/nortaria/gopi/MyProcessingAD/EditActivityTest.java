/*
 * Robolectric tests that open EditActivity on a freshly written sketch under external storage and
 * drive its buttons, text field and keys. Each test checks the outcome in the file contents, in
 * which button bars are visible, or in the save button's tint. Every test starts from open(),
 * which mounts storage, writes "old" to s.pde and launches the activity with that path in the
 * SPATH extra. The click, read and saveTint helpers reach views and files through the same
 * activity and folder that open() sets up.
 */
package net.nortaria.gopi.MyProcessingAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	private File dir;
	private EditActivity edit;
	private EditText text;

	/**
	 * Storage is marked mounted before the directory is resolved and the activity is built,
	 * because the activity loads s.pde while it is created: the first assertion of
	 * saveResetAndClear expects "old" already in the field.
	 */
	@Before
	public void open() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), "MyProcessing/edit");
		dir.mkdirs();
		File sketch = new File(dir, "s.pde");
		Files.writeString(sketch.toPath(), "old");
		edit = Robolectric.buildActivity(EditActivity.class,
				new Intent().putExtra("SPATH", sketch.getAbsolutePath())).setup().get();
		text = edit.findViewById(R.id.editText);
	}

	private void click(int id) {
		edit.findViewById(id).performClick();
	}

	private String read(String name) throws Exception {
		return Files.readString(new File(dir, name).toPath());
	}

	@Test
	public void saveResetAndClear() throws Exception {
		assertEquals("old", text.getText().toString());
		text.setText("new");
		click(R.id.saveButton);
		assertEquals("new", read("s.pde"));
		// A plain save must not leave a ".bak" copy beside the sketch.
		assertFalse(new File(dir, "s.pde.bak").exists());
		text.setText("junk");
		// Reset reloads the text from the file, so "junk" is replaced by the last saved "new".
		click(R.id.resetButton);
		assertEquals("new", text.getText().toString());
		click(R.id.clearButton);
		assertEquals("", text.getText().toString());
	}

	/**
	 * Sends a full press (down, then up) through the EditText, as a typed key would arrive, and
	 * then returns the tint that results.
	 */
	private int typeAndReadSaveTint(int keyCode) {
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return saveTint();
	}

	/**
	 * The save button's background must be a LayerDrawable whose first layer carries a
	 * PorterDuffColorFilter; otherwise the casts throw.
	 */
	private int saveTint() {
		LayerDrawable background = (LayerDrawable) edit.findViewById(R.id.saveButton).getBackground();
		return ((PorterDuffColorFilter) background.getDrawable(0).getColorFilter()).getColor();
	}

	@Test
	public void saveButtonIsTintedWhileTheTextDiffers() {
		// Typing one character makes the text differ from the file and sets one tint. Deleting
		// that character restores the loaded text and sets the other tint.
		assertEquals(0xFFB22222, typeAndReadSaveTint(KeyEvent.KEYCODE_A));
		assertEquals(0xFF696969, typeAndReadSaveTint(KeyEvent.KEYCODE_DEL));
	}

	@Test
	public void saveAsAddsPdeToRelativeNamesAndCancelShowsTheButtons() throws Exception {
		click(R.id.saveasButton);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.saveas_buttons).getVisibility());
		click(R.id.saCancelButton);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.buttons).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.saveas_buttons).getVisibility());
		EditText name = edit.findViewById(R.id.saPathText);
		name.setText("copy");
		click(R.id.saSaveButton);
		assertEquals("old", read("copy.pde"));
		name.setText("other.pjs");
		click(R.id.saSaveButton);
		assertEquals("old", read("other.pjs"));
	}

	@Test
	public void saveWithoutSdCardWritesNothingKeepsTheTintAndResetKeepsTheOldText() throws Exception {
		// Unmounting after launch makes the save fail. The file keeps "old", the tint still shows
		// unsaved text, and Reset reloads "old" over "changed".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		text.setText("changed");
		typeAndReadSaveTint(KeyEvent.KEYCODE_A);
		click(R.id.saveButton);
		assertEquals("old", read("s.pde"));
		assertEquals(0xFFB22222, saveTint());
		click(R.id.resetButton);
		assertEquals("old", text.getText().toString());
	}

	@Test
	public void failedWriteClosesTheSavingDialogAndKeepsTheTint() {
		typeAndReadSaveTint(KeyEvent.KEYCODE_A);
		click(R.id.saveasButton);
		((EditText) edit.findViewById(R.id.saPathText)).setText("s.pde/copy");
		click(R.id.saSaveButton);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0xFFB22222, saveTint());
	}
}
