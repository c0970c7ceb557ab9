package host;

import dalvik.system.DexFile;

import java.util.Collections;
import java.util.Enumeration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's dex files, which the JVM does not have: the installed APK lists no classes.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    @Implementation
    protected Enumeration<String> entries() {
        return Collections.emptyEnumeration();
    }
}
