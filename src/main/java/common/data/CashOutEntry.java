package common.data;

/**
 * One reward request: the reward's name, its points, its dollar amount, its date line (the
 * request's status as the server gives it) and the time it was made.
 */
public class CashOutEntry {
    String name, points, amount, date;
    double timestamp;

    public CashOutEntry(String name, String points, String amount, String date, double timestamp) {
        this.name = name;
        this.points = points;
        this.amount = amount;
        this.date = date;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public double getTimestamp() {
        return timestamp;
    }
}
