/*
 * Shows the entries of the local "whitelist" table as a list, each with a contact name, a photo
 * and a summary of its ringer and notification volume and vibrate values, and lets the user add,
 * edit, delete and rearrange entries. reloadWhitelist shows the action-bar spinner and hands
 * loading to WhitelistLoadTask. loadWhitelistItems rebuilds whitelistItems from the table, while
 * the adapter displays adapterData. Adding goes from the menu through an optional tip dialog and
 * the type dialog to onAddTypeSelected, then to the contact picker (request 1001) or the settings
 * screen (request 1000), and onActivityResult handles their results. Item taps first call
 * selectItem, which fills shared fields that the click handlers read right after.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.zennolin.ProfileSchedulerPlus.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements SimpleAdapter.ViewBinder so that setViewValue can place the Bitmap stored under
 * "contact_picture" into the row's ImageButton.
 */
public class WhitelistActivity extends android.support.v7.app.ActionBarActivity implements SimpleAdapter.ViewBinder {
    /**
     * Created only in setupAds, so it stays null in the pro build.
     */
    private com.google.ads.AdView    adView;
    /**
     * The SimpleAdapter is built over this list in onCreate, so rows appear on screen only when
     * they are in adapterData. whitelistItems is a separate list that loadWhitelistItems fills.
     */
    ArrayList<HashMap<String, Object>> adapterData;
    ArrayList<HashMap<String, Object>> whitelistItems;
    private ListView listView;
    /**
     * Static, so it is shared by every instance of this activity and replaced in each onCreate.
     */
    static SimpleAdapter listAdapter; 
    DbAdapter profileDatabase;
    android.support.v7.view.ActionMode actionMode;
    
    /* whitelist variables */
    String contactId, displayName, contactUri;
    /**
     * Together with contactId, displayName and contactUri above, this is overwritten by selectItem
     * on each tap or long press. The click handlers read these fields immediately after that call.
     */
    int contactType;
    /**
     * Reset at the start of each loadWhitelistItems. It is set when a type-0 row has no contact
     * info, and onAddTypeSelected uses it to refuse a second unknown entry.
     */
    private boolean unknownContactExists = false;
    /**
     * Copied from the settings screen's result extra in onActivityResult before
     * addProfileWhitelist runs, and passed into every profile link row that call inserts.
     */
    private boolean profileWhitelistSelect = false;
    
    /**
     * Reads the row map that loadWhitelistItems built. The values read here were stored as
     * Strings, so the casts hold; the Bitmap under "contact_picture" is never read. A contact_type
     * text such as "2" parses to 2, and a text that is not a number would throw
     * NumberFormatException.
     */
    final void selectItem(AdapterView parent, int position) {
        HashMap<String, String> data = (HashMap<String, String>) parent.getItemAtPosition(position);
        contactId = (String)data.get("id");
        displayName = (String)data.get("display_name");
        contactUri = (String)data.get("contact_uri");
        String contactTypeText = (String)data.get("contact_type");

        // An empty contact type is treated as an individual contact
        Log.d("DEBUG", "contact type:" +contactTypeText);
        if (!contactTypeText.equals("")) {
            contactType	= Integer.parseInt(contactTypeText);
        } else {
            contactType = 1;
        }
    }
    
    /**
     * Request code 1000 routes the result to the first case of onActivityResult. isNew is true for
     * adds and false for edits from an item tap. type is 0 for unknown, 1 for an individual and 2
     * for a group, matching the add dialog order.
     */
    final void openSettings(String contactName, String uri, int type, boolean isNew) {
        Intent whitelistSettingsIntent  = new Intent(this, WhitelistSettings.class);
        whitelistSettingsIntent.putExtra("contact", contactName);
        whitelistSettingsIntent.putExtra("contact_uri", uri);
        whitelistSettingsIntent.putExtra("isNew", isNew);        
        whitelistSettingsIntent.putExtra("contact_type", type);

        startActivityForResult(whitelistSettingsIntent, 1000);
    }
    
