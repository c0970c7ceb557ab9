/*
 * Holds an error code with an optional reason and description, and serializes them into a JSON
 * string with the fields code, description and detail. Codes 0 to 5 have built-in descriptions,
 * which are used when no explicit description was set. The numeric and string constants further
 * down have no built-in description.
 */
package com.cysavia.nativeextension;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Error {

	public static final int ERROR_CODE_UNKNOWN_ERROR = 0;
	public static final int ERROR_CODE_FUNCTION_DOES_NOT_EXIST = 1;
	public static final int ERROR_CODE_PARAM_IS_MANDATORY = 2;
	public static final int ERROR_CODE_PARAM_BAD_VALUE = 3;
	public static final int ERROR_CODE_CONNECTION_FAILURE = 4;
	public static final int ERROR_CODE_PERMISSION_DENIED = 5;

	public static final String ERROR_JSON_FIELD_CODE           = "code";
	public static final String ERROR_JSON_FIELD_DESCRIPTION    = "description";
	public static final String ERROR_JSON_FIELD_DETAIL         = "detail";


	/**
	 * Code is a boxed Integer, so it can be null; jsonString unboxes it when no description was
	 * set.
	 */
	private Integer code;
	private String reason;
	private String description;

	public Error(Integer code) {
		this.code = code;
	}

	public Error(Integer code, String reason) {
		this(code);
		this.reason = reason;
	}

  /**
   * The argument order is code, description, reason, so the second argument here is not the reason
   * it is in the two-argument form.
   */
  public Error(Integer code, String description, String reason) {
    this(code);
    this.reason = reason;
    this.description = description;
  }

	public Integer getCode() {
		return code;
	}

	/**
	 * Any code outside 0 to 5, such as 20004, returns null.
	 */
	protected String getDescriptionForErrorCode(int code) {
		switch(code) {
			case ERROR_CODE_UNKNOWN_ERROR:
			return "Unknown Error";
			case ERROR_CODE_FUNCTION_DOES_NOT_EXIST:
			return "No method available on the library with given name";
			case ERROR_CODE_PARAM_IS_MANDATORY:
			return "Parameter is mandatory";
			case ERROR_CODE_PARAM_BAD_VALUE:
			return "Bad value for parameter";
			case ERROR_CODE_CONNECTION_FAILURE:
			return "Connection failure";
			case ERROR_CODE_PERMISSION_DENIED:
			return "Permission is denied";
			
		}
		return null;
	}

	public String getReason() {
		return reason;
	}

    /**
     * For example, new Error(4, "timeout") produces code 4, description "Connection failure" and
     * detail "timeout".
     */
    public String jsonString(){
        Map<String, Object> mapObj = new HashMap<String, Object>();
        mapObj.put(ERROR_JSON_FIELD_CODE, code);
        if(description != null) {
          mapObj.put(ERROR_JSON_FIELD_DESCRIPTION, description);
        }
        else {
          mapObj.put(ERROR_JSON_FIELD_DESCRIPTION, getDescriptionForErrorCode(code));
        }
        // The detail field appears only when a reason was given.
        if (reason != null){
            mapObj.put(ERROR_JSON_FIELD_DETAIL, reason);
        }
        
        JSONObject obj = new JSONObject(mapObj);
        return obj.toString();
    }

	/**
	 * These constants mix String and int types, and getDescriptionForErrorCode maps none of them.
	 */
	public static final String ERROR_SAVING = "30003";

	public static final int ERROR_RETRIEVING_CONTACT_DETAILS = 20004;

	public static final int CONTACTS_LIST_NOT_AVAILABLE_CODE = 20002;

	public static final int ERROR_ID_NOT_SEND_CODE = 20005;

	public static final int ERROR_CONTACT_NOT_FOUND_CODE = 20008;

	public static final int ERROR_CONTACT_ID_DUPLICATED_CODE = 20009;
	public static final int ERROR_CREATING_CONTACT_LIST_CODE = 20003;
	public static final String ERROR_RECOVERING_IMAGES = "30005";
	public static final String ERROR_DELETING_IMAGES = "30006";

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
