/*
 * Shows the profile_log table as plain text in one TextView. onCreate applies the orientation
 * preference, opens the DbAdapter and calls loadLog, which writes each row's date_time and log
 * with no separator, one row per line, in the order getAllRows returns. onDestroy closes the
 * database and drops the reference.
 */
package com.zennolin.ProfileScheduler;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.zennolin.ProfileSchedulerPlus.R;

public class LogActivity extends android.support.v7.app.ActionBarActivity {
	  private DbAdapter database;
	  private TextView logView;
	  
	  /**
	   * Any exception while reading stops the loop, and the text built so far is still shown. A
	   * null cursor leaves the view empty.
	   */
	  private void loadLog(){
		   StringBuilder s = new StringBuilder();
		   Cursor cursor = database.getAllRows("profile_log", false);	
		   if(cursor != null){
			   try{
				   if(cursor.moveToFirst()){
					   do{
						  String date =  cursor.getString(cursor.getColumnIndex("date_time"));
						  String log =  cursor.getString(cursor.getColumnIndex("log"));
						  s.append(date + log);
						  s.append("\n");
						  
					   }while(cursor.moveToNext());	
								  
			       }
			   }catch(Exception e){
			   }finally{
				   cursor.close(); 
			   }
		   }	 
		   logView.setText(s);
	  }
	
	 
	
	  @Override
	  protected void onDestroy() {
			super.onDestroy();  
			
			if(database != null){
				 database.close(); 
				 // The reference is cleared so a later null check sees the database as already
				 // closed.
				 database = null;
			}	
				
	  }
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	      	super.onCreate(savedInstanceState);
	      	
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			if(prefs.getBoolean("orientationPref", false)){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
	        setContentView(R.layout.profile_log);	

			//Init DB
			database = new DbAdapter(this);  
			try{
				database.open();  
			}catch(SQLException e){
			}
			
			 logView = (TextView)findViewById(R.id.text_log);
			 
			 loadLog();
	        
	  }


}
