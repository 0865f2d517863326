/*
 * Edits one script file whose path arrives in the "SPATH" intent extra. origScript holds the text
 * last read from or written to that path, and newScript holds the editor's current text. The save
 * button is tinted red while the two differ and its tint is removed once they match again. A path
 * ending in "new" opens an empty editor showing the save-as row. Saving there builds the file name
 * relative to the folder of that path.
 */
package net.nortaria.gopi.MyProcessingAD;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EditActivity extends Activity {
	EditText edittext;
	public String spath;
	/**
	 * Only changes after a successful load or write, so comparing against it tells whether the
	 * editor holds unsaved text.
	 */
	private String origScript = "";
	private String newScript = "";

	/**
	 * Command codes that processCommands switches on; the button listeners pass them in.
	 */
	private final int CLEAR_COMMAND = 1;
	private final int SAVE_COMMAND = 2;
	private final int RESET_COMMAND = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title-bar feature has to be requested before setContentView adds content, so this
		// call comes first.
		setFullScreen();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit);

		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		Bundle bundle = getIntent().getExtras();
		spath = bundle.getString("SPATH");

		// A new script starts with the save-as controls shown
		if (spath.endsWith("new"))
			saveasLayout();
		else {
			Toast.makeText(this, spath, Toast.LENGTH_LONG).show();
			buttonsLayout();
		}

		final View saveButton = findViewById(R.id.saveButton);
		View saveasButton = findViewById(R.id.saveasButton);
		View resetButton = findViewById(R.id.resetButton);
		View clearButton = findViewById(R.id.clearButton);
		View saCancelButton = findViewById(R.id.saCancelButton);
		View saSaveButton = findViewById(R.id.saSaveButton);
		final EditText saPathText = (EditText) findViewById(R.id.saPathText);
		edittext = (EditText) findViewById(R.id.editText);

		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processCommands(CLEAR_COMMAND);
				// Clearing leaves origScript alone, so the now-empty editor counts as unsaved and
				// gets the red tint.
				saveButton.getBackground().setColorFilter(0xFFB22222, PorterDuff.Mode.SRC_ATOP);
				saveButton.invalidate();
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processCommands(RESET_COMMAND);
				// Reset brings back the saved text, and PorterDuff DST keeps only the drawable's
				// own pixels, so the red tint disappears.
				saveButton.getBackground().setColorFilter(0xFF696969, PorterDuff.Mode.DST);
				saveButton.invalidate();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processCommands(SAVE_COMMAND);
				// A failed save leaves the unsaved tint as it is
				if (newScript.equals(origScript)) {
					saveButton.getBackground().setColorFilter(0xFF696969, PorterDuff.Mode.DST);
					saveButton.invalidate();
				}
			}
		});
		saveasButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveasLayout();
			}
		});
		saSaveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String upath = saPathText.getText().toString();

				// For example, with spath ".../MyProcessing/new" and the input "foo", the parent
				// folder gives ".../MyProcessing/foo". The extension check below then makes it
				// ".../MyProcessing/foo.pde".
				if (upath.startsWith("/")) spath = upath;
				else {
					String sd = new File(spath).getParent();
					spath = sd + "/" + upath;
				}
				// Names already ending in .pjs, .pde or .p are kept as typed; any other name gets
				// ".pde" appended.
				if (!spath.endsWith(".pjs") && !spath.endsWith(".pde") && !spath.endsWith(".p")) {
					spath = spath + ".pde";
				}
				processCommands(SAVE_COMMAND);
				// The normal button row comes back whether or not the write succeeded; only the
				// tint reflects the outcome.
				buttonsLayout();
				if (newScript.equals(origScript)) {
					saveButton.getBackground().setColorFilter(0xFF696969, PorterDuff.Mode.DST);
					saveButton.invalidate();
				}
			}
		});
		saCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonsLayout();
			}
		});

		// Highlight the save button while the text differs from the saved script
		edittext.setOnKeyListener(new View.OnKeyListener() {
			// Returning false leaves the key to the EditText's own handling, so typing still edits
			// the text.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				newScript = edittext.getText().toString();
				if (newScript.compareTo(origScript) != 0) {
					saveButton.getBackground().setColorFilter(0xFFB22222, PorterDuff.Mode.SRC_ATOP);
					saveButton.invalidate();
				} else {
					saveButton.getBackground().setColorFilter(0xFF696969, PorterDuff.Mode.DST);
					saveButton.invalidate();
				}
				return false;
			}
		});

		// The placeholder "new" path names no file, so nothing is read. A read failure is rethrown
		// unchecked.
		if (!spath.endsWith("new")) {
			// Load initial script into the editor
			InputStream in;
			try {
				in = new FileInputStream(spath);
				origScript = Utilities.readScript(in);
				newScript = origScript;
				edittext.setText(newScript);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Unlike the other screens this sets no fullscreen flag; it blurs whatever lies behind the
		// window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}

	/**
	 * Exactly one of the two button rows is visible at a time; saveasLayout below swaps them the
	 * other way.
	 */
	private void buttonsLayout() {
		LinearLayout bLayout = (LinearLayout) findViewById(R.id.buttons);
		LinearLayout saLayout = (LinearLayout) findViewById(R.id.saveas_buttons);
		bLayout.setVisibility(View.VISIBLE);
		saLayout.setVisibility(View.GONE);
	}

	private void saveasLayout() {
		LinearLayout bLayout = (LinearLayout) findViewById(R.id.buttons);
		LinearLayout saLayout = (LinearLayout) findViewById(R.id.saveas_buttons);
		bLayout.setVisibility(View.GONE);
		saLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * SAVE copies newScript into origScript only when writeScript reports success. Callers compare
	 * the two afterwards to see whether the save went through. RESET and CLEAR update the editor
	 * and newScript together so later comparisons see the same text.
	 */
	public void processCommands(int command) {
		switch (command) {
		case CLEAR_COMMAND:
			edittext.setText("");
			newScript = "";
			break;
		case SAVE_COMMAND:
			newScript = edittext.getText().toString();
			if (Utilities.writeScript(this, newScript, spath)) {
				origScript = newScript;
			}
			break;
		case RESET_COMMAND:
			newScript = origScript;
			edittext.setText(newScript);
			break;
		}
	}
}
