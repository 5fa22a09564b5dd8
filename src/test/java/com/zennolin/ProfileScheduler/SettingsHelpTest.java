/*
 * Opens HelpActivity as a user does, from MainActivity's menu, and checks each action it offers:
 * the online help in its WebView, the share and rate intents, the quick-tip dialog and the About
 * page with its donate dialog. The helpers click a menu item or dialog button and then idle the
 * main looper, so the dialog or started activity that results is ready to read. Each test starts
 * from a fresh process state.
 */
package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Help, quick tips and About, opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest {

	/**
	 * Set by openHelp; menu acts on it, so every test opens help first.
	 */
	private HelpActivity help;

	@Before
	public void newProcess() {
		MainActivityTest.freshProcess();
	}

	private HelpActivity openHelp() {
		// A sticky battery state at 80% is sent first, so it is there when MainActivity starts.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_help);
		// HelpActivity is built from the intent MainActivity started, as the system would.
		help = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return help;
	}

	private void menu(int id) {
		shadowOf(help).clickMenuItem(id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog press(int which) {
		// Always acts on the most recent dialog and returns it, so the caller can check whether it
		// closed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private String tip() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_tip)).getText().toString();
	}

	@Test
	public void helpReadsOnlineSharesRatesAndShowsTips() {
		openHelp();
		help.findViewById(R.id.button_online).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) help.findViewById(R.id.webview);
		// Only the host of the loaded page is compared.
		assertEquals("sites.google.com", android.net.Uri.parse(shadowOf(web).getLastLoadedUrl()).getHost());
		// Help pages stay in the WebView; other hosts open in the browser.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sites.google.com/site/example/faq"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/page"));
		assertEquals("https://example.org/page", shadowOf(help).getNextStartedActivity().getDataString());

		menu(R.id.action_share);
		// The share action starts a chooser; the SEND intent is carried as its EXTRA_INTENT.
		Intent share = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.zennolin.ProfileScheduler&"));
		menu(R.id.action_rate);
		assertTrue(shadowOf(help).getNextStartedActivity().getDataString().endsWith("id=com.zennolin.ProfileScheduler&feature=search_result&write_review=true"));

		// Starting at the last tip makes the positive button wrap around to the first.
		HelpActivity.currentTip = BuildFlags.optionLabels.length - 1;
		menu(R.id.action_quicktips);
		assertEquals(help.getString(BuildFlags.optionLabels[BuildFlags.optionLabels.length - 1]), tip());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(help.getString(BuildFlags.optionLabels[0]), tip());
		// The negative button closes the tip dialog.
		assertFalse(press(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aboutShowsVersionMoreAppsAndDonate() {
		openHelp();
		menu(R.id.action_about);
		assertEquals("1.0", ((TextView) help.findViewById(R.id.version)).getText().toString());
		help.findViewById(R.id.more_apps).performClick();
		assertEquals(help.getString(R.string.market_url), shadowOf(help).getNextStartedActivity().getDataString());

		help.findViewById(R.id.donate).performClick();
		// Positive on the donate dialog opens the full version's store page.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(help.getString(R.string.full_version_market_url), shadowOf(help).getNextStartedActivity().getDataString());
		help.findViewById(R.id.donate).performClick();
		assertFalse(press(AlertDialog.BUTTON_NEGATIVE).isShowing());
		// Negative starts no activity.
		assertEquals(null, shadowOf(help).getNextStartedActivity());
	}
}
