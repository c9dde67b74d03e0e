// Stand-in for the phone's Filter timing (host part of the launcher): android.widget.Filter filters on a worker
// thread and publishes on the caller's looper after the keystroke's other text watchers ran; Robolectric's default
// shadow runs both inside setText. Registered in src/test/resources/robolectric.properties.
package launcher;

import android.os.Handler;
import android.os.Looper;
import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Filter.class)
public class ShadowDeviceFilter {

    @RealObject
    private Filter realObject;

    /** Filters and publishes in a later turn of the main looper, as the worker thread's answer arrives on a phone. */
    @Implementation
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object results = ReflectionHelpers.callInstanceMethod(Filter.class, realObject, "performFiltering",
                    ClassParameter.from(CharSequence.class, constraint));
            Class<?> type = ReflectionHelpers.loadClass(Filter.class.getClassLoader(), "android.widget.Filter$FilterResults");
            ReflectionHelpers.callInstanceMethod(Filter.class, realObject, "publishResults",
                    ClassParameter.from(CharSequence.class, constraint), ClassParameter.from(type, results));
            if (listener != null) listener.onFilterComplete(results == null ? -1 : ReflectionHelpers.<Integer>getField(results, "count"));
        });
    }
}
