/*
 * Holds one point change: the adjustment as signed text, a display time string and a long
 * timestamp. Because the adjustment is text, "-600" and "700" are shown as received; timestamp is
 * the numeric value that can be compared.
 */
package common.data;

/**
 * One point transaction: the points adjustment as text ("-600" for a deduction) and its UTC time.
 */
public class Transaction {
    String pointsAdjustment, time;
    long timestamp;

    public Transaction(String pointsAdjustment, String time, long timestamp) {
        this.pointsAdjustment = pointsAdjustment;
        this.time = time;
        this.timestamp = timestamp;
    }

    public String getPointsAdjustment() {
        return pointsAdjustment;
    }

    public String getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
