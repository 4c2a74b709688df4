// Stand-in for Realm (its native library can't load on this JVM and this old Realm isn't served):
// reads the dates of JSON input, either "/Date(ms)/" or ISO 8601 text.
package io.realm.internal.android;

import java.time.OffsetDateTime;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtils {

    private static final Pattern MS_DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");

    public static Date stringToDate(String date) {
        Matcher matcher = MS_DATE.matcher(date);
        if (matcher.matches()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        return Date.from(OffsetDateTime.parse(date).toInstant());
    }
}
