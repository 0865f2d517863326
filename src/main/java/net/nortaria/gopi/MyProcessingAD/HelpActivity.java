/*
 * Shows the bundled help page from the app assets in a WebView that fills the screen without a
 * title bar. setFullScreen runs before setContentView because window features must be requested
 * before content is added.
 */
package net.nortaria.gopi.MyProcessingAD;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class HelpActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setFullScreen();

    super.onCreate(savedInstanceState);

    setContentView(R.layout.help);

    WebView webView = (WebView) findViewById(R.id.helpView);
    webView.loadUrl("file:///android_asset/help.html");
  }

  private void setFullScreen() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
}
