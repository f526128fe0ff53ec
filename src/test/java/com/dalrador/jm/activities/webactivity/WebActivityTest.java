/*
 * Opens WebActivity with url and title extras and checks its WebView, menu and link handling
 * through Robolectric's WebView shadow. Progress changes and link overrides are fired by hand on
 * the clients the activity installed. The shadow's counters show which back, forward and reload
 * calls the menu made, and started Intents show what was handed to other apps.
 */
package com.dalrador.jm.activities.webactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrador.jm.AppTestSupport;
import com.dalrador.jm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTestSupport {

	private static final String URL = "https://journal.example/capa/jm";

	private static WebActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		// The activity reads the "url" and "title" keys; the title must become the screen title.
		intent.putExtra("url", URL).putExtra("title", "Edição Impressa");
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrlWithTitleFontAndProgressStrip() {
		WebActivity web = open();
		WebView view = web.findViewById(R.id.webview);
		// The first load must be exactly the url extra.
		assertEquals(URL, shadowOf(view).getLastLoadedUrl());
		assertEquals("Edição Impressa", web.getTitle().toString());
		assertTrue(web.getActionBar().isShowing());
		Typeface font = ((TextView) web.findViewById(R.id.loadText)).getTypeface();
		// The font is checked through the legacy Typeface shadow, whose description records the
		// asset path the typeface was created from.
		assertEquals("fonts/VERDANA.TTF", ((ShadowLegacyTypeface) Shadow.extract(font)).getFontDescription().getFamilyName());

		View strip = web.findViewById(R.id.pageProgressToolbar);
		// At 60 the page is still loading, so the strip shows; at 100 it must hide.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 60);
		assertEquals(View.VISIBLE, strip.getVisibility());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, strip.getVisibility());
	}

	@Test
	public void menuMovesThroughHistoryReloadsAndOpensTheBrowser() {
		WebActivity web = open();
		WebView view = web.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(view);
		View strip = web.findViewById(R.id.pageProgressToolbar);
		// Completing the first load makes the strip start hidden.
		shadow.getWebChromeClient().onProgressChanged(view, 100);

		shadowOf(web).clickMenuItem(R.id.menu_back);
		shadowOf(web).clickMenuItem(R.id.menu_forward);
		// With no history, back and forward must call neither goBack nor goForward.
		assertEquals(0, shadow.getGoBackInvocations() + shadow.getGoForwardInvocations());
		assertEquals(View.GONE, strip.getVisibility());

		// With two history entries, both back and forward become possible.
		shadow.pushEntryToHistory(URL);
		shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://journal.example/capa/ultimapagina");
		shadow.pushEntryToHistory("https://journal.example/capa/ultimapagina");
		// An ordinary link is loaded inside the WebView, and the new load shows the strip again.
		assertEquals("https://journal.example/capa/ultimapagina", shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, strip.getVisibility());
		shadowOf(web).clickMenuItem(R.id.menu_back);
		assertEquals(1, shadow.getGoBackInvocations());
		shadowOf(web).clickMenuItem(R.id.menu_forward);
		assertEquals(1, shadow.getGoForwardInvocations());

		shadowOf(web).clickMenuItem(R.id.menu_reload);
		assertEquals(1, shadow.getReloadInvocations());
		shadowOf(web).clickMenuItem(R.id.menu_open_browser);
		Intent browser = nextStarted(web);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser gets the url extra, not the page last followed.
		assertEquals(Uri.parse(URL), browser.getData());
	}

	@Test
	public void telDialsAndMailtoWritesToTheDecodedAddress() {
		WebActivity web = open();
		WebView view = web.findViewById(R.id.webview);
		// true means the WebView does not load the tel: link itself; the dial Intent carries the
		// number as the scheme-specific part.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:291000000"));
		Intent dial = nextStarted(web);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("291000000", dial.getData().getSchemeSpecificPart());

		// %40 is the percent-encoded @, and the Intent must carry the address decoded.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:redacao%40news.example"));
		Intent mail = nextStarted(web);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:redacao@news.example", mail.getData().toString());
		// Neither link replaced the page that was loaded.
		assertEquals(URL, shadowOf(view).getLastLoadedUrl());
	}
}
