package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

/**
 * Edits one whitelist entry: the contact's ringtone, ringtone and notification volumes, and
 * vibrate settings. Changes are written to the database in onPause, and only when changed is set.
 */
public class WhitelistSettings extends SettingsBaseActivity {
	/** onActivityResult()
	 * called when a sub-activity returns some data and we must handle it 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String ringtoneName = "";

		// if we returned OK
		if (resultCode == RESULT_OK) {
			// if this was a ringtone picker
			if (requestCode == 1) {
				// if data was passed
				if (data != null) {
					// The picker returns a null URI when silence was chosen, which the else branch
					// below handles.
					Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					String silentText = getString(R.string.silent);
					// if a ringtone was chosen
					if (uri != null) {
						// The ringtone is kept as a URI string, and an empty string stands for
						// silent.
						ringtone = uri.toString();
						// if it is the default ringtone
						if (RingtoneManager.isDefault(uri)) {
							// get the title of the default ringtone
							Ringtone tmp = RingtoneManager.getRingtone(this, Uri.parse(ringtone));
							String name = "";
							try {
								name = tmp.getTitle(this);
							}
							// the silent default can be null so add silent label if so
							catch (NullPointerException e) {
								name = getString(R.string.default_ringtone) + " (" + silentText + ")";
							}
						}
						else {
							// else if it is not the default, create the label
							Ringtone tmp = RingtoneManager.getRingtone(this, Uri.parse(ringtone));
							String title = tmp.getTitle(this);
							ringtoneName = title;
						}
					}
					else {
						// ringtone selected was silence
						ringtoneName = silentText;
						// The empty string is what gets passed to updateRingtone and saved with
						// the row as silent.
						ringtone = "";
					}
					// update the mapped ringtone
					ContactsHelper.updateRingtone(this, ringtone, Uri.parse(contactUri));
				}
			}
			else if (requestCode == 3) {
				// Request 3 returns new volumes. A missing extra keeps the current value.
				ringtoneVolume = data.getIntExtra("RINGTONE", ringtoneVolume);
				notifVolume = data.getIntExtra("NOTIFICATION", notifVolume);
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// A volume of -1 is shown as the current system stream level in brackets. For
				// example, ringtone -1 with the stream at 4 and notification 6 gives "...=(4),
				// ...=6".
				setSummaryText(volumeRow, getString(R.string.text_ringtone) + "=" + String.valueOf(ringtoneVolume == -1 ? "(" + am.getStreamVolume(AudioManager.STREAM_RING) + ")" : ringtoneVolume) + ", " + getString(R.string.text_notification) + "=" + String.valueOf(notifVolume == -1 ? "(" + am.getStreamVolume(AudioManager.STREAM_NOTIFICATION) + ")" : notifVolume));
			}
		}
	}

	/** showVibrateDialog()
	 * Show the alert dialog box for choosing the vibrate settings
	 */
	final void showVibrateDialog() {
		// create the dialog builder
		AlertDialog.Builder vibrateDialog = new AlertDialog.Builder(this);
		// inflate our alert layout
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.vibrate_layout, (ViewGroup)findViewById(R.id.layout_vibrate));

		// find the vibrate rows for clicking
		View ringtoneVibrateRow = v.findViewById(R.id.ringer_vibrate_pref);
		View notifVibrateRow = v.findViewById(R.id.notif_vibrate_pref);

		setTitleResource(ringtoneVibrateRow, R.string.incoming_call);
		setTitleResource(notifVibrateRow, R.string.notification);

		// The icons show the vibrate values held in the fields, so the dialog opens with the
		// current choice.
		setThreeStateIcon(ringtoneVibrateRow, ringtoneVibrate);
		setThreeStateIcon(notifVibrateRow, notifVibrate);
		
		ringtoneVibrateRow.setOnClickListener(new RingtoneVibrateClickListener(this));

		notifVibrateRow.setOnClickListener(new NotifVibrateClickListener(this));

		// set up stuff before showing the dialog
		vibrateDialog.setView(v); // inflated layout to use
		vibrateDialog.setTitle(getString(R.string.vibrate_pref)); // set title

