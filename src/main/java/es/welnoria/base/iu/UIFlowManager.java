/*
 * Maps a trigger id and source pair to the activity class that a flow names as its target. A
 * single lazily created instance loads all flows from ModulesConfigManager on first use.
 * getActivityClass then looks the pair up and loads the class by name.
 */
package es.welnoria.base.iu;

import android.content.Context;

import es.welnoria.base.config.Flow;
import es.welnoria.base.config.ModulesConfigManager;
import es.welnoria.base.ln.exceptions.BENotFoundException;

import java.util.HashMap;
import java.util.List;

public class UIFlowManager {
	
	/**
	 * Built with the context of the first getInstance call; contexts passed in later calls are
	 * ignored.
	 */
	private static UIFlowManager instance;
	
	private HashMap<String,Flow> flows;
	
	private UIFlowManager(Context context) {
		flows = new HashMap<String, Flow>();
		registerFlows(ModulesConfigManager.getFlowConfig(context).flows);
	}
	
	public static UIFlowManager getInstance(Context context) {
		if (instance == null) {
			instance = new UIFlowManager(context);
		}
		return instance;
	}
	
	private void registerFlows(List<Flow> someFlows) {
		if(someFlows != null && someFlows.size() > 0) {
			for (Flow flow : someFlows) {
				// The key is the plain concatenation, e.g. "login"+"main" gives "loginmain"; a
				// later flow with the same key replaces the earlier one.
				flows.put(flow.triggerId+flow.source , flow);
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	public final Class getActivityClass(String triggerId, String source){
	
		Flow targetActivity = flows.get(triggerId+source);
		
		// A pair with no registered flow gives null rather than an exception.
		if(targetActivity == null){
			return null;
		}
		
		Class activityClass = null;
		try{
			activityClass = Class.forName(targetActivity.target.className);
		}catch(ClassNotFoundException ne){
			// A configured class name that cannot be loaded becomes an IllegalStateException
			// wrapping a BENotFoundException.
			throw new IllegalStateException(new BENotFoundException(ne));
		}
		return activityClass;
	}

}
