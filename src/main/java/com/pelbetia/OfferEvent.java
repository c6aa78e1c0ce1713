/*
 * Holds one offer task's status, flow text and points, all fixed in the constructor. Because it
 * implements Serializable, its fields must stay serializable types, as String and int are.
 */
package com.pelbetia;

import java.io.Serializable;

/**
 * One task of an offer: its status (completed, locked or other), its flow text and its points.
 */
public class OfferEvent implements Serializable {
    String status, userFlow;
    int points;

    public OfferEvent(String status, String userFlow, int points) {
        this.status = status;
        this.userFlow = userFlow;
        this.points = points;
    }

    public String getStatus() {
        return status;
    }

    public String getUserFlow() {
        return userFlow;
    }

    public int getPoints() {
        return points;
    }
}
