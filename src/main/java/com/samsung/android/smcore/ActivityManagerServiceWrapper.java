/*
 * Reads, by reflection into the activity manager service, the services registered for the calling
 * user and reports for each component whether its service record has stopIfKilled set. It takes
 * the service's private mServices object, invokes getServices on it, then reads each returned
 * record's stopIfKilled field through CompatUtils.
 */
package com.samsung.android.smcore;

import android.content.ComponentName;
import android.content.Context;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.ArrayMap;
import android.util.secutil.Log;

import com.android.server.am.ActiveServices;
import com.android.server.am.ActivityManagerService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityManagerServiceWrapper {

	ActivityManagerService mAms;
    public ActivityManagerServiceWrapper() {
    	mAms = (ActivityManagerService)ServiceManager.getService(Context.ACTIVITY_SERVICE);
    }
    
    public ArrayMap<ComponentName, Boolean> getStickyServiceRecords() {
    	ArrayMap<ComponentName, Boolean> stopIfKilledList = new ArrayMap<ComponentName, Boolean>();
    	// The service is looked up again on every call, so the map comes from the service
    	// currently registered under the activity service name.
    	mAms = (ActivityManagerService)ServiceManager.getService(Context.ACTIVITY_SERVICE);
    	Field f = CompatUtils.getField(ActivityManagerService.class, "mServices");
    	// With a null default, a missing field or a failed read leaves ams null; invoking
    	// getServices on it then throws, and the catch below returns an empty map.
    	Object ams = CompatUtils.getFieldValue(mAms, null, f);
    	
    	final Method getServicesMethod = CompatUtils.getMethod(ActiveServices.class, "getServices", Integer.class);
    	try {
    		if(getServicesMethod != null) {
    			getServicesMethod.setAccessible(true);
    			ArrayMap<ComponentName, Object> result = (ArrayMap<ComponentName, Object>) getServicesMethod.invoke(ams, UserHandle.myUserId());
    			if( result != null) {
    				Class<?> ServiceRecord_Class = CompatUtils.getClass("com.android.server.am.ServiceRecord");
    				Log.secI("jdoe", "service record class.." + ServiceRecord_Class);
    				boolean stopIfKilled = false;
    				Field stopIfKilledField = CompatUtils.getField(ServiceRecord_Class, "stopIfKilled");
    				
    				for (ComponentName cn : result.keySet()) {
    					Object serviceRecord = result.get(cn);
    					// A failed read falls back to true, so an unreadable record is listed as
    					// stop-if-killed, while a readable false stays false.
    					stopIfKilled = CompatUtils.getFieldValue(serviceRecord, true, stopIfKilledField);
    					
    					stopIfKilledList.put(cn, stopIfKilled);
    					Log.secI("jdoe", "CN : " + cn.getPackageName() + ", stopIfKilled : " + stopIfKilled);
    				}
    			} else {
    				Log.secI("jdoe", "null result....");
    			}
    		} else {
    			Log.secI("jdoe", "getServicesMethod is null....");
    		}
    	} catch(Exception e) {
    		Log.secW("jdoe", "getServices error", e);
    	}
    	// If the method is missing or returns null, the map is empty; if a failure happens
    	// mid-loop, only the entries added before it remain.
    	return stopIfKilledList;
    }
	
}
