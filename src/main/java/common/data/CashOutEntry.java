/*
 * Holds one reward request, filled in by the constructor and read through getters.
 */
package common.data;

/**
 * One reward request: the reward's name, its points, its dollar amount, its status as the server
 * gives it and the time it was made.
 */
public class CashOutEntry {
    /**
     * points, amount and status stay text as received, so any sum over them, such as a dollar
     * total, has to parse them first.
     */
    String name, points, amount, status;
    double timestamp;

    public CashOutEntry(String name, String points, String amount, String status, double timestamp) {
        this.name = name;
        this.points = points;
        this.amount = amount;
        this.status = status;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public double getTimestamp() {
        return timestamp;
    }
}
