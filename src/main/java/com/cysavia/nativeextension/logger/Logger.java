/*
 * Appends timestamped debug lines to a per-tag text file in a folder on external storage, and does
 * nothing when debug mode is off. The constructor settles the tag and the log folder once. d()
 * then reopens the file in append mode for every chunk, so no writer is held between calls.
 */
package com.cysavia.nativeextension.logger;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;

public class Logger {

    private String mTag = null;
    private File mLogFolder = null;
    private boolean debugMode = false;

    /**
     * Constructor
     * @param tag The tag
     */
    public Logger(String tag, boolean debugMode){

        // With debug mode off, the tag and the folder stay null. d() checks the same flag before
        // it uses them.
        this.debugMode = debugMode;
        if(debugMode) {
            if(tag == null) {
                this.mTag = "DefaultLog";
            }else{
                this.mTag = tag;
            }
            if(isExternalStorageWritable()){
                mLogFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cysavia-logs");
                if(!mLogFolder.exists()) {
                    // mkdir() creates only the last path element, so mkdirs() is tried next in
                    // case parent directories are also missing.
                    if (!mLogFolder.mkdir() && !mLogFolder.mkdirs()) {
                        System.out.println("Unable to create the log folder");
                        return;
                    }
                }

            }else{
                System.out.println("SD Card not available for read and write");
            }
        }
    }

    public void d(String message) {
        if(debugMode) {
            //Write in chunks of 2048 characters, each on its own line
            int offset = 0;
            // A 5000-character message gives chunks at offsets 0, 2048 and 4096, of lengths 2048,
            // 2048 and 904, written as three lines. An empty message writes nothing.
            int batchLen = 2048;

            while (offset < message.length()) {

                //Every chunk after the first gets a continuation prefix
                String line = offset != 0 ? "--> " : "";
                line += message.substring(offset, Math.min(message.length(), offset+batchLen));
                offset+=batchLen;

                FileWriter logWriter = null;
                File targetFile = new File(mLogFolder, mTag + ".log");

                try {
                    // Passing true opens the file for appending, so earlier lines and earlier
                    // chunks of the same message are kept.
                    logWriter = new FileWriter(targetFile, true);
                    BufferedWriter bufferedWriter = new BufferedWriter(logWriter);
                    bufferedWriter.append(DateFormat.getDateTimeInstance().format(System.currentTimeMillis())).append(" ").append(line);
                    bufferedWriter.newLine();
                    // Closing the BufferedWriter flushes the line to the file. The finally block
                    // still closes logWriter, so the file handle is released even if append or
                    // newLine throws first.
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (logWriter != null) {
                        try {
                            logWriter.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

            }
        }
    }

    public void i(String message) {
    }

    public void e(String message) {
    }

    /**
     * Writable means the primary external storage reports MEDIA_MOUNTED. Read-only mounts and
     * removed media return false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

}
