// Small replacement of the outside library com.myandroid.mydatepickerdialoglibray (OnSureLisener),
// written for this project from its callers.
package com.myandroid.mydatepickerdialoglibray;

import java.util.Date;

/**
 * Receives the choice of a DatePickDialog when the user confirms it.
 */
public interface OnSureLisener {
    /**
     * @param date the picked date
     * @param dateText the same date written with the dialog's message format
     */
    void onSure(Date date, String dateText);
}
