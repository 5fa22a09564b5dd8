/*
 * Places the large and small home-screen widgets through the shadow AppWidgetManager, lets the
 * app's update broadcast draw them, and checks their text, colour and icon against the profile
 * activated through ProfileUpdater. place binds an id to a provider, asks the updater to redraw
 * all widgets and idles the main looper before reading the rendered view, so a widget shows only
 * the state that existed when it was placed or last redrawn. The tap tests follow the started
 * intents: the free edition opens the main screen, while the paid one opens the quick-action popup
 * or the profile dialog. The popup's four actions are replayed by building a new PopupActivity for
 * each action.
 */
package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

/** Home screen jobs 1-4: the two widgets, the widget tap and the quick-action popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
	private Application app;
	private ProfileUpdater helper;
	private ShadowAppWidgetManager widgets;
	/**
	 * Profile names are read from resources, so the expected widget text follows the resource
	 * language.
	 */
	private String normal, meeting, silent;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MainActivityTest.freshProcess();
		helper = ProfileUpdater.getInstance(app);
		helper.createDefaultProfiles();
		// The shadow is used both to bind widget ids and to read back the views the providers
		// rendered.
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		normal = app.getString(R.string.normal);
		meeting = app.getString(R.string.meeting);
		silent = app.getString(R.string.silent);
	}

	@After
	public void tearDown() {
		BuildFlags.ProEdition = false;
	}

	/** A widget placed by the host: bound to its provider, then drawn by the app's update broadcast. */
	private View place(Class<?> provider, int id) {
		widgets.bindAppWidgetId(id, new ComponentName(app, provider));
		helper.updateWidgets();
		// Without this idle, the update broadcast would not yet have been delivered and getViewFor
		// would return the old or an empty view.
		shadowOf(Looper.getMainLooper()).idle();
		return widgets.getViewFor(id);
	}

	private String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private Intent tap(View widget) {
		// widget_id is the clickable root in both layouts; clicking it fires its pending intent,
		// and idling lets the started activity be recorded.
		widget.findViewById(R.id.widget_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void largeWidgetShowsProfileRuleNextProfileAndColourAndFollowsChanges() {
		// The background colour is stored before activation so the large widget draws with it, and
		// the same value must come back from the ColorDrawable.
		app.getSharedPreferences("ACTIVE_PROFILE", 0).edit().putInt("widget_bg_color", 0xFF112233).commit();
		// Silent is activated with rule "Night", next profile Meeting and time 22:00; the widget
		// joins them as name, two spaces, the rule in brackets, a bar and the time, giving "Silent
		// (Night) | 22:00".
		helper.activateProfile(silent, meeting, "Night", 4, "22:00", false, true);
		shadowOf(Looper.getMainLooper()).idle();
		View widget = place(MyWidgetProvider.class, 11);
		assertEquals(silent + "  (Night) | 22:00", text(widget, R.id.text_now_profile));
		assertEquals(meeting, text(widget, R.id.text_next_profile));
		assertEquals(0xFF112233, ((ColorDrawable) widget.findViewById(R.id.widget_id).getBackground()).getColor());

		// A plain activation carries no rule, next profile or time.
		helper.activateProfile(normal, "", "", -1, "", false, true);
		shadowOf(Looper.getMainLooper()).idle();
		// Activation alone redraws the placed widget, so the view is fetched again to read the new
		// rendering.
		widget = widgets.getViewFor(11);
		// With no rule the line is the name plus one trailing space, and the next-profile row is
		// hidden.
		assertEquals(normal + " ", text(widget, R.id.text_now_profile));
		assertEquals(View.GONE, widget.findViewById(R.id.layout_next_profile).getVisibility());
	}

	@Test
	public void largeWidgetShowsTimeLeftOfRunningTimer() {
		// A 90-minute timer from Meeting back to Normal; a moment has passed by the time the
		// widget draws, so the remaining time shows as 1:29 rather than 1:30.
		ProfileTimer.getInstance(app).start(System.currentTimeMillis() + 90 * 60000L, "", meeting, normal);
		helper.activateProfile(meeting, "", app.getString(R.string.timer), -1, "", false, true);
		shadowOf(Looper.getMainLooper()).idle();
		View widget = place(MyWidgetProvider.class, 12);
		String now = text(widget, R.id.text_now_profile);
		assertTrue(now, now.startsWith(meeting + " ") && now.endsWith("1:29"));
		assertEquals(normal, text(widget, R.id.text_next_profile));

		// CountdownTickTimer redraws the widgets each minute while the timer runs.
		shadowOf(app).clearBroadcastIntents();
		// Advancing the looper clock one minute fires the tick, and any ACTION_APPWIDGET_UPDATE
		// broadcast sent after the clear counts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
	}

	@Test
	public void smallWidgetShowsIconAndName() {
		helper.activateProfile(silent, "", "", -1, "", false, true);
		shadowOf(Looper.getMainLooper()).idle();
		View widget = place(MySmallWidgetProvider.class, 21);
		assertEquals(silent, text(widget, R.id.text_now_profile));
		ImageView icon = (ImageView) widget.findViewById(R.id.profile_icon);
		// The icon must be built from the fourth entry of listIcons, which this test expects for
		// Silent.
		assertEquals(BuildFlags.listIcons[3], shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapOpensMainScreenInFreeEditionElsePopupOrProfileDialog() {
		// freshProcess left ProEdition false, so this first tap takes the free-edition path.
		View widget = place(MySmallWidgetProvider.class, 31);
		assertEquals(MainActivity.class.getName(), tap(widget).getComponent().getClassName());

		BuildFlags.ProEdition = true;
		// The same widget, placed while free, now leads to the popup, so the destination is chosen
		// when the tap is handled and not when the widget was drawn.
		Intent popup = tap(widget);
		assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
		assertTrue(popup.hasExtra("target_rect"));

		// With widgetPopupPref off, a paid-edition tap skips the popup and opens the profile
		// dialog directly.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("widgetPopupPref", false).commit();
		widget = place(MyWidgetProvider.class, 32);
		assertEquals(ProfileDialogActivity.class.getName(), tap(widget).getComponent().getClassName());
	}

	@Test
	public void quickActionsOpenProfileDialogThatActivatesOrLocks() {
		BuildFlags.ProEdition = true;
		// As the provider starts it, with the tapped widget's bounds that the launcher supplies.
		Intent start = new Intent(app, PopupActivity.class).putExtra("target_rect", new Rect(40, 300, 240, 380));
		ActivityController<PopupActivity> popup = Robolectric.buildActivity(PopupActivity.class, start).setup();
		// The popup is shown only after posted work runs, so the clock is advanced 100 ms before
		// checking it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(popup.get().quickAction.popupWindow.isShowing());
		ViewGroup tracks = (ViewGroup) popup.get().quickAction.rootView.findViewById(R.id.tracks);
		// Four actions in order: activate, timer, lock and open the main screen, as the steps
		// below check.
		assertEquals(4, tracks.getChildCount());

		// The first action finishes the popup and starts the profile dialog in plain activation
		// mode.
		tracks.getChildAt(0).performClick();
		assertTrue(popup.get().isFinishing());
		Intent profile = shadowOf(popup.get()).getNextStartedActivity();
		ProfileDialogActivity dialog = Robolectric.buildActivity(ProfileDialogActivity.class, profile).setup().get();
		clickProfile(dialog, silent);
		assertEquals(silent, app.getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", ""));
		assertFalse(app.getSharedPreferences("ACTIVE_PROFILE", 0).getBoolean("lock_profile", true));

		// Each later action needs a new popup, because the first one has finished.
		Intent timer = quickAction(start, 1);
		assertEquals(1, timer.getIntExtra("select_type", 0));
		dialog = Robolectric.buildActivity(ProfileDialogActivity.class, timer).setup().get();
		clickProfile(dialog, normal);
		// Item 1 of the duration list starts the timer and activates the chosen profile in the
		// same step.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(ProfileTimer.getInstance(app).isRunning());
		assertEquals(normal, app.getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", ""));

		// The third action opens the dialog in lock mode, so picking Meeting also sets
		// lock_profile.
		dialog = Robolectric.buildActivity(ProfileDialogActivity.class, quickAction(start, 2)).setup().get();
		clickProfile(dialog, meeting);
		assertEquals(meeting, app.getSharedPreferences("ACTIVE_PROFILE", 0).getString("name", ""));
		assertTrue(app.getSharedPreferences("ACTIVE_PROFILE", 0).getBoolean("lock_profile", false));

		// The last action opens the main screen instead of a dialog.
		assertEquals(MainActivity.class.getName(), quickAction(start, 3).getComponent().getClassName());
	}

	/** The popup opened again, the action at pos clicked: the screen it starts. */
	private Intent quickAction(Intent start, int pos) {
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, start).setup().get();
		// The same 100 ms delay as above, needed before the popup's views can be clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((ViewGroup) popup.quickAction.rootView.findViewById(R.id.tracks)).getChildAt(pos).performClick();
		return shadowOf(popup).getNextStartedActivity();
	}

	/**
	 * Package-private so other tests can click a dialog row by name; it searches the rows as
	 * HomeDialogTest's row does but performs the click itself, and throws AssertionError with the
	 * name when the row is absent.
	 */
	static void clickProfile(ProfileDialogActivity dialog, String name) {
		android.widget.ListView list = (android.widget.ListView) dialog.findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("profile"))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}
}
