/*
 * Checks that RearrangeActivity stores a new row order after a drag, both for profiles opened from
 * MainActivity's menu and for scenarios opened directly with itemType 3. drag feeds the list a
 * press, move and release on one row's grabber. ordered reads the rows back through DbAdapter, so
 * the order is checked in the database, not only on screen.
 */
package com.zennolin.ProfileScheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zennolin.ProfileSchedulerPlus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** RearrangeActivity: rows dragged by their grabber, the new row_order stored. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRearrangeTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() {
		MainActivityTest.freshProcess();
	}

	/** Presses the grabber of row "from", moves over row "to" and lets go. */
	static void drag(Activity screen, int from, int to) {
		// Idles first so the list has laid out its rows; child views exist only for visible rows,
		// so from and to must be on screen.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		View row = list.getChildAt(from);
		View grabber = row.findViewById(R.id.imgGrabber);
		// x is the grabber's centre, since rows are dragged by it; y and y2 are the centres of the
		// source and target rows, in list coordinates.
		float x = row.getLeft() + grabber.getLeft() + grabber.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		float y2 = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one down time and are 50 ms apart, forming one continuous
		// gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y2, 0));
	}

	private List<String> ordered(String table, String column) {
		// A separate adapter, opened and closed here, reads what the activity stored.
		DbAdapter db = new DbAdapter(ctx).open();
		List<String> values = new ArrayList<String>();
		Cursor c = db.getAllRows(table, true);
		while (c.moveToNext())
			values.add(c.getString(c.getColumnIndex(column)));
		c.close();
		db.close();
		return values;
	}

	@Test
	public void profilesDraggedFromTheMainMenuKeepTheirNewOrder() {
		ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_rearrange);
		Intent intent = shadowOf(main).getNextStartedActivity();
		RearrangeActivity screen = Robolectric.buildActivity(RearrangeActivity.class, intent).setup().get();

		// Row 0 lands at index 2 and rows 1 and 2 move up one, so the profile that was first is
		// now third.
		drag(screen, 0, 2);
		// Back stores the order and ends the screen with RESULT_OK.
		screen.onBackPressed();

		List<String> order = Arrays.asList("Meeting", "Silent", "Normal", "Night", "Outdoor");
		assertEquals(order, ordered("profiles", "name"));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Passing the result back makes MainActivity reload its list, checked below by each item's
		// profile key.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		ListView list = (ListView) main.findViewById(android.R.id.list);
		for (int i = 0; i < order.size(); i++)
			assertEquals(order.get(i), ((Map) list.getAdapter().getItem(i)).get("profile"));
	}

	@Test
	public void rulesAreReorderedToo() {
		DbAdapter db = new DbAdapter(ctx).open();
		db.insertScenario("Work", "Meeting", true, "Normal", 1);
		db.insertScenario("Night", "Silent", true, "Normal", 2);
		db.close();

		// (the whitelist's and the places' drags: WhitelistTest, PlacesTest)
		Intent intent = new Intent(ctx, RearrangeActivity.class).putExtra("itemType", 3);
		RearrangeActivity screen = Robolectric.buildActivity(RearrangeActivity.class, intent).setup().get();
		// Moving row 1 to index 0 swaps the two scenarios.
		drag(screen, 1, 0);
		// The home button leaves the screen as back does, and the order is stored.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		// The rule engine walks the scenarios in this order, so "Night" now comes first.
		assertEquals(Arrays.asList("Night", "Work"), ordered("scenario", "scenario_label"));
	}
}
