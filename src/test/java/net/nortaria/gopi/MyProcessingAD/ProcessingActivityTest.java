/*
 * Tests for ProcessingActivity. Running a sketch loads a WebView page made of template A, the
 * sketch with its comments removed and template B, with the sketch's folder as the base URL.
 * strip() passes 1 as getHTML's second argument, as sketch text is read here, while the templates
 * are read with 0.
 */
package net.nortaria.gopi.MyProcessingAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ProcessingActivityTest {
	private static String strip(String text) {
		return ProcessingActivity.getHTML(new ByteArrayInputStream(text.getBytes()), 1);
	}

	@Test
	public void runLoadsTheSketchWithoutCommentsBetweenTheTemplates() throws Exception {
		File sketch = new File(Environment.getExternalStorageDirectory(), "run.pde");
		Files.writeString(sketch.toPath(), "// a sketch\nsize(100, 100); /* grey */ link(\"http://x.org\");\n");
		ProcessingActivity run = Robolectric.buildActivity(ProcessingActivity.class,
				new Intent().putExtra("SPATH", sketch.getAbsolutePath())).setup().get();
		WebView web = run.findViewById(R.id.webview);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		String a = ProcessingActivity.getHTML(run.getAssets().open("processing/html/processingA.html"), 0);
		String b = ProcessingActivity.getHTML(run.getAssets().open("processing/html/processingB.html"), 0);

		assertEquals(a + "size(100, 100);  link(\"http://x.org\");\n" + b, page.data);
		// The base URL ends in "/" so relative references resolve inside the sketch's folder.
		assertEquals("file://" + sketch.getParent() + "/", page.baseUrl);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Finds a script that template A loads from the app's assets and checks that it is
		// bundled.
		Matcher js = Pattern.compile("file:///android_asset/([^\"]+\\.js)").matcher(a);
		assertTrue(js.find());
		assertTrue(run.getAssets().open(js.group(1)).available() > 0);

		boolean[] confirmed = { false };
		// The JsResult callback records whether the alert was confirmed.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, page.baseUrl, "hello", result));
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertTrue(confirmed[0]);
	}

	@Test
	public void getHtmlStripsCommentsOnly() {
		assertEquals("a / b", strip("a / b"));
		assertEquals("a; b", strip("a; // note\nb"));
		assertEquals("a b", strip("a /* note */b"));
		// Slashes that are not comments, whether alone or inside a string literal, pass through
		// unchanged.
		assertEquals("s = \"http://x\";", strip("s = \"http://x\";"));
	}
}
