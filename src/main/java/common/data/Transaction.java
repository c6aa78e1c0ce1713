package common.data;

/**
 * One point transaction. The date is the points adjustment as text ("-600" for a deduction), the
 * time is its UTC time.
 */
public class Transaction {
    String date, time;
    long timestamp;

    public Transaction(String date, String time, long timestamp) {
        this.date = date;
        this.time = time;
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
