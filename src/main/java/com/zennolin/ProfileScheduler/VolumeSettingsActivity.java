/*
 * Lets the user choose, for each of six audio streams, either a volume level or -1 (checkbox
 * ticked), and returns these choices to the caller as int extras. onCreate reads the incoming
 * values from the intent, sizes each seek bar to the device's maximum for its stream, records the
 * current stream volumes and then calls refreshControls to bring checkboxes and seek bars in line
 * with the setting fields. The setting fields are state shared by refreshControls, the listener
 * objects that receive this activity, and saveAndFinish, which rebuilds them from the controls,
 * returns them with RESULT_OK and finishes.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

public class VolumeSettingsActivity extends android.support.v7.app.ActionBarActivity {

    // -1 marks a stream whose checkbox is ticked; its seek bar then shows the current volume and is disabled
    int ringtoneSetting = 0;
    int notificationSetting = 0;
    int alarmSetting = 0;
    int mediaSetting = 0;
    int systemSetting = 0;

    /**
     * Voice stream value, kept the same way as the five above; its section is hidden when
     * setting_type is 1, but saveAndFinish still reads and returns it.
     */
    int voiceSetting = 0;

    /**
     * Filled in onCreate from AudioManager.getStreamMaxVolume; each one is both its seek bar's
     * maximum and the denominator of its label text.
     */
    int maxRingtoneVolume;
    int maxNotificationVolume;
    int maxAlarmVolume;
    int maxMediaVolume;
    int maxSystemVolume;
    int maxVoiceVolume;

    /**
     * Read once, near the end of onCreate; refreshControls shows these on the disabled seek bar of
     * any ticked stream, and they are not re-read later in this class.
     */
    int initialRingtoneVolume;
    int initialNotificationVolume;
    int initialAlarmVolume;
    int initialMediaVolume;
    int initialSystemVolume;
    int initialVoiceVolume;

    /**
     * Every section layout uses the same child ids, so each control is found by searching inside
     * its own section view rather than in the whole activity.
     */
    private CheckBox ringtoneCheckBox;
    private CheckBox notificationCheckBox;
    private CheckBox alarmCheckBox;
    private CheckBox mediaCheckBox;
    CheckBox systemCheckBox;
    private CheckBox voiceCheckBox;

    SeekBar ringtoneSeekBar;
    SeekBar notificationSeekBar;
    SeekBar alarmSeekBar;
    SeekBar mediaSeekBar;
    SeekBar systemSeekBar;
    SeekBar voiceSeekBar;


    TextView ringtoneLabel;
    TextView notificationLabel;
    TextView alarmLabel;
    TextView mediaLabel;
    TextView systemLabel;
    TextView voiceLabel;


    /**
     * Pushes the setting fields onto the controls, and relies on onCreate having assigned every
     * view and maximum first. Because onCreate attaches the checkbox and seek bar listeners before
     * calling this, any setChecked that changes state and any setProgress that changes progress
     * are also reported to those listeners.
     */
    private void refreshControls() {

        // Each label gets "0/" plus its stream maximum, whatever the setting, e.g. "0/7" for a
        // maximum of 7.
        ringtoneLabel.setText("0/" + maxRingtoneVolume);
        notificationLabel.setText("0/" + maxNotificationVolume);
        alarmLabel.setText("0/" + maxAlarmVolume);
        mediaLabel.setText("0/" + maxMediaVolume);
        systemLabel.setText("0/" + maxSystemVolume);
        voiceLabel.setText("0/" + maxVoiceVolume);

        // Ringtone stream
        if (ringtoneSetting == -1) {
            ringtoneCheckBox.setChecked(true);
            // A ticked stream displays the device's current volume rather than its stored setting,
            // and the user cannot move that bar.
            ringtoneSeekBar.setProgress(initialRingtoneVolume);
            ringtoneSeekBar.setEnabled(false);
        } else {
            ringtoneCheckBox.setChecked(false);
            ringtoneSeekBar.setEnabled(true);
            // Progress is clamped to the range 0 to the seek bar maximum set in onCreate, so a
            // stored value above the maximum displays as the maximum.
            ringtoneSeekBar.setProgress(ringtoneSetting);
        }

        // Notification stream
        if (notificationSetting == -1) {
            notificationCheckBox.setChecked(true);
            notificationSeekBar.setProgress(initialNotificationVolume);
            notificationSeekBar.setEnabled(false);
        } else {
            notificationCheckBox.setChecked(false);
            notificationSeekBar.setEnabled(true);
            notificationSeekBar.setProgress(notificationSetting);
        }

        // Alarm stream
        if (alarmSetting == -1) {
            alarmCheckBox.setChecked(true);
            alarmSeekBar.setProgress(initialAlarmVolume);
            alarmSeekBar.setEnabled(false);
        } else {
            alarmCheckBox.setChecked(false);
            alarmSeekBar.setEnabled(true);
            alarmSeekBar.setProgress(alarmSetting);
        }

        // Media stream
        if (mediaSetting == -1) {
            mediaCheckBox.setChecked(true);
            mediaSeekBar.setProgress(initialMediaVolume);
            mediaSeekBar.setEnabled(false);
        } else {
            mediaCheckBox.setChecked(false);
            mediaSeekBar.setEnabled(true);
            mediaSeekBar.setProgress(mediaSetting);
        }

        // System stream
        if (systemSetting == -1) {
            systemCheckBox.setChecked(true);
            systemSeekBar.setProgress(initialSystemVolume);
            systemSeekBar.setEnabled(false);
        } else {
            systemCheckBox.setChecked(false);

            // System volume is locked at 0 while ringtone and notification are both silent
            if (ringtoneSetting == 0 & notificationSetting == 0) {
                systemSeekBar.setEnabled(false);
                // Writes 0 back into the field as well, e.g. ringtone 0, notification 0 and system
                // 5 gives a disabled system bar at 0, and saveAndFinish then returns SYSTEM as 0.
                // A ticked ringtone or notification holds -1, not 0, so it leaves the system bar
                // enabled.
                systemSetting = 0;
            } else
                systemSeekBar.setEnabled(true);

            systemSeekBar.setProgress(systemSetting);
        }


        // Voice stream
        if (voiceSetting == -1) {
            voiceCheckBox.setChecked(true);
            voiceSeekBar.setProgress(initialVoiceVolume);
            voiceSeekBar.setEnabled(false);
        } else {
            voiceCheckBox.setChecked(false);
            voiceSeekBar.setEnabled(true);
            voiceSeekBar.setProgress(voiceSetting);
        }

    }

    /**
     * Sets the title text of a volume section.
     *
     * @param view  - The section layout
     * @param title - Title String
     */
    public void setSectionTitle(View view, String title) {

        ((TextView) view.findViewById(R.id.title)).setText(title);

    }


    /**
     * Rebuilds every setting from the controls: a ticked checkbox gives -1, otherwise the seek bar
     * progress, e.g. unticked media at 9 gives MEDIA 9. Sections hidden for setting_type 1 are
     * still read and returned. The extras use the same keys that onCreate reads from the incoming
     * intent.
     */
    final void saveAndFinish() {

        ringtoneSetting = ringtoneCheckBox.isChecked() ? -1 : ringtoneSeekBar.getProgress();
        notificationSetting = notificationCheckBox.isChecked() ? -1 : notificationSeekBar.getProgress();
        alarmSetting = alarmCheckBox.isChecked() ? -1 : alarmSeekBar.getProgress();
        mediaSetting = mediaCheckBox.isChecked() ? -1 : mediaSeekBar.getProgress();
        systemSetting = systemCheckBox.isChecked() ? -1 : systemSeekBar.getProgress();
        voiceSetting = voiceCheckBox.isChecked() ? -1 : voiceSeekBar.getProgress();


        final Intent data = new Intent();

        data.putExtra("RINGTONE", ringtoneSetting);
        data.putExtra("NOTIFICATION", notificationSetting);
        data.putExtra("ALARM", alarmSetting);
        data.putExtra("MEDIA", mediaSetting);
        data.putExtra("SYSTEM", systemSetting);
        data.putExtra("VOICE", voiceSetting);

        setResult(Activity.RESULT_OK, data);

        finish();

    } // saveAndFinish()

    @Override
    public void onBackPressed() {

        // Back counts as confirming the choices: the result is saved and returned as RESULT_OK, as
        // with the done button.
        saveAndFinish();

        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With orientationPref true the screen follows the sensor; when it is false or missing the
        // activity is fixed to portrait.
        boolean landscapeReversePref = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("orientationPref", false);

        if (landscapeReversePref)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout holds six section views, each with title, checkbox, seekbar and vol_value
        // children, plus four divider views.
        setContentView(R.layout.volume_setting);


        // Sections for all volume controls

        View ringtone = findViewById(R.id.ringtone_volume);
        View notification = findViewById(R.id.notification_volume);
        View alarm = findViewById(R.id.alarm_volume);
        View media = findViewById(R.id.media_volume);
        View system = findViewById(R.id.system_volume);
        View voice = findViewById(R.id.voice_volume);

        // Divider lines
        View divider1 = findViewById(R.id.divider1);
        View divider2 = findViewById(R.id.divider2);
        View divider3 = findViewById(R.id.divider3);
        View divider4 = findViewById(R.id.divider4);

        // Section titles
        setSectionTitle(ringtone, getString(R.string.text_ringtone));
        setSectionTitle(notification, getString(R.string.text_notification));
        setSectionTitle(alarm, getString(R.string.text_alarm));
        setSectionTitle(media, getString(R.string.text_media));
        setSectionTitle(system, getString(R.string.text_system));
        setSectionTitle(voice, getString(R.string.text_voice));

        Intent intent = getIntent();

        // Defaults to 0 when absent; here only the value 1 changes what is shown.
        int setting_type = intent.getIntExtra("setting_type", 0);

        // A stream whose extra is missing starts as -1, so it appears ticked with its bar
        // disabled.
        ringtoneSetting = intent.getIntExtra("RINGTONE", -1);
        notificationSetting = intent.getIntExtra("NOTIFICATION", -1);
        alarmSetting = intent.getIntExtra("ALARM", -1);
        mediaSetting = intent.getIntExtra("MEDIA", -1);
        systemSetting = intent.getIntExtra("SYSTEM", -1);
        voiceSetting = intent.getIntExtra("VOICE", -1);


        /*
         * Identify all controls
         */

        ringtoneCheckBox = (CheckBox) ringtone.findViewById(R.id.checkbox);
        notificationCheckBox = (CheckBox) notification.findViewById(R.id.checkbox);
        alarmCheckBox = (CheckBox) alarm.findViewById(R.id.checkbox);
        mediaCheckBox = (CheckBox) media.findViewById(R.id.checkbox);
        systemCheckBox = (CheckBox) system.findViewById(R.id.checkbox);
        voiceCheckBox = (CheckBox) voice.findViewById(R.id.checkbox);


        ringtoneSeekBar = (SeekBar) ringtone.findViewById(R.id.seekbar);
        notificationSeekBar = (SeekBar) notification.findViewById(R.id.seekbar);
        alarmSeekBar = (SeekBar) alarm.findViewById(R.id.seekbar);
        mediaSeekBar = (SeekBar) media.findViewById(R.id.seekbar);
        systemSeekBar = (SeekBar) system.findViewById(R.id.seekbar);
        voiceSeekBar = (SeekBar) voice.findViewById(R.id.seekbar);


        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The maxima must be set before refreshControls runs, since a seek bar clamps progress to
        // its current maximum.
        maxAlarmVolume = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        maxMediaVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        maxSystemVolume = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        maxVoiceVolume = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        maxNotificationVolume = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        maxRingtoneVolume = audio.getStreamMaxVolume(AudioManager.STREAM_RING);

        ringtoneSeekBar.setMax(maxRingtoneVolume);
        notificationSeekBar.setMax(maxNotificationVolume);
        alarmSeekBar.setMax(maxAlarmVolume);
        mediaSeekBar.setMax(maxMediaVolume);
        systemSeekBar.setMax(maxSystemVolume);
        voiceSeekBar.setMax(maxVoiceVolume);


        ringtoneLabel = (TextView) ringtone.findViewById(R.id.vol_value);
        notificationLabel = (TextView) notification.findViewById(R.id.vol_value);
        alarmLabel = (TextView) alarm.findViewById(R.id.vol_value);
        mediaLabel = (TextView) media.findViewById(R.id.vol_value);
        systemLabel = (TextView) system.findViewById(R.id.vol_value);
        voiceLabel = (TextView) voice.findViewById(R.id.vol_value);

        // Setting type 1 shows only the ringtone and notification volumes
        if (setting_type == 1) {
            alarm.setVisibility(View.GONE);
            media.setVisibility(View.GONE);
            system.setVisibility(View.GONE);
            voice.setVisibility(View.GONE);

            // All four dividers are hidden along with the four sections, leaving only ringtone and
            // notification visible.
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
        }

        // Each listener is constructed with this activity, and all of them are attached before
        // refreshControls first sets the controls.
        ringtoneCheckBox.setOnCheckedChangeListener(new RingToggleListener(this));
        notificationCheckBox.setOnCheckedChangeListener(new NotificationToggleListener(this));
        alarmCheckBox.setOnCheckedChangeListener(new AlarmToggleListener(this));
        mediaCheckBox.setOnCheckedChangeListener(new MediaToggleListener(this));
        systemCheckBox.setOnCheckedChangeListener(new SystemToggleListener(this));
        voiceCheckBox.setOnCheckedChangeListener(new VoiceToggleListener(this));

        ringtoneSeekBar.setOnSeekBarChangeListener(new RingtoneVolumeListener(this));
        notificationSeekBar.setOnSeekBarChangeListener(new NotificationVolumeListener(this));
        alarmSeekBar.setOnSeekBarChangeListener(new AlarmVolumeListener(this));
        mediaSeekBar.setOnSeekBarChangeListener(new MediaSeekListener(this));
        systemSeekBar.setOnSeekBarChangeListener(new SystemVolumeListener(this));
        voiceSeekBar.setOnSeekBarChangeListener(new VoiceVolumeListener(this));

        // Inflating with the action bar's themed context styles the done/discard view to match the
        // action bar rather than the activity content.
        LayoutInflater mInflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);

        View mCustomView = mInflater.inflate(R.layout.actionbar_custom_view_done_discard, null);
        // The done and discard buttons get listener objects that also receive this activity.
        mCustomView.findViewById(R.id.actionbar_done).setOnClickListener(new VolumeSaveListener(this));
        mCustomView.findViewById(R.id.actionbar_discard).setOnClickListener(new VolumeCancelListener(this));

        // Show the custom action bar but hide the home icon and title
        ActionBar actionBar = getSupportActionBar();

        // The second argument is a mask: within it, custom view display is turned on and the home
        // icon and title are turned off; other display options stay as they were.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
        		| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Current stream volumes are read only now, just before the first refresh, which shows
        // them on the bars of ticked streams.
        initialRingtoneVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
        initialNotificationVolume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        initialAlarmVolume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
        initialMediaVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        initialSystemVolume = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
        initialVoiceVolume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);


        // Runs last, once every view, maximum, listener and initial volume has been set, since
        // refreshControls uses all of them.
        refreshControls();

    } // onCreate()

    /**
     * Only delegates to the superclass; nothing is saved when the activity is destroyed, and a
     * result exists only if saveAndFinish or another call to setResult has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only delegates; controls are not refreshed on resume, so the initial volumes stay as they
     * were read in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

} // VolumeSettingsActivity
