package com.zennolin.ProfileScheduler;

import android.os.Binder;

/**
 * Returned from binding so in-process clients reach the PSService instance directly.
 */
public class ServiceBinder extends Binder {
	final PSService service;

	public ServiceBinder(PSService service) {
		this.service = service;
	}

	PSService getService() {
        // Return the service so clients can call its public methods
        return service;
    }
}
