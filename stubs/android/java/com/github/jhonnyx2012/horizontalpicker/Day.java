// Stand-in for com.github.jhonnyx2012.horizontalpicker.Day (HorizontalPicker library, not served by
// any registry): one day of the picker strip, at the start of that day.
package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Day {

    private final DateTime date;
    private boolean selected;

    public Day(DateTime date) {
        this.date = date.withTimeAtStartOfDay();
    }

    public DateTime getDate() {
        return date;
    }

    /** Day of the month, e.g. "7". */
    public String getDay() {
        return String.valueOf(date.getDayOfMonth());
    }

    /** Short day of the week, e.g. "Mon". */
    public String getWeekDay() {
        return date.dayOfWeek().getAsShortText();
    }

    public String getMonth() {
        return date.toString("MMMM yyyy");
    }

    public boolean isToday() {
        return date.toLocalDate().equals(LocalDate.now());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