		vibrateDialog.setPositiveButton(R.string.ok, new WhitelistVibrateOkListener(this));
		vibrateDialog.setNegativeButton(R.string.cancel, new WhitelistVibrateCancelListener(this));
		vibrateDialog.show();
	}
	
	/**
	 * Set later by the whitelist dialog's button listeners, then returned to the caller by
	 * finishWithResult.
	 */
	boolean whitelistSelect = false;
	/** showWhitelistDialog()
	 * Show the dialog box to ask user if the whitelist should be selected automatically
	 */
	final boolean showWhitelistDialog() {
		// create the dialog box
		AlertDialog.Builder whitelistDialog = new AlertDialog.Builder(this);
		whitelistDialog.setTitle(getString(R.string.whitelist));
		whitelistDialog.setMessage(R.string.auto_select_whitelist_msg);
		// require user to press a button to dismiss
		whitelistDialog.setCancelable(false)
		// the positive button clicked action
		.setPositiveButton(getString(R.string.yes), new WhitelistAutoSelectYesListener(this))
		.setNegativeButton(getString(R.string.no), new WhitelistAutoSelectNoListener(this));
		// display the dialog
		whitelistDialog.show();
		
		// show() returns at once, so this is the value held before the user answers.
		return whitelistSelect;
	}

	/**
	 * Hands the contact name and the auto-select choice back to the starting activity, then
	 * closes.
	 */
	final void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("profile_whitelist", contactName);
		intent.putExtra("profile_whitelist_select", whitelistSelect);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private int rowId;
	private DbAdapter database;
	private TextView contactText;
	private ImageView contactImage;
	private View volumeRow;
	View vibrateRow;

	// set if a setting was changed
	boolean changed = false;
	/**
	 * Decides insert or update in onPause. It is cleared after the first insert, so a later pause
	 * does not insert a second row.
	 */
	boolean isNewContact;

	/** updateLabels (private)
	 * set the titles of the volume and vibrate rows
	 */
	private void updateLabels() {
		setTitleResource(volumeRow, R.string.volume_pref);
		setTitleResource(vibrateRow, R.string.vibrate_pref);
	}

	private String contactUri;
	private String contactName;
	/**
	 * Stays -1 until it is taken from the row count for a new entry or from the stored row_order.
	 */
	private int order = -1;
	private int contactType;
	/**
	 * These defaults apply to a new contact and are overwritten from the row for an existing one.
	 */
	int ringtoneVolume = 5;
	int notifVolume = 5;
	int ringtoneVibrate = 0;
	int notifVibrate = 0;
	// the current ringtone we are using for the contact
	private String ringtone = "";

	/** onCreate()
	 * called on first creation of activity (like constructor)
	 */
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Orientation and theme are set before setContentView so the layout is inflated with them.
		if (sharedPref.getBoolean("orientationPref", false)) {
			// use device orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else {
			// use vertical orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Any stored value other than "0" selects the magenta theme.
		if (sharedPref.getString("themeColorPref", "0").equals("0"))
			setTheme(R.style.CyanTheme);
		else
			setTheme(R.style.MagentaTheme);

		setContentView(R.layout.whitelist_setting_layout);
		// setup our view items on the screen
		contactText = (TextView)findViewById(R.id.whitelist_contact);
		// create the image view for contact photo
		contactImage = (ImageView)findViewById(R.id.whitelist_contact_image);
		// create the title rows for clicking
		volumeRow = (View)findViewById(R.id.whitelist_vol);
		vibrateRow = (View)findViewById(R.id.whitelist_vibrate);

		// setup our database access object
		database = new DbAdapter(this);

		// open our database for use
		try {
			database.open();
		}
		catch (SQLException e) {}

		Intent intent = getIntent();
		String name = intent.getStringExtra("contact");
		String uri = intent.getStringExtra("contact_uri");
		// Type 1 is the only type whose ringtone and photo are read from the contacts URI. Types 0
		// and 2 use fixed thumbnails.
		contactType = intent.getIntExtra("contact_type", 1);
		// When the extra is absent, the entry is treated as new.
		isNewContact = intent.getBooleanExtra("isNew", true);

		String silentText = getString(R.string.silent);

		// if this is a new contact
		if (isNewContact) {
			// A new entry takes its URI and name from the intent. An existing one takes them from
			// its database row.
			contactUri = uri;
			contactName = name;
			// get the current ringtone for the contact
			if (contactType == 1)
				ringtone = ContactsHelper.getCustomRingtone(this, Uri.parse(uri));
			
			// if there is no custom ringtone, use the default ringtone
			if (ringtone.equals(""))
				ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
			
			if (!ringtone.equals("")) {
				// get a ringtone reference for the contact
				Ringtone tmp = RingtoneManager.getRingtone(this, Uri.parse(ringtone));
				// create the label
				String title = "= ";
				try {
					title = tmp.getTitle(this);
				}
				// if it was null, that is a silent sound
				catch (NullPointerException e) {
					title = getString(R.string.default_ringtone) + " (" + silentText + ")";
				}
			}
			// A new entry goes at the end of the list. With 3 rows present, order becomes 3.
			order = database.countRows("whitelist");
		}
		// else this is existing contact
		else {
			// get the row
			Cursor c = database.getWhitelistByContact(uri);
			
			// With no cursor, every field keeps its default value.
			if (c != null) {
				try {
					// if the contact was found
					if (c.moveToFirst()) {
						// get the saved fields
						rowId = c.getInt(c.getColumnIndex("_id"));
						// A stored order of -1 falls back to the row id.
						order = c.getInt(c.getColumnIndex("row_order"));
						// if it was a new one with no order
						if (order == -1)
							order = rowId;
						contactUri = c.getString(c.getColumnIndex("contact"));
						contactName = c.getString(c.getColumnIndex("display_name"));
						ringtoneVolume = c.getInt(c.getColumnIndex("ringtone_vol"));
						ringtoneVibrate = c.getInt(c.getColumnIndex("ringtone_vibrate"));
						notifVolume = c.getInt(c.getColumnIndex("notif_vol"));
						notifVibrate = c.getInt(c.getColumnIndex("notif_vibrate"));
						
						String r = c.getString(c.getColumnIndex("ringtone"));
						ringtone = r;
						
						if (!ringtone.equals("")) {
							// get a ringtone reference for the contact
							Ringtone tmp = RingtoneManager.getRingtone(this, Uri.parse(ringtone));
							// create the label
							String title = "= ";
							try {
								title = tmp.getTitle(this);
							}
							// if it was null, that is a silent sound
							catch (NullPointerException e) {
								title = getString(R.string.default_ringtone) + " (" + silentText + ")";
							}
						}
					}
				}
				// close the cursors if they are open
				catch (Exception e) {} finally {
					// An exception while reading leaves the remaining fields at their defaults.
					// The cursor is closed either way.
					c.close();
				}
			}
		}

		// update the UI labels
		updateLabels();

		// The label uses the name from the intent, even for an existing entry.
		contactText.setText(name);
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		setSummaryText(volumeRow, getString(R.string.text_ringtone) + "=" + String.valueOf(ringtoneVolume == -1 ? "(" + am.getStreamVolume(AudioManager.STREAM_RING) + ")" : ringtoneVolume) + ", " + getString(R.string.text_notification) + "=" + String.valueOf(notifVolume == -1 ? "(" + am.getStreamVolume(AudioManager.STREAM_NOTIFICATION) + ")" : notifVolume));
		String ringerStatus = ProfileUtils.buildRingerStatus(this, ringtoneVibrate, notifVibrate);
		setSummaryText(vibrateRow, ringerStatus);
		
		// 0 means an unknown contact, 2 a group, and anything else loads the photo from the
		// contact URI.
		if (contactType == 0)
			contactImage.setImageResource(R.drawable.ic_thumbnail_unknown_contact);
		else if (contactType == 2)
			contactImage.setImageResource(R.drawable.ic_thumbnail_group_contact);
		else
			contactImage.setImageBitmap(ContactsHelper.getContactPhoto(this, Uri.parse(uri)));

		// set up our click listeners for each field
		volumeRow.setOnClickListener(new WhitelistVolumeClickListener(this));
		vibrateRow.setOnClickListener(new WhitelistVibrateRowClickListener(this));
		
		// The inflater comes from the action bar's themed context, so the done and discard view
		// matches the bar's styling.
		final LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View customActionBarView = inflater.inflate(R.layout.actionbar_custom_view_done_discard, null);
		customActionBarView.findViewById(R.id.actionbar_done).setOnClickListener(new SaveSettingsClickListener(this));
		customActionBarView.findViewById(R.id.actionbar_discard).setOnClickListener(new CancelSettingsClickListener(this));
		// Show the custom action bar view and hide the normal Home icon and title.
		final ActionBar actionBar = getSupportActionBar();
		// The mask covers home and title but only custom is set, so home and title are turned off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
            | ActionBar.DISPLAY_SHOW_HOME
            | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** onDestroy()
	 * when activity is completely removed completely from memory (by user swiping away or OS recycle)
	 */
	@Override
	protected void onDestroy() {
		// Nulling the field after closing stops a second close.
		if (database != null) {
			database.close();
			database = null;
		}
		super.onDestroy();
	}

	/** onPause()
	 * callback called when the user/dialog moves away from this activity.
	 */
	@Override
	protected void onPause() {
		// Saving here covers leaving the screen by any route, including done, back and switching
		// apps.
		super.onPause();

		// save now before we exit
		if (changed) {
			if (isNewContact) {
				// add the new whitelist to database
				database.insertWhitelist(contactUri, contactName, true, ringtoneVolume, notifVolume, ringtoneVibrate, notifVibrate, ringtone, "", order, contactType);
				isNewContact = false;
			}
			else {
				// update the existing whitelist in database
				database.updateWhitelist(rowId, contactUri, contactName, true, ringtoneVolume, notifVolume, ringtoneVibrate, notifVibrate, ringtone, "", order, contactType);
			}
		}
	}
}
