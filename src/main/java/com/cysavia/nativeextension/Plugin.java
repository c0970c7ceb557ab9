/*
 * Base class for plugins. It holds the activity, listener, web view and uuid a plugin works with.
 * executePlugin(Map) sets the call order: readOptions stores the arguments, checkOptions validates
 * them, and only when it returns true does the subclass's executePlugin() run. The lifecycle hooks
 * for initialization, permission results and activity results do nothing by default, and the
 * back-press hook returns true.
 */
package com.cysavia.nativeextension;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract public class Plugin {

	protected static final String METHOD_NAME = "";
	protected List<String> methodNames;
	public String uuid;
	public AppCompatActivity activity;
	public PluginListener listener;
	public CysaviaWebView cysaviaWebView;
	/**
	 * The list starts empty and getPermissions returns this same instance, so changes made through
	 * it alter this plugin's list.
	 */
	protected List<String> permissions = new ArrayList<String>();
	protected String gcmToken;


    public final static int MANDATORY_FIELD_NOT_PRESENT = -1;
	protected String currentMethodName;
	
	
	/**
	 * Leaves the activity, listener, web view and uuid null until the setters fill them.
	 */
	public Plugin(){
		activity = null;
		listener = null;
		cysaviaWebView = null;
	}
	
	public Plugin(AppCompatActivity a, PluginListener l, CysaviaWebView ewv, String uuid){
		activity = a;
		listener = l;
		cysaviaWebView = ewv;
		this.uuid = uuid;
	}
	
	abstract public void executePlugin();
	
	public List<String> getMethodNames(){
		return methodNames;
	}
	
	abstract public void readOptions(Map<String, Object>options);
	
	abstract public boolean checkOptions();

	/**
	 * When checkOptions returns false, nothing else happens here, so any error report has to come
	 * from checkOptions itself.
	 */
	public void executePlugin(Map<String, Object> options){
		readOptions(options);
		if (checkOptions()){
			executePlugin();
		}
	}
	
	public AppCompatActivity getActivity() {
		return activity;
	}

	public PluginListener getListener() {
		return listener;
	}
	
	public CysaviaWebView getCysaviaWebView() {
		return cysaviaWebView;
	}

	public String getGcmToken() {
		return gcmToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Declares Exception even though this version only assigns, so callers must handle it for any
	 * subclass.
	 */
	public void setActivity(AppCompatActivity activity) throws Exception{
		this.activity = activity;
	}

	public void setCurrentMethodName(String currentMethodName) {
		this.currentMethodName = currentMethodName;
	}

	public void setCysaviaWebView(CysaviaWebView cysaviaWebView) {
		this.cysaviaWebView = cysaviaWebView;
	}

	public void setGcmToken(String gcmToken) {
		this.gcmToken = gcmToken;
	}

	public void setListener(PluginListener listener) {
		this.listener = listener;
	}

	public void setMethodNames(List<String> methodNames) {
		this.methodNames = methodNames;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	 public void onInitializationFinished() {}

     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

	 public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	 public boolean onBackButtonPressed(){return true;}
}
