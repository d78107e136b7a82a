/*
 * Carries one notification's date-time, title and message as plain strings, filled through setters
 * and read back through getters; a field never set reads as null.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

public class NotificationListData {

    /**
     * Kept as text exactly as received, not parsed into a date.
     */
    private String dateTime;
    private String title;
    private String message;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
