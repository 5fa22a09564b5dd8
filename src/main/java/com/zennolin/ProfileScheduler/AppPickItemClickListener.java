/*
 * Handles a tap on an application list row: it reads the row's application, package and class name
 * text views and returns them as the extras "appName", "packageName" and "className" with
 * RESULT_OK. It then closes the list screen so the caller gets them in its result.
 */
package com.zennolin.ProfileScheduler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

class AppPickItemClickListener implements AdapterView.OnItemClickListener {
    final ApplicationListActivity activity;
    AppPickItemClickListener(ApplicationListActivity a){ activity = a; }

    @Override
    public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
        TextView appNameView = (TextView)view.findViewById(R.id.application_name);
        TextView packageNameView = (TextView)view.findViewById(R.id.launch_intent);
        TextView classNameView = (TextView)view.findViewById(R.id.class_name);

        Intent i = new Intent();
        i.putExtra("packageName", (String)packageNameView.getText());
        i.putExtra("appName", (String)appNameView.getText());
        i.putExtra("className", (String)classNameView.getText());
        // The result must be set before finish() to reach the caller.
        activity.setResult(Activity.RESULT_OK,i);
        activity.finish();
    }
}
