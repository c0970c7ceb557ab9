/*
 * Collects one error occurrence with the app package, device identifiers and the library's
 * registration id, and renders it as a URL query string through toString. All values are captured
 * in the constructor, so the report reflects the moment it was built.
 */
package es.obvatro.mpa.models;

import android.content.Context;
import android.net.Uri;

public class ErrorReport {
    private String code;
    private String date;
    private String description;
    private String entity;
    private String errorId;
    private String imei;
    private String model;
    private String mpaId;
    private String pan;

    public ErrorReport(String errorId, Context context, String date, String code, String description, String pan) {
        this.errorId = errorId;
        // context must be non-null; its package name fills the entity field.
        this.entity = context.getPackageName();
        com.sylatix.mcbp.device.DeviceInfoProvider deviceInfoProvider = new com.sylatix.mcbp.device.DeviceInfoProvider(context);
        this.mpaId = "not registered";
        // Any exception from the registration lookup keeps the "not registered" default, so
        // building a report does not fail when the SDK has no registration.
        try {
            this.mpaId = com.sylatix.mcbp.sdk.McbpSdk.getInstance().getRegistrationManager().getRemoteManager().getCmsMpaId();
        } catch (Exception e) {
        }
        this.imei = deviceInfoProvider.getImei();
        this.model = deviceInfoProvider.getModel();
        this.date = date;
        this.code = code;
        this.description = description;
        this.pan = pan;
    }

    /**
     * The result starts with '?' so it can be appended directly to an endpoint path.
     */
    @Override
    public String toString() {
        // Each value is URI-encoded, so spaces, '&' or '=' in it stay inside its field. Null fields
        // appear as the text "null".
        return "?error_id=" + Uri.encode(this.errorId) + "&entity=" + Uri.encode(this.entity) + "&imei=" + Uri.encode(this.imei) + "&model=" + Uri.encode(this.model) + "&date=" + Uri.encode(this.date) + "&code=" + Uri.encode(this.code) + "&mpaid=" + Uri.encode(this.mpaId) + "&description=" + Uri.encode(this.description) + "&pan=" + Uri.encode(this.pan);
    }
}
