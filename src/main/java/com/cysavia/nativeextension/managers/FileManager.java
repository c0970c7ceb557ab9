/*
 * Stores and retrieves text-encoded images as separate files in a "persisted" subfolder of the
 * app's internal files directory. Results are reported through a Callbacks listener instead of
 * return values or exceptions. The constructor fixes that folder. addImage writes a file named by
 * the image id, readImage reads it back and wraps the id and content in a JSON string, and
 * clearPersistentImages wipes and recreates the folder. Each file name passes through
 * resolveInPath before use.
 */
package com.cysavia.nativeextension.managers;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileManager {

    private final static String TAG = "FileManager";

    private static final String ERROR_ID_NULL = "30001";
    private static final String ERROR_IMAGE_NULL = "30002";
    private static final String ERROR_NO_IMG_FOUND = "30004";
    private static final String ERROR_RECOVERING_IMAGES = "30005";
    private static final String ERROR_DELETING_IMAGES = "30006";
    private static final String IMAGE_ID_JSON_FIELD_NAME = "imageId";
    private static final String IMAGE_JSON_FIELD_NAME = "imageData";
    private static String ID_PARAMETER = "id";
    private static final String TAG_DIR_PERSIST = "persisted";

    private Activity activity;
    private Callbacks listener;
    private File path;

    public FileManager(Callbacks listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
        // The result of mkdir is ignored, so a folder that already exists is simply reused.
        path = new File(this.activity.getFilesDir(), TAG_DIR_PERSIST);
        path.mkdir();
    }

    public void clearPersistentImages() {
        deleteRecursive(path);
        // Whether the folder still exists after the recursive delete decides success. The folder
        // is recreated either way so later reads and writes still have a target.
        boolean deleted = !path.exists();
        path.mkdir();
        if (deleted)
            listener.onImagesDeleted();
    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete() fails
     * on a non-empty directory. Each entry that fails reports onImagesNotDeleted on its own, so
     * one clear can produce several error callbacks.
     */
    private void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            if (!fileOrDirectory.delete())
                listener.onImagesNotDeleted(ERROR_DELETING_IMAGES);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onImagesNotDeleted(ERROR_DELETING_IMAGES);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so a name such as "../x" lands outside the
     * folder and is rejected with FileNotFoundException. The trailing separator keeps a sibling
     * such as "persisted2" from passing the prefix check.
     */
    private File resolveInPath(String fileName) throws IOException {
        File file = new File(path, fileName);
        String base = path.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new FileNotFoundException(fileName);
        }
        return file;
    }

    public void readImage(String fileName) {
        try {
            File file = resolveInPath(fileName);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            StringBuffer buffer = new StringBuffer();
            try {
                // readLine drops line terminators, so the content is the file's lines joined with
                // nothing between them.
                while ((line = reader.readLine()) != null)
                    buffer.append(line);
            } finally {
                reader.close();
            }

            imageToJson(fileName, buffer.toString());
        } catch (FileNotFoundException e) {
            // This path covers a missing file and also a name that resolveInPath rejected.
            listener.onImageError(ERROR_NO_IMG_FOUND);
        } catch (IOException e) {
            listener.onImageError(ERROR_RECOVERING_IMAGES);
        }
    }

    private void imageToJson(String fileName, String image) {
        Map<String, String> json = new HashMap<>();
        // A null id or null content becomes an empty string, so the JSON always carries both
        // fields.
        json.put(IMAGE_ID_JSON_FIELD_NAME, fileName == null ? "" : fileName);
        json.put(IMAGE_JSON_FIELD_NAME, image == null ? "" : image);
        JSONObject obj = new JSONObject(json);
        listener.onImageCompleted(obj.toString());
    }

    private boolean imageIsSaved(String id){
        return false;
    }

    public void addImage(String imageId, String base64Image) {
        try {
            File file = resolveInPath(imageId);
            // FileWriter without the append flag truncates the file, so saving an existing id
            // overwrites it.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            try {
                writer.write(base64Image);
                writer.flush();
            } finally {
                writer.close();
            }
            listener.onImageSavedSuccessfully();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a name that resolveInPath rejected, reports this same error
            // code.
            listener.onImageNotSaved("30003");
        }
    }

    public interface Callbacks {
        void onImageCompleted(String image);

        void onImageError(String errorId);

        void onImageSavedSuccessfully();

        void onImageNotSaved(String errorId);

        void onImagesDeleted();

        void onImagesNotDeleted(String errorId);
    }
}
