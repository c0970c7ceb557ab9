/*
 * Exposes device contacts to the web view through four method names, passing each result or error
 * back through listener with this call's uuid. readOptions fills multiple and contactId, which
 * executePlugin then uses. executePlugin first checks READ_CONTACTS and, if it is missing,
 * requests it with code 0. onRequestPermissionsResult then resumes the pending method: it starts
 * the picker directly, or for any other method it reloads through setActivity and reruns
 * executePlugin. Picking opens ContactsPluginActivity with request code 20001, and
 * onActivityResult answers it.
 */
package com.cysavia.nativeextension.plugins.contacts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.Error;
import com.cysavia.nativeextension.MapUtility;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;

import java.util.ArrayList;
import java.util.Map;

public class ContactsPlugin extends Plugin implements ContactsManager.ContactsManagerListener,
		ContactsLoader.ContactsChangeListener
{
	public static final String METHOD_GET_CONTACT = "getContact";
	public static final String METHOD_GET_CONTACTS_REFRESH = "getContactsRefresh";
	public static final String METHOD_GET_CONTACT_LIST = "getContactList";
	public static final String METHOD_GET_CONTACT_DETAILS = "getContactDetails";

	/**
	 * Raw text from the "contactId" option; it is parsed to an int only when details are
	 * requested.
	 */
	private String contactId;
	private boolean multiple = false;

	@SuppressWarnings("unused")
	public ContactsPlugin()
	{
		methodNames = new ArrayList<String>();
		methodNames.add(METHOD_GET_CONTACT);
		methodNames.add(METHOD_GET_CONTACT_LIST);
		methodNames.add(METHOD_GET_CONTACT_DETAILS);
		methodNames.add(METHOD_GET_CONTACTS_REFRESH);
		permissions.add(android.Manifest.permission.READ_CONTACTS);
	}

	public ContactsPlugin(AppCompatActivity activity, PluginListener listener, CysaviaWebView webView, String callbackId)
	{
		super(activity, listener, webView, callbackId);
		methodNames = new ArrayList<String>();
		methodNames.add(METHOD_GET_CONTACT);
		methodNames.add(METHOD_GET_CONTACT_LIST);
		methodNames.add(METHOD_GET_CONTACT_DETAILS);
		methodNames.add(METHOD_GET_CONTACTS_REFRESH);

		permissions.add(android.Manifest.permission.READ_CONTACTS);
	}

	/**
	 * Success only for a non-empty cached JSON list. Otherwise the error depends on whether
	 * ContactsManager has finished loading: 20003 once it has loaded, 20002 while it has not.
	 */
	private void loadContactList()
	{
		String contactList = ContactsManager.getInstance().getContactListJson();
		if(contactList != null && !contactList.equals(""))
		{

			listener.pluginSuccess(contactList, uuid);
			return;
		}

		if(ContactsManager.getInstance().isLoaded())
		{
			listener.pluginError(new Error(20003), uuid);
		}
		else
		{
			listener.pluginError(new Error(20002), uuid);
		}
	}

	/**
	 * Zero is rejected with 20005. Any other id goes to ContactsManager.getContactDetails, whose
	 * returned strings "20002", "20008" and "20009" become errors with those numbers; any other
	 * string is sent as the success payload.
	 */
	private void handleContactDetails(int contactId)
	{


	    if(contactId != 0)
	    {
			String result = ContactsManager.getContactDetails(activity, contactId);
			if(result.equals("20002"))
			{
				listener.pluginError(new Error(20002), uuid);
			}
			else if(result.equals("20008"))
			{
				listener.pluginError(new Error(20008), uuid);

			}
			else if(result.equals("20009"))
			{
				listener.pluginError(new Error(20009), uuid);
			}
			else
			{
				listener.pluginSuccess(result, uuid);
			}
		}
		else
		{
			listener.pluginError(new Error(20005), uuid);
		}


	}

	/**
	 * Returns nothing to the caller here; onContactsRefresh forwards whatever list it is later
	 * given.
	 */
	private void refreshContacts()
	{
		ContactsManager.getInstance().refresh();
	}

	@Override
	public boolean checkOptions()
	{
		return true;
	}

	@Override
	public void executePlugin()
	{
		// Without the permission nothing is dispatched; the method name stays in currentMethodName
		// so onRequestPermissionsResult can resume it.
		if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_CONTACTS}, 0);
		}
		else
		{
			if (currentMethodName.contentEquals(METHOD_GET_CONTACT_LIST))
			{

			        loadContactList();


			}
			else if(currentMethodName.contentEquals(METHOD_GET_CONTACT_DETAILS))
			{
			        // With the default "" Integer.valueOf throws and yields 20005, and "0" gives
			        // 20005 through handleContactDetails. Only a value like "42" reaches
			        // ContactsManager.
			        try
			        {
			            handleContactDetails(Integer.valueOf(contactId));
			        }
			        catch (NumberFormatException e)
			        {
			            listener.pluginError(new Error(20005), uuid);
			        }
			}
			else if (currentMethodName.contentEquals(METHOD_GET_CONTACT))
			{
				Intent intent = new Intent(activity.getApplicationContext(), ContactsPluginActivity.class);
				// The picker reads this flag to choose single-tap return or multi-select with a
				// confirm item.
				intent.putExtra("EXTRA_MULTIPLE", multiple);
				activity.startActivityForResult(intent, 20001);
			}
			else if (currentMethodName.contentEquals(METHOD_GET_CONTACTS_REFRESH))
			{
				refreshContacts();
			}
		}
	}

	@Override
	public void hasUserChanged()
	{
		ContactsManager.getInstance().refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only 20001 belongs to the picker launched by executePlugin. A cancelled picker and an OK
		// result without EXTRA_CONTACT_INFO both report error 6.
		if (requestCode == 20001)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				String results = data.getStringExtra("EXTRA_CONTACT_INFO");
				if(results != null)
				{
					listener.pluginSuccess(results, uuid);
				}
				else
				{
					listener.pluginError(new Error(6, "No contact selected", null), uuid);
				}
			}
			else
			{
				listener.pluginError(new Error(6, "No contact selected", null), uuid);
			}
		}
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// Matches the request code used in executePlugin. An empty grantResults, as for an
			// interrupted request, is treated as denied and reports error 5.
			case 0:
			{

				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if(currentMethodName.contentEquals(ContactsPlugin.METHOD_GET_CONTACT))
					{
						Intent intent = new Intent(activity.getApplicationContext(), ContactsPluginActivity.class);
						// EXTRA_GRANTED makes the picker load contacts itself instead of reading
						// the manager's current list.
						intent.putExtra("EXTRA_GRANTED", true);
						intent.putExtra("EXTRA_MULTIPLE", multiple);
						activity.startActivityForResult(intent, 20001);
					}
					else
					{
						try
						{
							// Reloads ContactsManager now that the permission is held. An
							// exception is only printed, and executePlugin still runs.
							setActivity(activity);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						executePlugin();
					}
				}
				else
				{
					listener.pluginError(new Error(5), uuid);
				}
				break;
			}
		}
	}

	@Override
	public void readOptions(Map<String, Object> optionsMap)
	{
		multiple = MapUtility.readBoolean(optionsMap, "multiple", false);
		contactId = MapUtility.readString(optionsMap, "contactId", "");
	}

	@Override
	public void onContactsRefresh(String contactList)
	{
		listener.pluginSuccess(contactList, uuid);
	}

	@Override
	public void onContactsLoaded()
	{

	}

	@Override
	public void setActivity(AppCompatActivity activity) throws Exception
	{
		super.setActivity(activity);
		// Registers this plugin as both the load listener and the change listener, so
		// onContactsRefresh and hasUserChanged can be called back.
		ContactsManager.getInstance().loadContacts(this.activity, this, this.activity);
	}
}
