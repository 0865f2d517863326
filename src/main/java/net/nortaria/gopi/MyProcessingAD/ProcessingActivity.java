/*
 * Runs a script file in a WebView. It concatenates an HTML head template from the assets, the
 * script text with its comments stripped, and a closing template. The page is loaded with
 * JavaScript enabled and with the script's folder as base URL. JavaScript alerts from the page
 * appear as toasts.
 */
package net.nortaria.gopi.MyProcessingAD;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProcessingActivity extends Activity {
	static final String PREFS_Zoom = "PREFS_Zoom";

	private WebView mWebView;
	private String spath;
	private int Default_zoomlevel = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setFullScreen();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.processing);

		Bundle bundle = getIntent().getExtras();
		spath = bundle.getString("SPATH");

		mWebView = (WebView) findViewById(R.id.webview);
		// setInitialScale takes a percentage, so 100 shows the page at its natural size.
		mWebView.setInitialScale(Default_zoomlevel);

		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);

		webSettings.setBuiltInZoomControls(true);
		webSettings.setLightTouchEnabled(true);

		mWebView.setClickable(true);
		mWebView.setFocusable(true);

		mWebView.setWebChromeClient(new MyWebChromeClient());

		webSettings.setLoadsImagesAutomatically(true);

		// Wrap the script (comments stripped) between the two HTML template halves
		String t1, t2, t3, baseurl;
		try {
			// Mode 0 returns the template text unchanged; only the script itself passes through
			// the comment stripper.
			t1 = getHTML(getAssets().open("processing/html/processingA.html"), 0);

			InputStream in = new FileInputStream(spath);
			t2 = getHTML(in, 1);
			in.close();

			t3 = getHTML(getAssets().open("processing/html/processingB.html"), 0);

			baseurl = "file://" + new File(spath).getParent() + "/";
			mWebView.loadDataWithBaseURL(baseurl, t1 + t2 + t3, "text/html", "utf-8", null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Shows alert text as a long toast instead of a dialog. It confirms the result and returns
	 * true so the page carries on without waiting for the user.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			Log.d(LOG_TAG, message);
			Toast.makeText(ProcessingActivity.this, message, Toast.LENGTH_LONG).show();
			result.confirm();
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private static final String LOG_TAG = "ProcessingActivity";

	public final static void webViewLoadData(WebView web, String html) {
	}

	/**
	 * Reads the whole stream into a string; with stripComments == 1 the // and /* *&#47;
	 * comments are removed, leaving "://" sequences intact.
	 */
	public static final String getHTML(InputStream is, int stripComments) {
		try {
			// The bytes are turned into text with the platform default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String retval = new String(buffer);
			if (stripComments == 1) {
				int state = 0, afterColon = 0, starSeen = 0;
				final StringBuilder buf = new StringBuilder(retval.length());

				for (char ch : retval.toCharArray()) {
					// States: 0 plain text, 1 after one '/', 2 inside a line comment, 3 inside a
					// block comment; afterColon marks a ':' (1) and the run of '/' kept after it (2);
					// starSeen marks a '*' seen inside a block.
					if (state == 0) {
						if (ch == ':') {
							afterColon = 1;
							buf.append(ch);
							continue;
						} else if (ch == '/') {
							state = 1;
							if (afterColon == 0) {
								continue;
							} else {
								// After ':' every '/' of the run that follows is kept, so "://"
								// and "file:///" stay whole.
								afterColon = 2;
								state = 0;
							}
						} else if (afterColon == 2) {
							afterColon = 0;
						}
					} else if (state == 1) {
						if (ch == '/') {
							state = 2;
							continue;
						} else if (ch == '*') {
							state = 3;
							continue;
						} else {
							// A single '/' not followed by '/' or '*' is written back before the
							// current character, so "a/b" stays "a/b".
							state = 0;
							buf.append('/');
						}
					} else if (state == 2) {
						// The newline that ends a line comment is dropped as well: "a // b\nc"
						// becomes "a c".
						if (ch == '\r' || ch == '\n') state = 0;
						continue;
					} else if (state == 3) {
						if (ch == '*') {
							starSeen = 1;
							continue;
						} else if (starSeen == 1) {
							if (ch == '/') {
								starSeen = state = 0;
								continue;
							}
						}
						starSeen = 0;
						continue;
					}
					buf.append(ch);
				}
				retval = buf.toString();
			}
			return retval;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
