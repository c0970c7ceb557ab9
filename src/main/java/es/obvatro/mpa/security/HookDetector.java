package es.obvatro.mpa.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import dalvik.system.DexFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HookDetector {

    /**
     * Searches for xposed uses by throwing an exception and then reading the
     * stack trace element
     *
     * @return true if a xposed occurrence is found in the stack trace
     */
    private static boolean hasHookStackFrame() {
        try {
            // Thrown and caught locally only to capture the current thread's stack.
            throw new Exception("exception");
        } catch(Exception e) {
            // ZygoteInit is expected once at the bottom of a normal stack, so a second frame
            // counts as a hook.
            int zygoteInitCallCount = 0;
            for(StackTraceElement stackTraceElement : e.getStackTrace()) {
                // Check 2x occurrence ZygoteInit.main()
                if(stackTraceElement.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    zygoteInitCallCount++;
                    if(zygoteInitCallCount == 2) {
                        return true;
                    }
                }
                // Check Substrate via "com.saurik.substrate.MS$2.invoked"
                if(stackTraceElement.getClassName().equals("com.saurik.substrate.MS$2") && stackTraceElement.getMethodName().equals("invoked")) {
                    return true;
                }
                // Xposed Bridge "de.robv.android.xposed.XposedBridge.main"
                if(stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge") && stackTraceElement.getMethodName().equals("main")) {
                    return true;
                }
                // Xposed Bridge "de.robv.android.xposed.XposedBridge.handleHookedMethod"
                if(stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge") && stackTraceElement.getMethodName().equals("handleHookedMethod")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHooked(Context context) {
        // Short-circuits in this order. The first true skips the rest, including the costly dex
        // scan.
        return hasHookingAppInstalled(context) || hasHookStackFrame() || hasNativeHookMethods(context) || hasHookLibraryLoaded();
    }

    /**
     * Search loaded libraries of the Dalvik VM
     * Finds all .so and .jar files which are loaded and searches them for xposed and substrate occurrences.
     *
     * @return true if xposed or substrate library is loaded in Dalvik VM
     */
    private static boolean hasHookLibraryLoaded() {
        boolean xposed = false;
        try {
            // Get set of all loaded libraries
            Set<String> libraries = new HashSet<String>();
            int pid = Process.myPid();
            // Each line of /proc/<pid>/maps describes one mapping of this process, and the file
            // path, when present, is the last space-separated field.
            String mapsFilename = "/proc/" + pid + "/maps";
            BufferedReader reader = new BufferedReader(new FileReader(mapsFilename));
            String line;
            while((line = reader.readLine()) != null)
            {
                // Only .so and .jar paths are kept. A library mapped in several segments collapses
                // to one entry in the Set.
                if(line.endsWith(".so") || line.endsWith(".jar"))
                {
                    int n = line.lastIndexOf(" ");
                    libraries.add(line.substring(n + 1));
                }
            }

            // Search suspicious libraries
            for(String library : libraries)
            {
                // Substrate library
                if(library.contains("com.saurik.substrate"))
                {
                    // The scan keeps going after a match, and the result simply stays true.
                    xposed = true;
                }
                // Xposed bridge jar
                if(library.toLowerCase().contains("xposedbridge.jar"))
                {
                    xposed = true;
                }

            }
            // Any exception, such as an unreadable maps file, is swallowed. Since reading precedes
            // the search, the result is then false.
            reader.close();
        }

        catch(Exception e)
        {
            // ignore exceptions
        }
        return xposed;
    }

    /**
     * Search all installed packages for xposed and substrate occurrences.
     * Using the listInstalledPackages call.
     *
     * @return true if a xposed or substrate package is detected
     */
    private static boolean hasHookingAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(128);
        for(ApplicationInfo packageInfo : packages)
        {
            // Package Name: de.robv.android.xposed.installer
            if(packageInfo.packageName.equals("de.robv.android.xposed.installer"))
                return true;
            // Package Name: com.saurik.substrate
            if(packageInfo.packageName.equals("com.saurik.substrate"))
                return true;
        }
        return false;
    }

    /* Search all dex files of application ("/data/app/<package>") for native methods
     *
     * @return true if a known native method is found in the application dex files
     */
    private static boolean hasNativeHookMethods(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(128);
        for(ApplicationInfo packageInfo : packages)
        {
            // Only entries whose process name equals this app's package name are scanned.
            if(packageInfo.processName.equals(context.getPackageName()))
            {
                // Rather expensive
                // get entries from dex files
                Set<String> entries = new HashSet<String>();
                try
                {
                    // The APK at sourceDir is opened as a dex file. An IOException leaves the
                    // entry set empty, so nothing is found.
                    DexFile df=new DexFile(packageInfo.sourceDir);
                    for(Enumeration<String> iterator = df.entries();iterator.hasMoreElements();)
                    {
                        String entry = iterator.nextElement();
                        entries.add(entry);
                    }
                    df.close();
                }
                catch(IOException e)
                { /* ignore */ }
                //check if one of the native functions is in the dex
                for(final String e : entries)
                {
                    // Only classes named with this class's canonical name as prefix are loaded. A
                    // single native method in any of them returns true.
                    if(e.startsWith(HookDetector.class.getCanonicalName()))
                    {
                        try
                        {
                            // Class.forName initializes the class. A name that cannot be loaded is
                            // skipped.
                            Class<?> clazz = Class.forName(e);
                            // Check the class for native methods
                            for(Method m : clazz.getDeclaredMethods())
                            {
                                int mod = m.getModifiers();
                                if(Modifier.isNative(mod))
                                    return true;
                            }
                        }
                        catch(ClassNotFoundException ex){}
                    }
                }
            }
        }
        return false;
    }
}
