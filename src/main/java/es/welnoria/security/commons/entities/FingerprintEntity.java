/*
 * Base class that gives subclasses such as Config conversion to and from XML through Simple XML's
 * Persister. It also defines three action code strings.
 */
package es.welnoria.security.commons.entities;

import java.io.Serializable;
import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public class FingerprintEntity implements Serializable {

    public static final String FINGERPRINT_LOGIN_ACTION_CA = "CA";
    public static final String FINGERPRINT_LOGIN_ACTION_KO = "KO";
    public static final String FINGERPRINT_LOGIN_ACTION_OK = "OK";

    /**
     * Any exception is printed and swallowed, so a null result is the only sign that the parse
     * failed, for example when a required element of Config is missing.
     */
    public static <E> E fromXML(Class<E> type, String xml) {
        E instance = null;
        try {
            Persister persister = new Persister();
            instance = persister.read(type, xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public String toXML() {
        StringWriter sw = new StringWriter();
        String xml = null;

        // The Format places this XML declaration before the root element in the output.
        Format format = new Format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        Serializer serializer = new Persister(format);

        try {
            serializer.write(this, sw);
            xml = sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null if serialization throws, never a partly written document.
        return xml;
    }
}
