/*
 * A booking slot passed between screens as a Serializable intent extra. The two-argument
 * constructor sets only the start and end times and leaves the date and all other fields null.
 */
package com.vs2.music906.model;

import java.io.Serializable;

public class Studio implements Serializable {
    /**
     * stime and etime hold 24-hour HH:mm text, which the booking screen converts to 12-hour form
     * for display.
     */
    private String id, date, stime, etime, email, cno, day, month, year;

    public Studio(String stime, String etime) {
        this.stime = stime;
        this.etime = etime;
    }

    public Studio(String id, String date, String stime, String etime, String email, String cno, String day, String month, String year) {
        this.id = id;
        this.date = date;
        this.stime = stime;
        this.etime = etime;
        this.email = email;
        this.cno = cno;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public String getDate() {
        return date;
    }

    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
