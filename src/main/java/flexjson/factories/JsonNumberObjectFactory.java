/*
 * Turns a parsed JsonNumber into a Long when its text is whole, otherwise into a Double.
 */
package flexjson.factories;

import flexjson.JsonNumber;
import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;

public class JsonNumberObjectFactory implements ObjectFactory {

    @Override
    public Object instantiate(ObjectBinder objectBinder, Object value, Type type, Class targetClass) {
        JsonNumber jsonNumber = (JsonNumber)value;
        // For example, "-42" matches and gives a long, while "1.5" or "1e3" gives a double.
        if(jsonNumber.a.matches("\\-?\\d+"))
            return jsonNumber.longValue();
        return jsonNumber.doubleValue();
    }
}
