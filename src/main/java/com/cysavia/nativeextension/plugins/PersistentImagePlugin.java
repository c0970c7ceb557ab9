/*
 * Saves, reads and clears base64 image strings through FileManager on behalf of the web page.
 * readOptions stores imageId and imageData, checkOptions validates them per method, and
 * executePlugin starts the matching FileManager operation with this object as its callback target.
 * The result reaches the page only from the FileManager.Callbacks methods, each turning one
 * outcome into pluginSuccess or pluginError for the same uuid.
 */
package com.cysavia.nativeextension.plugins;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavia.nativeextension.CysaviaWebView;
import com.cysavia.nativeextension.Error;
import com.cysavia.nativeextension.MapUtility;
import com.cysavia.nativeextension.Plugin;
import com.cysavia.nativeextension.PluginListener;
import com.cysavia.nativeextension.managers.FileManager;

import java.util.ArrayList;
import java.util.Map;

public class PersistentImagePlugin extends Plugin implements FileManager.Callbacks {
    private String imageId;
    private String imageData;

    public PersistentImagePlugin(AppCompatActivity activity, PluginListener listener, CysaviaWebView view, String uuid) {
        super(activity, listener, view, uuid);
        methodNames = new ArrayList<>();
        methodNames.add("savePersistentImage");
        methodNames.add("getPersistentImage");
        methodNames.add("clearPersistentImages");
    }

    @Override
    public boolean checkOptions() {
        boolean isSaving = currentMethodName.contentEquals("savePersistentImage");
        if (isSaving) {
            // When both values are missing, a single combined error naming both is raised instead
            // of only the first missing field.
            if ((imageId == null || imageId.isEmpty()) && (imageData == null || imageData.isEmpty())) {
                Error error = new Error(2, "imageId & imageData");
                listener.pluginError(error, uuid);
                return false;
            }
            if (imageId == null || imageId.isEmpty()) {
                Error error = new Error(2, "imageId");
                listener.pluginError(error, uuid);
                return false;
            }
            if (imageData == null || imageData.isEmpty()) {
                Error error = new Error(2, "imageData");
                listener.pluginError(error, uuid);
                return false;
            }
        } else {
            // Reading needs only imageId; clearPersistentImages needs no options and always
            // passes.
            if (currentMethodName.contentEquals("getPersistentImage")) {
                if (imageId == null || imageId.isEmpty()) {
                    Error error = new Error(2, "imageId");
                    listener.pluginError(error, uuid);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void executePlugin() {
        // A new FileManager is created for each call and is given this plugin as its callback
        // target for the outcome.
        FileManager fm = new FileManager(this, activity);
        boolean isSaving = currentMethodName.contentEquals("savePersistentImage");
        if (isSaving) {
            fm.addImage(imageId, imageData);
        } else {
            boolean isMainPhoto = currentMethodName.contentEquals("getPersistentImage");
            if (isMainPhoto) {
                fm.readImage(imageId);
            } else {
                // A method name outside the three registered ones starts no operation, so no
                // result is ever sent.
                boolean isClearing = currentMethodName.contentEquals("clearPersistentImages");
                if (isClearing) {
                    fm.clearPersistentImages();
                }
            }
        }
    }

    @Override
    public void onImageSavedSuccessfully() {
        listener.pluginSuccess("", uuid);
    }

    @Override
    public void onImageCompleted(String base64) {
        // The base64 string from FileManager becomes the success payload unchanged.
        listener.pluginSuccess(base64, uuid);
    }

    @Override
    public void onImageError(String e) {
        // The message from FileManager is dropped; the page receives only code 1 with the text
        // error, the same as in every other failure callback.
        Error error = new Error(1, "error");
        listener.pluginError(error, uuid);
    }

    @Override
    public void onImageNotSaved(String e) {
        Error error = new Error(1, "error");
        listener.pluginError(error, uuid);
    }

    @Override
    public void onImagesDeleted() {
        listener.pluginSuccess("", uuid);
    }

    @Override
    public void onImagesNotDeleted(String e) {
        Error error = new Error(1, "error");
        listener.pluginError(error, uuid);
    }

    @Override
    public void readOptions(Map<String, Object> options) {
        imageId = MapUtility.readString(options, "imageId", null);
        imageData = MapUtility.readString(options, "imageData", null);
    }
}
