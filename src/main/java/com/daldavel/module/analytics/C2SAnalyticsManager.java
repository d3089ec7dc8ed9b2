/*
 * Wraps AnalyticsImpl behind one eagerly created instance. setup stores the activity, gives
 * ConfigurationV1 the application context and initializes AnalyticsImpl. After that, onResume and
 * onPause forward lifecycle events. The funnel-log methods forward directly without checking
 * setup. getServerUrl picks one of three server addresses from ModuleManager's current server
 * state.
 */
package com.daldavel.module.analytics;

import android.app.Activity;

import com.daldavel.module.manager.ModuleManager;
import com.galvivo.v1.ConfigurationV1;
import com.galvivo.v1.impl.AnalyticsImpl;

public class C2SAnalyticsManager {
    static final C2SAnalyticsManager _instance = new C2SAnalyticsManager();
    /**
     * All three addresses are resolved through ModuleManager.getUrlFromEncoding once, when this
     * class is loaded.
     */
    static final String ANALYTICS_TEST_SERVER= ModuleManager.getInstance().getUrlFromEncoding("687474703a2f2f746573742d616e616c79746963732d6c6f672e77697468686976652e636f6d");
    static final String ANALYTICS_SANDBOX_SERVER  = ModuleManager.getInstance().getUrlFromEncoding("68747470733a2f2f73616e64626f782d616e616c79746963732d6c6f672e77697468686976652e636f6d");
    static final String ANALYTICS_REAL_SERVER     = ModuleManager.getInstance().getUrlFromEncoding("68747470733a2f2f616e616c79746963732d6c6f672e77697468686976652e636f6d");
    
	boolean isInit = false;
	Activity activity;
    public static C2SAnalyticsManager getInstance() {
        return _instance;
    }
    
    public void setup(Activity activity) {  
    	this.activity = activity;   
        // The activity is stored even when null, but a null activity returns before
        // initialization, leaving isInit false so the lifecycle calls do nothing.
        if(activity == null) return;
    	//ConfigurationV1 설정을 해야 한다.
        ConfigurationV1.setContext(activity.getApplicationContext());
    	
        AnalyticsImpl.getInstance().initialize();
        isInit=true;
    }
    
    public void setup(Activity activity, boolean useLog){
    	// The log flag is set before setup runs, and it is set even when activity is null.
    	ConfigurationV1.setUseLog(useLog);
    	setup(activity);
    }
    
    public void onResume(){
    	if(activity != null && isInit) AnalyticsImpl.getInstance().onResume(activity);
    }
    
    public void onPause(){
    	if(activity != null && isInit) AnalyticsImpl.getInstance().onPause(activity);
    }
    
    public void sendUserEntryFunnelsLogs(AnalyticsImpl.FunnelsTrack funnelsTrack){
    	// This overload calls a static AnalyticsImpl method, while the other overload goes through
    	// its instance.
    	AnalyticsImpl.sendUserEntryFunnelsLogs(funnelsTrack);
    }
    
    public void sendUserEntryFunnelsLogs(String key, String value){
    	AnalyticsImpl.getInstance().sendUserEntryFunnelsLogs(key, value); 
    }
    
    public static String getServerUrl(){
    	ModuleManager.SERVER_STATE state = ModuleManager.getInstance().getServerState();
    	switch (state) {
		case LIVE_SERVER:
			return ANALYTICS_REAL_SERVER;
			
		case STAGING_SERVER:
			return ANALYTICS_TEST_SERVER;
			
		case SANDBOX_SERVER:
			return ANALYTICS_SANDBOX_SERVER;
		// Any other state falls back to the live address.
		default:
			return ANALYTICS_REAL_SERVER;
		}
    	
    }
}
