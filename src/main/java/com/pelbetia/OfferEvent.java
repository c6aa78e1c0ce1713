package com.pelbetia;

import java.io.Serializable;

/**
 * One task of an offer: its status (completed, locked or other), its flow text and its points.
 */
public class OfferEvent implements Serializable {
    String status, userName;
    int points;

    public OfferEvent(String status, String userName, int points) {
        this.status = status;
        this.userName = userName;
        this.points = points;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public int getPoints() {
        return points;
    }
}