    /**
     * The id text is parsed before the dialog is built, so a non-numeric id throws here and no
     * dialog appears. Because the dialog is not cancelable, only the two buttons close it, and
     * rows are deleted only on OK.
     */
    final void confirmDelete(String id) {
        final int _id = Integer.parseInt(id);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.delete_whitelist_dialog_title));
        String msg = getString(R.string.confirm_delete_whitelist_msg);
        dialogBuilder
        .setMessage(msg)
        .setCancelable(false)
        .setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // The whitelist row is removed first, then the profile links grouped under the
                // same id, and then the list is rebuilt from the database.
                profileDatabase.deleteById("whitelist", _id);
                profileDatabase.deleteWhitelistByGroupId(_id);
                Toast.makeText(WhitelistActivity.this,"Deleted" , Toast.LENGTH_SHORT).show();
                reloadWhitelist();
            }
        }) 
        .setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });
        dialogBuilder.show();       
    }

    /**
     * Deletes the entry at this list position and its profile links, then reloads the list.
     */
    final void removeItem(int position) {
        // The id is stored as a String by loadWhitelistItems. position indexes adapterData, the
        // list the adapter shows, not whitelistItems.
        int _id = Integer.parseInt((String) adapterData.get(position).get("id"));
        profileDatabase.deleteById("whitelist", _id);
        profileDatabase.deleteWhitelistByGroupId(_id);
        reloadWhitelist();
    }

    /**
     * Runs only when no profile whitelist rows exist yet for this contact, which the settings
     * screen returns by display name. It then inserts one row for each pairing of a whitelist row
     * with that name with a profile. For example, 2
     * matching whitelist rows and 3 profiles give 6 inserts. Exceptions are swallowed, so rows
     * inserted before a failure remain, and both cursors are closed in finally.
     */
    private void addProfileWhitelist(String contactName) {
        if(!profileDatabase.existsWhitelistName(contactName)) {
            Cursor cursor = profileDatabase.getWhitelistByDisplayName(contactName);
            if(cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            Cursor profileCur;
                            // These three values from the whitelist row are copied into every link
                            // row inserted for it, so the links keep that row's order and type.
                            int whitelistId = cursor.getInt(cursor.getColumnIndex("_id"));
                            int rowOrder = cursor.getInt(cursor.getColumnIndex("row_order"));
                            int contactType = cursor.getInt(cursor.getColumnIndex("contact_type"));     
                            // The profiles cursor is opened again for each matching whitelist row,
                            // which produces the row-by-profile pairing described above.
                            profileCur = profileDatabase.getAllRows("profiles", false);
                            if(profileCur != null) {
                                try {
                                    if (profileCur.moveToFirst()) {
                                        do {
                                            String profileName = profileCur.getString(profileCur.getColumnIndex("name"));
                                            String rowid = profileDatabase.insertProfileWhitelist(whitelistId, profileName, contactName, profileWhitelistSelect, rowOrder, contactType);
                                            Log.d("DEBUG", "add whitelist profile:" +rowid);
                                        } while (profileCur.moveToNext());
                                    }
                                } catch(Exception e) {
                                
                                } finally {
                                    profileCur.close();
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch(Exception e) {
                
                } finally {
                    cursor.close();
                }
            }
        }
    }
    
    /**
     * Scans every whitelist row and compares display_name with equals, which is exact and
     * case-sensitive, so "Bob" and "bob" do not match. On the first match it shows a toast and
     * stops scanning. It returns false when the cursor is null or empty.
     */
    final boolean nameExists(String contactName) {
        boolean nameExists = false;
        Cursor cur = profileDatabase.getAllRows("whitelist", false);
        if( cur != null ) {
            try {
                if (cur.moveToFirst()) {
                    do {
                        String name = cur.getString(cur.getColumnIndex("display_name"));
                        if( name.equals(contactName) ) {
                            Toast.makeText(WhitelistActivity.this,
                                    contactName + " " + getString(R.string.name_exist_dialog_msg),
                                    Toast.LENGTH_SHORT).show();
                            nameExists = true;
                            break;
                        }                    
                    } while (cur.moveToNext());
                }
            } catch(Exception e) {
                
            } finally {
                cur.close();
            }
        }   
        return nameExists;
    }

    /**
     * Uses reflection to set ViewConfiguration's private static field sHasPermanentMenuKey to
     * false, so the action bar shows its overflow button even on devices with a hardware menu key.
     * Because the field is static, the config instance passed to setBoolean does not matter. If
     * the field is absent or inaccessible, the stack trace is printed and the menu behaves as the
     * device decides.
     */
    private void forceOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Needs setContentView to have run first, because it looks up main_layout and appends the
     * banner as that layout's last child. onCreate calls it only when not in the pro edition.
     */
    private void setupAds() {
        adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout adLayout    = (LinearLayout) findViewById(R.id.main_layout);
        
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest); 
    }
    
    /**
     * The indeterminate progress feature must have been requested in onCreate before
     * setContentView for this spinner call to take effect. The load itself is handed to
     * WhitelistLoadTask with this activity.
     */
    final void reloadWhitelist() {
        try {
            setSupportProgressBarIndeterminateVisibility(true);
            new WhitelistLoadTask(this).execute();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The position of each label in items is the index passed to onAddTypeSelected, so reordering
     * these labels changes which add path each one starts.
     */
    final void showContactTypeDialog() {
        final CharSequence[] items = { getString(R.string.unknown),
                getString(R.string.individual), getString(R.string.group) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.whitelist);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                onAddTypeSelected(i);     
            }
        });
        builder.show(); 
    }
    
    
    /**
     * Builds one display map per whitelist row. A stored volume or vibrate value of -1 is shown as
     * the device's current value in parentheses instead of a fixed value.
     */
    final void loadWhitelistItems() {
        unknownContactExists = false;
        int ringerVibrate, systemNotificationVibrate;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // AudioManager reports vibrate settings as VIBRATE_SETTING_OFF (0), ON (1) or ONLY_SILENT
        // (2). On Jelly Bean or later the ringer value is replaced by
        // Settings.System.VIBRATE_WHEN_RINGING, and if that read throws, the AudioManager value
        // stays.
        ringerVibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        systemNotificationVibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
        
        if (ProfileUtils.isJellyBeanOrLater()) {
            try {
                ringerVibrate = Settings.System.getInt(getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // The list is cleared before the cursor is checked, so a null cursor leaves it empty
        // rather than stale.
        Cursor cur = profileDatabase.getAllRows("whitelist", true);
        whitelistItems.clear();
        // This default thumbnail is decoded once. Every row overwrites contactPhoto in one of the
        // branches below, so no row inherits the previous row's photo.
        Bitmap contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ic_thumbnail_contact);
        if (cur != null) {
            try {

                if (cur.moveToFirst()) {
                    do {
                        HashMap<String, Object> data     = new HashMap<String, Object>();
                        String id = String.valueOf(cur.getInt(cur.getColumnIndex("_id")));
                        String uri = cur.getString(cur.getColumnIndex("contact"));
                        String contactName = cur.getString(cur.getColumnIndex("display_name"));
                        int contactType = cur.getInt(cur.getColumnIndex("contact_type"));
                        int ringVol = cur.getInt(cur.getColumnIndex("ringtone_vol"));    
                        int ringVibrate = cur.getInt(cur.getColumnIndex("ringtone_vibrate"));   
                        int notificationVol = cur.getInt(cur.getColumnIndex("notif_vol"));   
                        int notificationVibrate = cur.getInt(cur.getColumnIndex("notif_vibrate"));  
                        cur.getString(cur.getColumnIndex("ringtone"));

                        
                        /* Look up the contact's name and photo */
                        ContactInfo ci = ContactsHelper.getContactInfo(this, Uri.parse(uri));
                        // When the contacts lookup succeeds, the live contact name and photo
                        // replace the stored display_name. Otherwise the stored name is kept and a
                        // thumbnail is chosen by type.
                        if (ci != null) {
                            contactName = ci.getName();
                            contactPhoto = ci.getPhoto();
                        } else {
                            /* Otherwise pick a thumbnail by contact type */
                            if (contactType == 0) {
                                // Only an unknown row without contact info raises the flag that
                                // blocks adding a second unknown entry.
                                contactPhoto = BitmapFactory.decodeResource(
                                        this.getResources(), R.drawable.ic_thumbnail_unknown_contact);
                                /* Prevent duplicate unknown numbers */
                                unknownContactExists = true;
                            } else if (contactType == 2) {
                                contactPhoto = BitmapFactory.decodeResource(this
                                        .getResources(), R.drawable.ic_thumbnail_group_contact);
                            } else {
                                contactPhoto = BitmapFactory.decodeResource(this
                                        .getResources(), R.drawable.ic_thumbnail_contact);
                            }
                        }

                        String ringerVol;
                        String ringerVibrateText = getString(R.string.state_on);
                        String notificationVibrateText = getString(R.string.state_on);

                        // 0 shows off and 1 shows on. -1 shows the device setting in parentheses,
                        // for example "(on)" when VIBRATE_WHEN_RINGING is 1. Any other stored
                        // value keeps the default on text.
                        if (ringVibrate == 0) {
                            ringerVibrateText = getString(R.string.state_off);
                        } else if (ringVibrate == 1) {
                            ringerVibrateText = getString(R.string.state_on);
                        } else if (ringVibrate == -1) {
                            ringerVibrateText = "(" + ((ringerVibrate == 1) ? getString(R.string.state_on) : 
                                    getString(R.string.state_off)) + ")";
                        }

                        if (notificationVibrate == 0) {
                            notificationVibrateText = getString(R.string.state_off);
                        } 
                        // Same mapping as the ringer. For -1, only a device value of 1 counts as
                        // on, so a notification vibrate setting of 2 (only silent) displays
                        // "(off)".
                        if (notificationVibrate == 1) {
                            notificationVibrateText = getString(R.string.state_on);
                        } else if (notificationVibrate == -1) {
                            notificationVibrateText = "(" + ((systemNotificationVibrate == 1) ? getString(R.string.state_on) : 
                                    getString(R.string.state_off)) + ")";
                        }
    
                        // For -1 the current STREAM_RING volume is shown. For example, a ring
                        // volume of 5 gives "(5)", while a stored 4 gives "4".
                        if (ringVol == -1) {                   
                            int ring = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                            ringerVol = "(" + ring + ")";   
                        } else {
                            ringerVol = String.valueOf(ringVol);
                        }

                        String notificationVolText;
                        if (notificationVol == -1) {                   
                            int notification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                            notificationVolText = "(" + notification + ")";   
                        } else {
                            notificationVolText = String.valueOf(notificationVol);
                        }
                        
                        // For example, ring volume -1 with the device at 5 and a notification
                        // volume of 3 yield the volume label followed by ": (5) | 3".
                        final String volumeStates = getString(R.string.volume_pref) + ": " 
                        + ringerVol + " | " + notificationVolText;

                        final String vibrateStates = getString(R.string.vibrate_pref) + ": " 
                        + ringerVibrateText + " | " + notificationVibrateText;
                        
                        /* add to list data */
                        data.put("id", id);
                        // These keys are the ones selectItem reads back and the ones the adapter
                        // maps in onCreate. Every value is a String except contact_picture, which
                        // setViewValue binds as a Bitmap.
                        data.put("contact_uri", uri);
                        data.put("display_name", contactName);
                        data.put("contact_type" , String.valueOf(contactType));
                        data.put("volume_value" , volumeStates);
                        data.put("vibrate_value" , vibrateStates);
                        data.put("contact_picture", contactPhoto);
                        whitelistItems.add(data);                    

                    } while (cur.moveToNext());
                }
            } catch(Exception e) {
                // If a row fails, the rows added before it remain in whitelistItems and the cursor
                // is still closed in finally.
                e.printStackTrace();
            } finally {
                cur.close();
            }
        }
    }

    /**
     * Gathers group titles from the contacts provider into a HashSet, so a title that appears in
     * several accounts is listed once and the display order is not fixed. Choosing a group
     * resolves a contacts Uri for that title and opens the settings screen as a new type-2 entry.
     * With no groups, only a toast is shown.
     */
    private void showGroupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Cursor groupCursor = ContactsHelper.getGroupsCursor(this);
        Set<String> groups = new HashSet<String>();
        try {
            if (groupCursor != null) {
                if (groupCursor.moveToFirst()) {
                    do {
                        String groupName = groupCursor.getString(groupCursor.getColumnIndex(
                                ContactsContract.Groups.TITLE));
                        groups.add(groupName);
                    } while (groupCursor.moveToNext());
                }
                groupCursor.close();
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (groupCursor != null) {
                groupCursor.close();
            }
        }

        // The set is copied into a final array because the dialog needs an array and the click
        // listener looks up the chosen title by index.
        final String[] groupNames = new String[groups.size()];
        int i = 0;
        for (String g : groups) {
            groupNames[i] = g;
            i++;
        }

        if (!groups.isEmpty()) {
            builder.setSingleChoiceItems(groupNames, -1, new DialogInterface.OnClickListener(){
                // A field of the listener, replaced on each click before being passed to
                // openSettings.
                String listUri = null;
                @Override
                public void onClick(DialogInterface dialog, int groupIndex) {
                    dialog.dismiss();
                    listUri = ContactsHelper.getGroupContactsUri(
                            WhitelistActivity.this, groupNames[groupIndex]);
                    openSettings(groupNames[groupIndex], listUri, 2, true);
                }
            });
            builder.setTitle(getString(R.string.group));
            builder.show();
        } else {
            Toast.makeText(this, getString(R.string.no_group_contact), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * With zero whitelist rows it shows a toast only. Otherwise RearrangeActivity opens with
     * request code 2, and onActivityResult reloads the list when that screen returns RESULT_OK.
     */
    private void openRearrange() {
        int whitelistCount = profileDatabase.countRows("whitelist");
        if (whitelistCount == 0) {              
            Toast.makeText(this, getString(R.string.nothing_rearrange), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, RearrangeActivity.class);
            intent.putExtra("itemType", 4);    // 4 is for whitelists
            startActivityForResult(intent, 2); 
        }
    }      
    
    /**
     * The limits are checked before the add type. Without ProEdition, 3 or more rows
     * always show the buy dialog. Because that branch comes first, the 50-row cap is only
     * reachable when ProEdition is true. Types 0, 1 and 2 match the order of the items
     * in showContactTypeDialog.
     */
    protected void onAddTypeSelected(int addType) {
        int whitelistCount = profileDatabase.countRows("whitelist");
        // For example, a count of 2 without ProEdition passes this check and the add continues,
        // while a count of 3 shows the buy dialog.
        if(!BuildFlags.ProEdition && whitelistCount >= 3) {
            AlertDialog.Builder whitelistLimitDialog = new AlertDialog.Builder(this);
            whitelistLimitDialog.setTitle(getString(R.string.whitelist));
            whitelistLimitDialog.setMessage(R.string.whitelist_limit_msg);
            whitelistLimitDialog
            .setCancelable(true)
            .setPositiveButton(getString(R.string.buy), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent buyIntent = new Intent(WhitelistActivity.this, BuyActivity.class);
                    startActivity(buyIntent);
                }
            })
            .setNegativeButton(getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog buyDialog = whitelistLimitDialog.create();
            buyDialog.show();
        } else if (whitelistCount >= 50) {
            AlertDialog.Builder whitelistMaxDialog = new AlertDialog.Builder(this);
            whitelistMaxDialog.setTitle(getString(R.string.whitelist));
            whitelistMaxDialog.setMessage(R.string.whitelist_max_msg);
            whitelistMaxDialog
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();                                    
                }
            });
            AlertDialog dialog = whitelistMaxDialog.create();
            dialog.show();
        } else if(addType == 0) {
            // The flag reflects the most recent loadWhitelistItems run, so it relies on the list
            // having been loaded after the last add or delete.
            if(unknownContactExists) {
                Toast.makeText(WhitelistActivity.this, getString(R.string.unknown_exist_msg) , Toast.LENGTH_SHORT).show();
            } else {
                // An unknown entry has no contact, so the localized "unknown" label serves as both
                // its name and its uri.
                openSettings(getString(R.string.unknown), getString(R.string.unknown), 0, true);
            }
        } else if(addType == 1) {
            // The picked contact returns to onActivityResult under request code 1001, where the
            // name check runs before the settings screen opens.
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactPickerIntent, 1001);
        } else if(addType == 2) {
            showGroupDialog();
        } 
    }
    
    /**
     * Shows the whitelist tip with a checkbox. When the checkbox is ticked on dismiss,
     * whitelist_alert is stored as false in the "ACTIVE_PROFILE" preferences, so
     * onOptionsItemSelected skips this tip next time. Either way, dismissing continues to the
     * contact type dialog, so the tip is a step in the add flow.
     */
    public void showTipDialog() {
        LayoutInflater lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = lInflater.inflate(R.layout.quicktip_dialog,
                (ViewGroup) findViewById(R.id.layout_tip));
        
        // Set tip
        TextView tipText = (TextView) layout.findViewById(R.id.text_tip);
        tipText.setText(R.string.whitelist_alert);

        final CheckBox cb = (CheckBox) layout.findViewById(R.id.checkbox_show);
        AlertDialog.Builder quickTipDialog = new AlertDialog.Builder(this);
        quickTipDialog.setView(layout);
        quickTipDialog.setTitle(getString(R.string.whitelist));
        quickTipDialog.setCancelable(false).setPositiveButton(
                getString(R.string.dismiss_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (cb.isChecked()) {
                            SharedPreferences activeProfile = getSharedPreferences("ACTIVE_PROFILE",
                                    0);
                            Editor activeeditor = activeProfile.edit();

                            activeeditor.putBoolean("whitelist_alert", false);
                            // commit writes synchronously, so the stored flag is in place before
                            // the next menu tap reads it.
                            activeeditor.commit();
                        }
                        showContactTypeDialog();
                    }
                });
        
        Log.d("DEBUG", "showing tip");
        AlertDialog dialog = quickTipDialog.create();
        dialog.show();
    }
    
    /**
     * Only RESULT_OK results are handled. A cancelled settings, picker or rearrange screen changes
     * nothing and does not reload the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1000:                         
                if (data != null) {
                    // The settings screen returns the entry's display name. An empty name skips
                    // creating profile links, but the list is still reloaded.
                    String contactName =  data.getStringExtra("profile_whitelist");
                    // This must be set before addProfileWhitelist runs, because that method reads
                    // the field for every row it inserts.
                    profileWhitelistSelect = data.getBooleanExtra("profile_whitelist_select", false);
                    if(!contactName.equals("")) {
                        addProfileWhitelist(contactName);
                    }
                    reloadWhitelist();
                }
                break;
            case 1001:                
                // The picker returns a contact Uri. Its display name is checked against existing
                // entries, and nameExists shows its own toast when the name is a duplicate, so no
                // settings screen opens in that case.
                Uri result = data.getData();
                String contactName =  ContactsHelper.getDisplayName(this, result);
                boolean nameExists = nameExists(contactName);
                if(!nameExists) {
                    openSettings(contactName, result.toString(), 1, true); 
                }
                
                break;
            case 2:                         
                // The rearrange screen has changed row_order, so the list is rebuilt to show the
                // new order.
                reloadWhitelist();             
                break;
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView, and reloadWhitelist's spinner depends on it.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        SharedPreferences mainPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean useSensorOrientation = mainPrefs.getBoolean("orientationPref", false);
 
        /* Set orientation */
        if (useSensorOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        // A theme value of "0", which is also the default, selects the cyan theme and any other
        // value selects magenta. setTheme runs before setContentView so the inflated layout uses
        // the chosen theme.
        String themeColor = mainPrefs.getString("themeColorPref", "0");
        if(themeColor.equals("0")) {
            setTheme(R.style.CyanTheme);
        } else {
            setTheme(R.style.MagentaTheme);
        }
        
        setContentView(R.layout.whitelist_listview);
        forceOverflowMenu();
        /* Initialise action bar */
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.whitelist);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        adapterData = new ArrayList<HashMap<String, Object>>();       
        whitelistItems  = new ArrayList<HashMap<String, Object>>();
        profileDatabase = new DbAdapter(this);
        
        /* open or create database */
        try {
            // If opening throws SQLException, the activity continues, and later database calls go
            // to the unopened adapter.
            profileDatabase.open();
        } catch(SQLException e) {
            
        }
        
        listView = (ListView)findViewById(android.R.id.list);

        /* Setup ListView for Whitelist Items */
        listAdapter = new SimpleAdapter(this, adapterData, 
                R.layout.whitelist_crowview,
                new String[] {"id", "contact_uri", "display_name", "contact_type", "contact_id", "volume_value", "vibrate_value", "contact_picture"}, 
                new int[] {R.id.text_id, R.id.text_contact_uri, R.id.text_contact, R.id.text_contact_type, 
                R.id.text_contact_id, R.id.text_volume_value, R.id.text_vibrate_value, R.id.whitelist_contact});    
        // The from and to arrays pair each key with a view id by position. The binder set here
        // handles the Bitmap, and every other value falls back to SimpleAdapter's default text
        // binding.
        listAdapter.setViewBinder(this);
        listView.setAdapter(listAdapter);
        
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                selectItem(parent, position);
                String contactName = displayName;      
                // Unknown entries are opened with the localized unknown label rather than the
                // stored display_name.
                if (contactType == 0) {
                    contactName = getString(R.string.unknown);
                }
                openSettings(contactName, contactUri, contactType, false);
                
            }                               
        });
        
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {      
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long arg3) {
                selectItem(parent, position);
                // Long press only asks for confirmation; deletion happens in the dialog's OK
                // handler using the id selectItem just stored.
                confirmDelete(contactId); 
                return true;         
            }        
        });
        
        reloadWhitelist();

        // The ad view is created only without ProEdition, and onDestroy checks adView
        // for null accordingly.
        if(!BuildFlags.ProEdition) {
            setupAds();
        } 
    }
    
    /* Menu handling */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.whitelist_menu, menu);
        return true;
    }
    
    @Override
    protected void onDestroy() {
        // The lists are cleared, the database is closed and set to null, and the banner is
        // destroyed, all before super.onDestroy.
        if(adapterData != null) {
            adapterData.clear();
        }
        if(whitelistItems != null) {
            whitelistItems.clear();
        }
        
        if(profileDatabase != null) {
            profileDatabase.close();
            profileDatabase = null;
        }
        
        // adView is null in the pro build because setupAds never ran.
        if(adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        case R.id.action_add:
            // whitelist_alert defaults to true, so the tip dialog appears until the user ticks its
            // checkbox once.
            SharedPreferences activeProfile = getSharedPreferences("ACTIVE_PROFILE", 0);
            boolean whitelistAlert = activeProfile.getBoolean("whitelist_alert", true);
            if (whitelistAlert) {
                showTipDialog();
            } else {
                showContactTypeDialog();
            }       
            break;
            
        case R.id.action_rearrange:
            openRearrange();
            break;
        }
        // Returns true for every item, including ids not matched above, so the event is always
        // reported as consumed.
        return true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returning false lets SimpleAdapter apply its default binding, which covers every text view
     * in the row. The ImageButton is made non-focusable and non-clickable because a focusable
     * child in a list row stops the row's own item click and long-click listeners from firing.
     */
    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean isUpdated = false;
        if ((view instanceof ImageButton) && (data instanceof Bitmap)) {
            ImageButton image = (ImageButton) view;
            image.setImageBitmap((Bitmap) data);
            image.setFocusable(false);
            image.setFocusableInTouchMode(false);
            image.setClickable(false);
            isUpdated = true;
        } 
        return isUpdated;       
    }
}
