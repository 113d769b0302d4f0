/*
 * Represents one game row: home and away teams, a start time in epoch seconds, preformatted date
 * pieces, period, clock and a completion value, plus a separator flag that lets the same type
 * stand for a heading row holding only a type. Instances come from Gson, where @SerializedName
 * maps the JSON "date" key onto intDate, from the two constructors, or from an Android Parcel. The
 * sport checks look for a sport word inside _id, and getDateShort formats the epoch time.
 */
package com.caltavo.sportsmanias.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Match implements Parcelable {
    private String id;
    /**
     * Kept separate from id; only _id is used by the sport checks below.
     */
    private String _id;
    private TeamMatch homeTeam;
    private TeamMatch awayTeam;
    @SerializedName("date")
    private Integer intDate;
    private String date_month;
    private String date_month_large;
    private String date_time;
    private String period;
    private String clock;
    private String type;
    private String date_ordinal;
    /**
     * Boxed so it can be null, and the Parcel code keeps null apart from true and false with a
     * third marker byte.
     */
    private Boolean separator;
    private String completed;
    private String date_day;

    /**
     * Marks this as a normal row by setting separator to false; id, _id, type, completed, date_day
     * and date_ordinal stay null until set.
     */
    public Match(TeamMatch homeTeam, TeamMatch awayTeam, Integer intDate, String date_month, String date_month_large, String date_time, String period, String clock) {
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.intDate = intDate;
        this.date_month = date_month;
        this.date_month_large = date_month_large;
        this.date_time = date_time;
        this.period = period;
        this.clock = clock;
        this.separator = false;
    }

    /**
     * Heading row: only type and separator are set, so the team, date and clock fields stay null.
     */
    public Match(String type, Boolean separator) {
        this.type = type;
        this.separator = separator;
    }


    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Boolean getSeparator() {
        return separator;
    }

    public void setSeparator(Boolean separator) {
        this.separator = separator;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPeriod() {
        return period == null ? "" : period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getClock() {
        return clock == null ? "" : clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public TeamMatch getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(TeamMatch homeTeam) {
        this.homeTeam = homeTeam;
    }

    public TeamMatch getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(TeamMatch awayTeam) {
        this.awayTeam = awayTeam;
    }

    public Integer getIntDate() {
        return intDate;
    }

    public void setIntDate(Integer intDate) {
        this.intDate = intDate;
    }

    /**
     * Multiplies seconds by 1000L so the product is a long, since 1,700,000,000 × 1000 would
     * overflow int arithmetic. It formats in the device's default time zone and locale, for
     * example "07/04 19:30", and intDate must be set because unboxing null throws.
     */
    public String getDateShort() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        Date resultdate = new Date(getIntDate() * 1000L);
        return sdf.format(resultdate);
    }

    public String getDate_month() {
        return date_month == null ? "" : date_month;
    }

    public void setDate_month(String date_month) {
        this.date_month = date_month;
    }

    public String getDate_month_large() {
        return date_month_large;
    }

    public void setDate_month_large(String date_month_large) {
        this.date_month_large = date_month_large;
    }

    public String getDate_time() {
        return date_time == null ? "" : date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDate_day() {
        return date_day == null ? "" : date_day;
    }

    /**
     * Returns the first three characters only when the day text is longer than three: "Monday"
     * gives "Mon", while "Mon" or "" give "".
     */
    public String getDate_dayshort() {
        String date_day = getDate_day();

        if (date_day.length() > 3) return date_day.substring(0, 3);
        else return "";
    }

    public void setDate_day(String date_day) {
        this.date_day = date_day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDate_ordinal() {
        return date_ordinal == null ? "" : date_ordinal;
    }

    public void setDate_ordinal(String date_ordinal) {
        this.date_ordinal = date_ordinal;
    }

    /**
     * Field order here must match the Parcel constructor exactly. Each team goes through
     * writeValue, which records its type so that readValue can rebuild it, and intDate gets a byte
     * of 0 for null or 1 followed by the int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this._id);
        dest.writeValue(this.homeTeam);
        dest.writeValue(this.awayTeam);
        if (this.intDate == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.intDate);
        }
        dest.writeString(this.date_month);
        dest.writeString(this.date_month_large);
        dest.writeString(this.date_time);
        dest.writeString(this.period);
        dest.writeString(this.clock);
        dest.writeString(this.type);
        // Encodes separator in one byte: 2 for null, 1 for true, 0 for false.
        if (separator == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (separator ? 0x01 : 0x00));
        }
        dest.writeString(this.completed);
        dest.writeString(this.date_day);
        dest.writeString(this.date_ordinal);
    }

    protected Match(Parcel in) {
        this.id = in.readString();
        this._id = in.readString();
        this.homeTeam = (TeamMatch) in.readValue(TeamMatch.class.getClassLoader());
        this.awayTeam = (TeamMatch) in.readValue(TeamMatch.class.getClassLoader());
        if (in.readByte() == 0x00) {
            intDate = null;
        } else {
            intDate = in.readInt();
        }
        this.date_month = in.readString();
        this.date_month_large = in.readString();
        this.date_time = in.readString();
        this.period = in.readString();
        this.clock = in.readString();
        this.type = in.readString();
        byte separatorVal = in.readByte();
        // Reverses that encoding: 2 gives null, 0 gives false, and any other byte gives true.
        separator = separatorVal == 0x02 ? null : separatorVal != 0x00;
        this.completed = in.readString();
        this.date_day = in.readString();
        this.date_ordinal = in.readString();
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    /**
     * Matches any _id containing the lowercase word "soccer", case-sensitively. The four checks
     * are independent, so an _id containing two sport words satisfies both checks.
     */
    public boolean isSoccer() {
        return get_id() != null && !get_id().isEmpty() && get_id().contains("soccer");
    }

    public boolean isBasketball() {
        return get_id() != null && !get_id().isEmpty() && get_id().contains("basketball");
    }

    public boolean isFootball() {
        return get_id() != null && !get_id().isEmpty() && get_id().contains("football");
    }

    public boolean isBaseball() {
        return get_id() != null && !get_id().isEmpty() && get_id().contains("baseball");
    }

}
