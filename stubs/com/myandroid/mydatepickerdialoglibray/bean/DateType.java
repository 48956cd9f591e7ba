// Small replacement of the outside library com.myandroid.mydatepickerdialoglibray (bean.DateType),
// written for this project from its callers.
package com.myandroid.mydatepickerdialoglibray.bean;

/**
 * What a DatePickDialog lets the user pick.
 */
public enum DateType {
    /** Year, month, day, hour and minute. */
    TYPE_ALL,
    /** Year, month and day. */
    TYPE_YMD,
    /** Year and month. */
    TYPE_YM
}
