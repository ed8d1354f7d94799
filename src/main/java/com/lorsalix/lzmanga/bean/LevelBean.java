/*
 * Holds reading statistics as six strings: a date, week and year, plus day, week and accumulated
 * read values. The counts are text, not numbers, so a caller that adds or compares them must parse
 * them first.
 */
package com.lorsalix.lzmanga.bean;

public class LevelBean {
    private String date;
    private String week;
    private String year;
    private String day_read;
    private String week_read;
    private String accumulate_read;

    /**
     * Leaves all fields null, for code that fills the bean through setters.
     */
    public LevelBean() {
    }

    /**
     * All six parameters are strings in field order, so mixing up two of them still compiles.
     */
    public LevelBean(String date, String week, String year, String day_read, String week_read, String accumulate_read) {
        this.date = date;
        this.week = week;
        this.year = year;
        this.day_read = day_read;
        this.week_read = week_read;
        this.accumulate_read = accumulate_read;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDay_read() {
        return day_read;
    }

    public void setDay_read(String day_read) {
        this.day_read = day_read;
    }

    public String getWeek_read() {
        return week_read;
    }

    public void setWeek_read(String week_read) {
        this.week_read = week_read;
    }

    public String getAccumulate_read() {
        return accumulate_read;
    }

    public void setAccumulate_read(String accumulate_read) {
        this.accumulate_read = accumulate_read;
    }
}
