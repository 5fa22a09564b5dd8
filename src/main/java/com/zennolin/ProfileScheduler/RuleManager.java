/*
 * Decides whether stored profile rules hold right now by reading rule rows through DbAdapter and
 * comparing each condition with live device state: headset, power, dock, battery, Bluetooth,
 * Wi-Fi, location, orientation, screen, elapsed duration and calendar events. evaluateRule walks
 * every condition row for a rule label and sends each one through checkCondition to a
 * type-specific check. It then applies any NOT flag and ANDs the results into a status code.
 * Calendar rules take a second path: refreshRules queries the calendar provider for each active
 * calendar rule, writes the next event window back into the rule row and collects it in
 * calendarSlots, which scheduleNextCalendarEvent then scans to set a wake-up alarm. Several checks
 * read device state kept in the "RULE_PREF" preferences.
 */
package com.zennolin.ProfileScheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zennolin.ProfileSchedulerPlus.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class RuleManager {
	private DbAdapter db;
	private Context context;
	/**
	 * Holds the ScheduleRange windows found by the latest refreshRules pass;
	 * scheduleNextCalendarEvent reads it, and release sets it to null.
	 */
	private ArrayList calendarSlots;
	private SharedPreferences prefs;
	/**
	 * Scratch slot filled by checkCalendarEvent; updateCalendar creates it before its calendar
	 * loop and nulls it afterwards, so checkCalendarEvent may only run inside that window.
	 */
	private ScheduleRange currentSlot;
	/**
	 * Static, so it is shared by all instances and reassigned by every constructor.
	 */
	private static DebugLog logger;
	/**
	 * Set only by isCalendarActive and cleared at the start of evaluateRule, which uses it to tell
	 * a calendar match (3) from a plain match (0).
	 */
	private boolean calendarActive = false;
	public RuleManager(Context context) {
		this.context = context;
		calendarSlots = new ArrayList();
		prefs = this.context.getSharedPreferences("RULE_PREF", Context.MODE_PRIVATE);
		calendarActive = false;
		logger = DebugLog.getInstance(context);
		db = new DbAdapter(context);
		// An SQLException from open is swallowed, so construction still completes.
		try {
			db.open();
		} catch(SQLException e) {
			
		}
	}
	
	/**
	 * Finds the earliest instance in one calendar whose title or description contains criteria,
	 * between now and afterMS (or 30 days ahead when afterMS is 0). It keeps that instance in
	 * currentSlot only if the slot is still empty or the new instance starts earlier.
	 * updateCalendar calls it once per linked calendar, so across calendars the slot ends up
	 * holding the soonest matching event.
	 */
	private void checkCalendarEvent(int pRuleId, String pSlotLabel, String calId, String criteria, boolean allDay, String status, long afterMS) {
		Calendar cal = Calendar.getInstance();
		long startTimeMS = cal.getTimeInMillis();
		// id -1 marks an empty slot. It is replaced by the rule id once an event is
		// found.
		if(currentSlot.id == -1) {
			currentSlot.startTime = cal;
		}

		Log.d("RuleManager","Get recurring calendar events");
		Calendar endCal = Calendar.getInstance();
		Cursor altCur = null;
		ContentResolver cr = context.getContentResolver();
		String[] calAltColumns = {"begin","end"};
		String selectionAlt = "";
		if(afterMS == 0l) {
			endCal.add(Calendar.DAY_OF_YEAR, 30);
		} else {
			endCal.setTimeInMillis(afterMS);
		}
		Log.d("RuleManager","Get recurring calendar events 20");
		Uri uri = null;
		try {
			// The instances URI carries both window bounds as epoch milliseconds; if building it
			// throws, uri stays null and the query failure is swallowed below.
			uri = Uri.parse(ProfileUtils.getCalendarAuthority(context) + "/instances/when/" + String.valueOf(startTimeMS) + "/" + String.valueOf(endCal.getTimeInMillis()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		// criteria is passed as a selection argument
		String likeCriteria = "%" + criteria + "%";
		// The availability filter is added only on ICS or later and only when status is neither
		// empty nor "3"; otherwise events of every availability match.
		if(!ProfileUtils.isIcsOrLater() || status.equals("") || status.equals("3")) {
			selectionAlt = "calendar_id=" + calId + " AND (LOWER(title) LIKE ? OR LOWER(description) LIKE ?)";
		} else {
			selectionAlt = String.format("calendar_id=" + calId + " AND (LOWER(title) LIKE ? OR LOWER(description) LIKE ?) AND availability=%s", status);
		}
		// if allDay based on rule condition
		if(!allDay) {
			selectionAlt += " AND allDay=0";
		}

		Log.d("RuleManager","selection:" + selectionAlt);
		try {
			// Ordering by begin with LIMIT 1 returns only the earliest matching instance in the
			// window.
			altCur = cr.query(uri, calAltColumns, selectionAlt, new String[] {likeCriteria, likeCriteria}, "begin LIMIT 1");
			if (altCur != null) {
				int size = altCur.getCount();
				Log.d("RuleManager","recurring event size:" + String.valueOf(size));
				int beginIndex = altCur.getColumnIndex("begin");
				int endIndex = altCur.getColumnIndex("end");
				if (size > 0) {
					if(altCur.moveToFirst()) {
						Calendar tempStartCal = Calendar.getInstance();
						Calendar tempEndCal = Calendar.getInstance();
						long tempStartAlt = altCur.getLong(beginIndex);
						long tempEndAlt = altCur.getLong(endIndex);
						tempStartCal.setTimeInMillis(tempStartAlt);
						tempEndCal.setTimeInMillis(tempEndAlt);
						// The first event found fills every field of the slot, including id, which
						// marks it as no longer empty.
						if(currentSlot.id == -1) {
							currentSlot.id = pRuleId;
							currentSlot.startTime = tempStartCal;
							currentSlot.endTime = tempEndCal;
							currentSlot.repeat = false;
							currentSlot.label = pSlotLabel;
							Log.d("RuleManager","no one off");
						} else if(tempStartCal.before(currentSlot.startTime)) {
							currentSlot.id = pRuleId;
							currentSlot.startTime = tempStartCal;
							currentSlot.endTime = tempEndCal;
							currentSlot.repeat = false;
							currentSlot.label = pSlotLabel;
						}
					}
				}
			}
		} catch(Exception e) {
			
		}finally {
			if(altCur != null) {
				altCur.close();
			}
		}
	}
	
	/**
	 * Finds the next matching event for one calendar rule across all calendars linked to it
	 * through getCalendarEntries. It stores "startMs,endMs" in the rule's rule_condition2, or an
	 * empty string when nothing matches; isCalendarActive later reads that field through
	 * isTimeInRange. A found slot is also appended to calendarSlots.
	 */
	private void updateCalendar(String criteria, int pRuleId, boolean allDay, String status, String ruleLabel) {
		// A fresh slot per rule, so an event found for a previous rule cannot carry over.
		currentSlot = new ScheduleRange();

		Log.d("RuleManager", "update Calendar");
		Cursor altRuleCur = db.getCalendarEntries(pRuleId, true);
		try {
			if(altRuleCur!=null) {
				if(altRuleCur.moveToFirst()) {
					do {
						Log.d("RuleManager","Calendar size to update:" + altRuleCur.getCount());
						int calIndex = altRuleCur.getColumnIndex("cal_id");
						String calId = altRuleCur.getString(calIndex);
						checkCalendarEvent(pRuleId, ruleLabel, calId, criteria, allDay, status, 0l);
					} while(altRuleCur.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(altRuleCur!=null) {
				altRuleCur.close();
			}
		}
		String altCondition2 = "";
		if(currentSlot.id != -1) {
			// For an event from 5000 to 9000 ms this gives "5000,9000".
			altCondition2 = String.valueOf(currentSlot.startTime.getTimeInMillis()) + "," + String.valueOf(currentSlot.endTime.getTimeInMillis());
			calendarSlots.add(currentSlot);
		}
		// The stored slot is no longer reachable through currentSlot, so later calls cannot modify
		// it by that path.
		currentSlot = null;
		db.updateRuleField(pRuleId, "rule_condition2", altCondition2);
	}
	
	/**
	 * Returns true when level lies inside any range stored in rule_condition1 of the type-4 rows
	 * for this label, with both bounds inclusive. Any exception ends the scan and keeps the result
	 * gathered so far.
	 */
	private boolean isBatteryLevelInRange(double level, String label) {
		boolean result = false;
		Cursor curBatteryRule = db.getRulesByTypeAndLabel(4, label);
		if (curBatteryRule != null) {	
			try {
				if (curBatteryRule.moveToFirst()) {
					// bounds keep the last parsed range
					int lowLevel = 0;
					int highLevel = 0;
					do {
						int batteryLevelIndex = curBatteryRule.getColumnIndex("rule_condition1");
						String batteryLevelRange = curBatteryRule.getString(batteryLevelIndex);
						// Slot 1: 12% - 35%
						int startPercentIndex = batteryLevelRange.indexOf("% - ");
						// On the first row without "% - " the bounds are still 0 to 0, which
						// matches only level 0.
						if(startPercentIndex > 0) {
							// For "12% - 35%", indexOf gives 2, so low is "12"; high is the text
							// from index 6 up to the final character, "35".
							lowLevel = Integer.parseInt(batteryLevelRange.substring(0, startPercentIndex));
							highLevel = Integer.parseInt(batteryLevelRange.substring(startPercentIndex + 4, batteryLevelRange.length() - 1));
						}	
						// Level is a double: with the 12–35 range, 35.0 matches but 35.5 does not.
						if ((level >= lowLevel) && (level <= highLevel)) {
							result = true;
							break;
						}
					} while(curBatteryRule.moveToNext());	 					
				}
			} catch (Exception e) {
			} finally {
				curBatteryRule.close();
			}
		}
		return result;
	}
	
	// method to retrieve intent condition
	private boolean hasMatchingRule(int pRuleType, String pSlotName, boolean pIntentValue) {
		// True only when at least one row of pRuleType exists for the label and pIntentValue is
		// true; row contents are not read, so the outcome rests on the state the caller passes in.
		boolean result = false;
		Cursor ruleCur = db.getRulesByTypeAndLabel(pRuleType, pSlotName);
		if(ruleCur!=null) {
			try {
				if(ruleCur.moveToFirst()) {
					if (pIntentValue) {
						result = true;
					}
				}
			} catch (Exception e) {
			} finally {
				ruleCur.close();
			}
		}
		return result;
	}
	
	/**
	 * Matches type-6 rows for the label against the connected device name: an exact name,
	 * "*_ANY_*" for any connected device, or "*_ON_*" for an enabled adapter alone. The first
	 * matching row ends the scan.
	 */
	private boolean isBluetoothConditionMet(String label) {
		Cursor btCursor = null;
		boolean result = false;
		BluetoothAdapter mBluetoothAdapter = null;		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		btCursor = db.getRulesByTypeAndLabel(6, label);
		// The name comes from preferences rather than from the adapter; an empty string means no
		// device is connected.
		String connectedDeviceName = prefs.getString("connectedBTDevice", "");
		if(btCursor!=null) {
			try {
				if(btCursor.moveToFirst()) {
					do {
						int h = btCursor.getColumnIndex("rule_condition1");
						String btName = btCursor.getString(h);
						if (mBluetoothAdapter.isEnabled()) {
							if (connectedDeviceName.equals(btName) || 
									(btName.equals("*_ANY_*") && connectedDeviceName.length() > 0)) {
								result = true;
								break;
							} else if(btName.equals("*_ON_*")) {
								result = true;
								break;
							}
						} else {
							// A disabled adapter fails this row, but the loop still goes on to the
							// remaining rows.
							result = false;
						}
					} while(btCursor.moveToNext());	 
				}
			} catch (Exception e) {
			} finally {
				btCursor.close();
			}
		}	
		return result;
	}
	
	/**
	 * Matches type-7 rows for the label against the current Wi-Fi SSID; the first matching row
	 * ends the scan.
	 */
	private boolean isWifiConditionMet(String selectedCondition, String label) {
		Cursor wifiCursor = null;
		boolean result = false;
		wifiCursor = db.getRulesByTypeAndLabel(7, label);
		if(wifiCursor!=null) {
			try {
				if(wifiCursor.moveToFirst()) {
					do {
						int h1 = wifiCursor.getColumnIndex("rule_condition1");
						String ssidName = wifiCursor.getString(h1);
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						// With Wi-Fi disabled no row can match, not even "*_ON_*".
						if (wifiManager.isWifiEnabled()) {
							WifiInfo wifiInfo = wifiManager.getConnectionInfo();
							String currentSsidName = wifiInfo.getSSID();
							// not connected: the system reports "<unknown ssid>"
							if (WifiManager.UNKNOWN_SSID.equals(currentSsidName)) currentSsidName = "";
							Log.d("RuleManager","WIFI SSID - " + currentSsidName + " & " + ssidName);
							// The stored name matches when it equals the current SSID either as is
							// or wrapped in double quotes; "*_ANY_*" needs a non-empty current
							// SSID.
							if (ssidName.equals("\"" + currentSsidName + "\"")
									|| ssidName.equals(currentSsidName)
									|| (ssidName.equals("*_ANY_*") && !currentSsidName.equals(""))) {
								logger.log("RuleManager: WIFI SSID - " + currentSsidName, true);
								Log.d("RuleManager","WIFI SSID - " + currentSsidName);
								result = true;
								break;
							}else if(ssidName.equals("*_ON_*")) {
								result = true;
								break;
							}
						}
					} while(wifiCursor.moveToNext());	
				}
			} catch (Exception e) {
			} finally {
				wifiCursor.close();
			}
		}
		return result;	
	}
	
	/**
	 * For each type-11 row, rule_condition1 and rule_condition2 index the on_for_value and
	 * repeat_every_value arrays, whose entries are minutes, and rule_condition3 is a start time in
	 * epoch milliseconds. The window opens repeatEvery minutes before that time and lasts onFor
	 * minutes. Example: stored 10,000,000 with repeat 5 gives a start of 9,700,000; with onFor 2
	 * the end is 9,820,000. The result is true if now falls inside any row's window.
	 */
	private boolean isDurationConditionMet(String label) {
		boolean result = false;
		Calendar endTime = Calendar.getInstance();
		Calendar startTime = Calendar.getInstance();
		String onForDisp[] = context.getResources().getStringArray(R.array.on_for_value);
		String repeatEvery[] = context.getResources().getStringArray(R.array.repeat_every_value);
		Cursor profCur = db.getRulesByTypeAndLabel(11, label);
		
		if(profCur!=null) {
			try {
				if(profCur.moveToFirst()) {
					do {						
						int onForCond = profCur.getColumnIndex("rule_condition1");
						int repeatEveryCond = profCur.getColumnIndex("rule_condition2");
						int ruleStarted = profCur.getColumnIndex("rule_condition3");
						String onForCondValue = profCur.getString(onForCond);
						String repeatEveryCondValue = profCur.getString(repeatEveryCond);
						String ruleStartedValue = profCur.getString(ruleStarted);
						// A non-numeric value or an index outside the arrays throws, and the catch
						// ends the scan with the result still false.
						int onForConditionIndex = Integer.parseInt(onForCondValue);
						int repeatEveryConditionIndex = Integer.parseInt(repeatEveryCondValue);
						int repeatEverySelectedValue = Integer.parseInt(repeatEvery[repeatEveryConditionIndex]);
						int onForSelectedValue = Integer.parseInt(onForDisp[onForConditionIndex]);
						ruleStartedValue = String.valueOf(Long.parseLong(ruleStartedValue) - (repeatEverySelectedValue * 60 * 1000));
						endTime.setTimeInMillis(Long.parseLong(ruleStartedValue));
						endTime.add(Calendar.MINUTE, onForSelectedValue);
						startTime.setTimeInMillis(Long.parseLong(ruleStartedValue));
						logger.log("RuleManager: last Start - " + startTime.getTime().toString(), true);
						logger.log("RuleManager: Duration - " + endTime.getTime().toString(), true);
						if(ProfileUtils.isNowBetween(startTime, endTime)) {
							result = true;
							break;
						}
					} while(profCur.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				profCur.close();
			}
		}
		return result;
	}
	
	private boolean isLocationConditionMet(String label) {
		Log.d("DEBUG","check location");
		Cursor locationCursor = null;
		boolean result = false;
		locationCursor = db.getRulesByTypeAndLabel(8, label);
		double distance = 0, minDistance = 1000000.0, 
				startLatitude = 0.00, startLongitude = 0.00;
		// Positions are stored as longs in millionths of a degree (divided by 1,000,000 below), so
		// 37123456 means 37.123456; -1 means nothing is stored.
		long currentLatitude = prefs.getLong("latitude", -1l);
		long currentLongitude = prefs.getLong("longitude", -1l);
		float accuracy = prefs.getFloat("f_accuracy", -1);
		boolean isGpsEnabled = prefs.getBoolean("gpsEnable", false);
		boolean isNetworkEnabled = prefs.getBoolean("networkEnable", false); 
		long currentCellId = prefs.getLong("cell_id", -1l);
		float gpsThreshold;
		float maxAllowedRadius = 150;
		// Only when latitude, longitude and cell id are all unset does it return false without
		// reading any rows.
		if (currentLatitude == -1 && currentLongitude == -1l && currentCellId == -1l) {
			result = false;
		} else {
		  DecimalFormat fmt = new DecimalFormat("0.00");
		  if(locationCursor!=null) {
			  try {
				 if(locationCursor.moveToFirst()) {
					do {
						String altCell = null;
						int ruleIdCondition = locationCursor.getInt(locationCursor.getColumnIndex("_id"));
						String c1Condition = locationCursor.getString(locationCursor.getColumnIndex("rule_condition1"));
						int intentIdentifierIndex = 0;
						if(c1Condition.contains(":")) {
							intentIdentifierIndex = c1Condition.indexOf(":") + 1;
						} 
						// A "location_store:<name>" value is resolved by name into
						// "location_coordinate:<list>" when location_type is 1000, or into
						// "cell_id:<list>" otherwise.
						if(c1Condition.contains("location_store")) {
							Cursor altCursor = db.getLocationByName(c1Condition.substring(intentIdentifierIndex));
							if(altCursor!=null) {
								try {
									if (altCursor.moveToFirst()) {
										String latitude = altCursor.getString(altCursor.getColumnIndex("location_list"));
										int type = altCursor.getInt(altCursor.getColumnIndex("location_type"));
										if(type == 1000) {
											c1Condition = "location_coordinate:" + latitude;
										} else {
											c1Condition = "cell_id:" + latitude;
										}
									}
								} catch(Exception e) {
								
								} finally {
									altCursor.close();
								}
							}
						} 
						// Text containing "." or "location_coordinate" is read as "lat,lon" after
						// the first colon; anything else non-empty is read as a list of cell ids.
						if (c1Condition.contains(".")  || c1Condition.contains("location_coordinate")){
							// Will be triggered if it a location requirement
							intentIdentifierIndex = 0;
							if(c1Condition.contains(":")) {
								intentIdentifierIndex = c1Condition.indexOf(":") + 1;
							} 
							String coordinates = c1Condition.substring(intentIdentifierIndex);
							try {
								// If parsing fails, the latitude and longitude left from the
								// previous row (initially 0,0) are used.
								if (!coordinates.equals("")) {
									int commaPos = coordinates.indexOf(",");
									if (commaPos > 0) {
										startLatitude = Double.parseDouble(coordinates.substring(0, commaPos));
										startLongitude = Double.parseDouble(coordinates.substring(commaPos + 1, coordinates.length()));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("ERROR","Error occured getting coordinate from intent");
							}
							distance = ProfileUtils.distanceMeters(startLatitude, startLongitude, 
									(currentLatitude) / 1000000.0, (currentLongitude) / 1000000.0);
							String distanceCondition2 = "";
							// Distance is written in kilometres with two decimals only when
							// accuracy is positive, so 1234 m becomes "1.23"; otherwise an empty
							// string is written. Every coordinate row gets this write.
							if (accuracy > 0) {
								distanceCondition2 = fmt.format(distance/1000.0);
							}
							db.updateRuleField(ruleIdCondition, "rule_condition2", distanceCondition2);
							// Rows farther than 1,000,000 m, or farther than an earlier row, are
							// skipped for matching.
							if (distance < minDistance) {
								if (isGpsEnabled || isNetworkEnabled) {
									if (isGpsEnabled) {
										SharedPreferences locationPrefs = PreferenceManager.getDefaultSharedPreferences(context);
										// GPS radius: preference index 0 gives 100 m; any other
										// index takes the BuildFlags.volumeSteps entry at that
										// index.
										int index = Integer.parseInt(locationPrefs.getString("gpsThresholdPref", "0"));
										if(index == 0) {
											gpsThreshold = 100;
										} else {
											gpsThreshold = (BuildFlags.volumeSteps[index]);
										}
										maxAllowedRadius = gpsThreshold;
									} else {
										// Network-only radius is the accuracy clamped to 150–1200
										// m: 80 becomes 150, 500 stays 500, and 2000 becomes 1200.
										if(accuracy > 1200) {
											maxAllowedRadius = 1200;
										} else if(accuracy < 150) {
											maxAllowedRadius = 150;
										} else {
											maxAllowedRadius = accuracy;
										}
									}
									minDistance = distance;
									if (minDistance <= maxAllowedRadius) {
										result = true;
									}
								} else {
									// With neither provider enabled the distance is still
									// recorded, but this branch never matches.
									minDistance = distance;
								}
							}
						} else {
							//search by cell id
							if(!c1Condition.equals("")) { 
								// Will be triggered if it a location requirement
								intentIdentifierIndex = 0;
								if(c1Condition.contains(":")) {
									intentIdentifierIndex = c1Condition.indexOf(":") + 1;
								} 
								altCell = c1Condition.substring(intentIdentifierIndex);
								// "cell_id:111|222" yields ["111","222"]; a row matches when any
								// entry equals the current cell id written as decimal text.
								String[] cellIds = altCell.split("[|]");
								int j = 0;
								for(String cellId : cellIds) {
									if(cellIds[j].equals(String.valueOf(currentCellId))) {
										Log.d("DEBUG","cell id match!!!");
										result = true;
										break;
									}
									j++;
								}	
							}
						}
						// The first matching row ends the scan.
						if(result) {
							break;
						}
					
					} while(locationCursor.moveToNext());
				 }
			  } catch(Exception e) {	
				
			  } finally {
				 locationCursor.close();
			  }
		   }
		}
		return result;	
	}
	
	/**
	 * Reads only the first type-5 row's rule_condition2, the window written by updateCalendar, and
	 * sets calendarActive when now lies inside it.
	 */
	private boolean isCalendarActive(String label) {
		Cursor calendarCursor = null;
		boolean result = false;
		calendarCursor = db.getRulesByTypeAndLabel(5, label);
		if(calendarCursor!=null) {
			try {
				if(calendarCursor.moveToFirst()) {				
					int h1 = calendarCursor.getColumnIndex("rule_condition2");
					String calendarName = calendarCursor.getString(h1);
					if (isTimeInRange(calendarName)) {
						result = true;
						calendarActive = true;
						Log.d("RuleManager","Calendar within");
					}
				}
			} catch (Exception e) {
			} finally {
				calendarCursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Parses "startMs,endMs" and excludes both ends: "5000,9000" holds only strictly between those
	 * instants. An empty string or a missing comma gives false, and non-numeric parts throw to the
	 * caller.
	 */
	private boolean isTimeInRange(String timeRange){
		boolean bInRange = false;
		if (!timeRange.equals("")) {
			int timeIndex = 0;
			timeIndex = timeRange.indexOf(",");
			if (timeIndex > 0) {
				long startTime = Long.parseLong(timeRange.substring(0, timeIndex));
				long endTime = Long.parseLong(timeRange.substring(timeIndex + 1, timeRange.length()));
				Calendar cal = Calendar.getInstance();
				Calendar taskStartCal = Calendar.getInstance();
				Calendar taskEndCal = Calendar.getInstance();
				taskStartCal.setTimeInMillis(startTime);
				taskEndCal.setTimeInMillis(endTime);
				if (taskStartCal.before(cal) && cal.before(taskEndCal)) {
					bInRange = true;
				}
			}
		}
		return bInRange;
	}
	
	/**
	 * Compares the first type-10 row with the stored device orientation.
	 */
	private boolean isOrientationMatch(String label) {
		Cursor orientationCursor = null;
		boolean result = false;
		orientationCursor = db.getRulesByTypeAndLabel(10, label);
		// check if orientation as per device meet the rule config
		String orientation = prefs.getString("orientation", "non_flat");
		if(orientationCursor!=null) {
			try {
				if(orientationCursor.moveToFirst()) {				
					int h1 = orientationCursor.getColumnIndex("rule_condition1");
					String ruleOrientation = orientationCursor.getString(h1);
					if (ruleOrientation.equals(orientation)) {
						result = true;
					}
				}
			} catch (Exception e) {
			} finally {
				orientationCursor.close();
			}
		}	
		return result;
	}
	
	//method to evaluate rule
	// returns 1 when not matched, 2 for a rule with no condition, 0 when matched, 3 when matched within a calendar slot
	public int evaluateRule(String criteria, String pRuleName) {
		// Starts true so that a rule whose rows all hold stays matched; a single false row makes
		// it false for good.
		boolean overAllState = true;
		int result = 1;
		// Set again by this rule's own calendar condition, if it has one.
		calendarActive = false;
		
		// Covers every condition row with this label, of any type; a null cursor makes the method
		// return 1.
		Cursor c = db.getRowsByColumn("rules", "label", pRuleName);
		if (c != null) {
			// rule with no condition
			if (c.getCount() == 0) {
				// No rows at all is reported as 2, which is distinct from both match and no match.
				result = 2;
				Log.d("RuleManager","No rule condition");
			} else if(c.moveToFirst()) {
				for (;;) {
					// overAllState will be true only if current condition and all previous 
					// condition are true
					int r_rule_type = c.getInt(c.getColumnIndex("rule_type"));
					int r_not_logic = c.getInt(c.getColumnIndex("not_logic"));
					// Every row is evaluated even after overAllState turns false, so side effects
					// such as location distances written to the database still happen for all
					// rows.
					boolean currentState = checkCondition(r_rule_type,criteria, pRuleName);
						// not is selected
					if(r_not_logic == 1) {
						currentState = !currentState;
						Log.d("RuleManager","Not Condition, toggle result");
					}
					// A non-short-circuit AND; a NOT row counts as true when its check fails.
					overAllState = overAllState & currentState;
					if(!overAllState) {
						Log.d("RuleManager","Rule condition not matched");
					} else {
						Log.d("RuleManager","Rule condition matched");
					}
					
					if(!c.moveToNext()) {
						break;
					}
				}
				// do scenario
				if(overAllState) {
					result = 0;
					Log.d("RuleManager","Rule condition matched");
					// 3 only when this rule's calendar condition matched.
					if(calendarActive) {
						result = 3;
					}
				}
			}
		}
		if(c!=null) {
			c.close();
		}
		return result;
	}
	
	//method to refresh rules
	public void refreshRules() {
		// Cleared first so the list reflects only this pass; rules whose scenario is inactive add
		// no slot and keep their earlier rule_condition2 value.
		if(calendarSlots != null) {
			calendarSlots.clear();
		}
		Cursor ruleCur = db.getRulesByType(5);
		if(ruleCur!=null) {
			try {
				if(ruleCur.moveToFirst()) {
					do {						
						String label = ruleCur.getString(ruleCur.getColumnIndex("label"));
						int ruleCursId = ruleCur.getInt(ruleCur.getColumnIndex("_id"));
						int j = ruleCur.getColumnIndex("rule_condition1");
						String criteria = ruleCur.getString(j);
						j = ruleCur.getColumnIndex("rule_condition3");
						String allDayStatus = ruleCur.getString(j);
						j = ruleCur.getColumnIndex("rule_condition4");
						String status = ruleCur.getString(j);
						Cursor curScenario = db.getRowsByColumn("scenario", "scenario_label", label);
						if(curScenario!=null) {
							if(curScenario.moveToFirst()) {
								if (curScenario.getInt(curScenario.getColumnIndex("status")) == 1) {
									// Criteria is lower-cased to match the LOWER(title) and
									// LOWER(description) comparison; rule_condition3 equal to "1"
									// enables all-day events, and rule_condition4 is the
									// availability status.
									updateCalendar(criteria.toLowerCase(), ruleCursId, allDayStatus.equals("1"), status, label);
								}
							}
							curScenario.close();
						}
					} while(ruleCur.moveToNext());
				}
			} catch (Exception e) {
				
			} finally {
				// An exception on any row ends the pass, leaving later calendar rules unrefreshed.
				ruleCur.close();
			}
		}
	}
	
	// method to check if there is any active scenario 
	public boolean isScenarioActive(int ruleType) {
		// True as soon as any rule of this type has a scenario row whose first entry has status 1.
		boolean result = false;
		Cursor ruleCur = db.getRulesByType(ruleType);
		if(ruleCur!=null) {
			try {
				if(ruleCur.moveToFirst()) {
					do {						
						String label = ruleCur.getString(ruleCur.getColumnIndex("label"));
						Cursor curScenario = db.getRowsByColumn("scenario", "scenario_label", label);
						if(curScenario!=null) {
							if(curScenario.moveToFirst()) {
								if (curScenario.getInt(curScenario.getColumnIndex("status")) == 1) {
									// Closed here because the break skips the close further down.
									curScenario.close();
									result = true;
									break;
								}
							}
							curScenario.close();
						}
					} while(ruleCur.moveToNext());
				}
			} catch (Exception e) {
				
			} finally {
				ruleCur.close();
			}
		}
		return result;
	}
	
	// method to check condition state	
	public boolean checkCondition(int r_rule_type, String weekdayCriteria, String pRuleName) {
		// Rule types without a case return false.
		boolean result = false;
		switch(r_rule_type) {
			case 1: AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					if (mAudioManager.isWiredHeadsetOn()){
						result = checkHeadset(true, pRuleName);
					} else {
						result = checkHeadset(false, pRuleName);
					}
					break;
			case 2: IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    		// Passing a null receiver only returns the sticky battery intent; nothing stays
	    		// registered.
	    		Intent batteryStatus  = context.registerReceiver(null, filter);
	    		// Are we charging / charged?
	    		int  status = batteryStatus.getIntExtra( BatteryManager.EXTRA_PLUGGED, -1);
	    		if (status != -1) {
	    			if (status == 0) {
	    				result = checkPowerConnected(false, pRuleName);
	    			} else {
	    				result = checkPowerConnected(true, pRuleName);
	    			}
	    		}
					break;
			case 11: result = isDurationConditionMet(pRuleName);
					break;
			case 3: 
					// Dock status 2 counts as docked for type 3, and status 1 counts as desk for
					// type 9.
					if (getDockStatus() == 2) {
						result = checkDock(true, pRuleName);
					} else {
						result = checkDock(false, pRuleName);
					}
					break;
			case 9: if (getDockStatus() == 1) {
						result = checkDesk(true, pRuleName);
					} else {
						result = checkDesk(false, pRuleName);
					}
					break;
			case 10:result = isOrientationMatch(pRuleName);
					break;
			case 6: result = isBluetoothConditionMet(pRuleName);
			      	break;
			case 4: SharedPreferences prefs = context.getSharedPreferences("RULE_PREF",Context.MODE_PRIVATE);
					// The battery level comes from preferences and defaults to 100 when none is
					// stored.
					int level = prefs.getInt("current_battery_level", 100);
					result = isBatteryLevelInRange(level, pRuleName);
					break;
			case 5: result = isCalendarActive(pRuleName);
					break;
			case 7: result = isWifiConditionMet(weekdayCriteria,pRuleName);
					break;
			case 8: result = isLocationConditionMet(pRuleName);
					break;
			case 12: result = isScreenConditionMet(pRuleName);
					 break;
		}
		return result;
	}

	public boolean isScreenConditionMet(String pRuleName) {
		// Uses the first type-12 row only: "1" matches a screen that is on, "0" one that is off,
		// and any other value never matches. Screen state defaults to on.
		boolean result = false;
		Cursor ruleCur = db.getRulesByTypeAndLabel(12, pRuleName);
		SharedPreferences prefs = context.getSharedPreferences("RULE_PREF",Context.MODE_PRIVATE);
		boolean screen = prefs.getBoolean("screen_state", true);
		if(ruleCur!=null) {
			try {
				if(ruleCur.moveToFirst()) {
					int h = ruleCur.getColumnIndex("rule_condition1");
					String screenRule = ruleCur.getString(h);
					if (screenRule.equals("1") && screen) {
						result = true;
					} else if(screenRule.equals("0") && !screen) {
						result = true;
					}
				} 
			} catch (Exception e) {
			} finally {
				ruleCur.close();
			}
		}
		return result;
	}
	
	public boolean checkHeadset(boolean pValue, String pRuleName) {
		return hasMatchingRule(1, pRuleName, pValue);
	}	
	
	// get the next start time of next calendar slot
	public ScheduleRange scheduleNextCalendarEvent() {
		// Finds the nearest future boundary among calendarSlots, either a slot's start or its end.
		// It sets one RTC_WAKEUP alarm for it and returns the first slot rewritten to describe it,
		// or null when that boundary is an upcoming end. An empty list returns null and sets no
		// alarm.
		ScheduleRange toReschedule = null;
		int ruleId;
		Log.d("RuleManager", "calendar size:" + String.valueOf(calendarSlots.size()));
		if(calendarSlots.size() > 0) {
			Iterator iterator = calendarSlots.iterator();
			ScheduleRange currentObj = (ScheduleRange) iterator.next();
			// The candidate starts as the first slot's end; only times earlier than the candidate
			// and still after now replace it.
			Calendar smallEndTime = currentObj.endTime;
			ruleId = currentObj.id;
			String smallLabel = currentObj.label;
			boolean isStart = false;
			boolean repeat = currentObj.repeat;
			Calendar current = Calendar.getInstance();
			if (currentObj.startTime.before(smallEndTime)) {
				if (current.before(currentObj.startTime)) {
					smallEndTime = currentObj.startTime;
					ruleId = currentObj.id;
					repeat = currentObj.repeat;
					smallLabel = currentObj.label;
					isStart = true;
					Log.d("RuleManager","if smaller");
				}
			}
			while(iterator.hasNext()) {
				ScheduleRange nextObj = (ScheduleRange) iterator.next();
				// Example: at 9:00 with slot A 10:00–11:00 first and slot B 9:30–12:00, the
				// candidate 11:00 becomes A's start 10:00 and then B's start 9:30; B's end 12:00
				// is later, so the alarm is set for 9:30.
				if (nextObj.startTime.before(smallEndTime)) {
					if (current.before(nextObj.startTime)) {
						smallEndTime = nextObj.startTime;
						ruleId = nextObj.id;
						repeat = nextObj.repeat;
						smallLabel = nextObj.label;
						isStart = true;
					}
				}
				if (nextObj.endTime.before(smallEndTime)) {
					if (current.before(nextObj.endTime)) {
						smallEndTime = nextObj.endTime;
						ruleId = nextObj.id;
						repeat = nextObj.repeat;
						smallLabel = nextObj.label;
						isStart = false;
					}
				}
			}
			// the first slot carries the nearest event
			toReschedule = currentObj;
			// The first slot object in calendarSlots is changed in place, so its startTime now
			// holds the chosen boundary rather than its own start.
			toReschedule.startTime = smallEndTime;
			toReschedule.id = ruleId;
			toReschedule.repeat = repeat;
			toReschedule.label = smallLabel;
			if (current.before(smallEndTime)) {
				Intent intent = new Intent(context, CalendarReceiver.class);
				intent.setAction("CALENDAR_START_TIME");
				// A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each
				// time, so every call replaces the previous calendar alarm instead of adding one.
				PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, smallEndTime.getTimeInMillis(), sender);
				Log.d("RuleManager", "scheduled next cal: " + smallEndTime.getTime().toString());
				logger.log("RuleManager - Next scheduled calendar: " + smallEndTime.getTime().toString(), true);
			}
			// An upcoming end returns null; an upcoming start, or a boundary already past, returns
			// the slot.
			if (current.before(smallEndTime) && !isStart) {
				toReschedule = null;
			}
		}
		return toReschedule;
	}
	
	public void setDockStatus(int pDockStatus) {
		// commit writes synchronously; getDockStatus returns 0 when no value was ever stored.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("dockStatus", pDockStatus);
		editor.commit();
	}
	
	public boolean checkPowerConnected(boolean pValue, String pRuleName) {
		return hasMatchingRule(2, pRuleName, pValue);
	}
	
	public int getDockStatus() {
		return prefs.getInt("dockStatus", 0);
	}
	
	public boolean checkDock(boolean pValue, String pRuleName) {
		return hasMatchingRule(3, pRuleName, pValue);
	}
	
	public boolean checkDesk(boolean pValue, String pRuleName) {
		return hasMatchingRule(9, pRuleName, pValue);
	}
	
	/**
	 * Instances cannot be copied; this always throws.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
	    throw new CloneNotSupportedException();
	}
	
	// cleanup
	public void release() {
		// Afterwards db and calendarSlots are null, so this must be the last call made on the
		// instance.
		if(calendarSlots!=null) {
			calendarSlots.clear();
			calendarSlots = null;
		}
		if(db!=null) {
			db.close();
			db = null;
		}
	}
}
