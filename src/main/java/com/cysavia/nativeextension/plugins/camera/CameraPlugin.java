/*
 * Plugin for getPicture, which declares the CAMERA permission. executePlugin launches the camera
 * app, and onActivityResult compresses the returned bitmap to JPEG, encodes it in base64 and
 * reports it to the listener under the call's uuid. A cancelled capture or a missing bitmap is
 * reported as an error.
 */
package com.cysavia.nativeextension.plugins.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;

import com.cysavia.nativeextension.Error;
import com.cysavia.nativeextension.Plugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Takes a picture with the device's camera app for getPicture and answers the page with it as
 * base64 JPEG in {"imageData": ...}.
 */
public class CameraPlugin extends Plugin {
    public static final String METHOD_GET_PICTURE = "getPicture";
    private static final int REQUEST_PICTURE = 30001;

    public CameraPlugin() {
        methodNames = new ArrayList<String>();
        methodNames.add(METHOD_GET_PICTURE);
        permissions.add(android.Manifest.permission.CAMERA);
    }

    @Override
    public void executePlugin() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other callers, so they are ignored.
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        // The intent sets no EXTRA_OUTPUT, so the camera app returns a small bitmap in the "data"
        // extra. A cancel, a null intent or a missing extra all leave picture null.
        Bitmap picture = resultCode == Activity.RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (picture == null) {
            listener.pluginError(new Error(0, "No picture taken", null), uuid);
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The JPEG is written at quality 90 of 100, and NO_WRAP keeps the base64 on one line with
        // no line breaks.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try {
            JSONObject result = new JSONObject();
            result.put("imageData", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
            listener.pluginSuccess(result.toString(), uuid);
        } catch (JSONException e) {
            listener.pluginError(new Error(0), uuid);
        }
    }

    @Override
    public void readOptions(Map<String, Object> options) {
    }

    @Override
    public boolean checkOptions() {
        return true;
    }
}
