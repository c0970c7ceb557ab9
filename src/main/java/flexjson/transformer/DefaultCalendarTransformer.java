/*
 * Writes a Calendar as its epoch milliseconds, or the word null when the value is null.
 */
package flexjson.transformer;

import java.util.Calendar;

public class DefaultCalendarTransformer extends AbstractTransformer {

    @Override
    public void transform(Object value) {
        if (value == null) {
            getContext().a("null");
            return;
        }

        Calendar calendar = (Calendar)value;

        // For example, a calendar at the epoch start writes 0.
        getContext().a(String.valueOf(calendar.getTimeInMillis()));
    }

}
