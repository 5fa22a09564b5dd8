/*
 * Plain holder for one contact's display name, photo bitmap and custom ringtone.
 * ContactsHelper.getContactInfo sets all three whenever it builds one.
 */
package com.zennolin.ProfileScheduler;

import android.graphics.Bitmap;

public class ContactInfo {

	private String name;
	private Bitmap photo;
	private String ringtone;
	
	public String getName() {
		return name;
	}
	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Bitmap getPhoto() {
		return photo;
	}
	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}
}
