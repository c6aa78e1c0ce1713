/*
 * Holds one offer as built from the campaigns response: its id and title, image and tracking
 * links, value figures, a sort rank, a reward multiplier and two lists of step events. The shown
 * code fills it once through the constructor and reads it through the getters. The lists are
 * stored by reference, so changes the caller makes to them show up here.
 */
package com.pelbetia;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an offer also serializes both event lists, so that works only if OfferEvent is
 * serializable as well.
 */
public class Offer implements Serializable {
    String id, title, creativeUrl, trackingUrl;
    /**
     * OffersFragment2 sorts offers by rank in ascending order. The rank is either a promo's rank
     * or the offer's 1-based position in the response.
     */
    int attributionWindow,convertedValue,totalEarned,rank;
    int multiplier;

    ArrayList<OfferEvent> events;
    ArrayList<OfferEvent> bonusEvents;

    public Offer(String id, String title, String creativeUrl, int attributionWindow, int convertedValue, String trackingUrl, ArrayList<OfferEvent> events, ArrayList<OfferEvent> bonusEvents, int totalEarned, int rank,int multiplier) {
        this.id = id;
        this.title = title;
        this.creativeUrl = creativeUrl;
        this.attributionWindow = attributionWindow;
        this.convertedValue = convertedValue;
        this.trackingUrl = trackingUrl;
        this.events = events;
        this.bonusEvents = bonusEvents;
        this.totalEarned = totalEarned;
        this.rank = rank;
        this.multiplier = multiplier;
    }

    public ArrayList<OfferEvent> getBonusEvents() {
        return bonusEvents;
    }

    public ArrayList<OfferEvent> getEvents() {
        return events;
    }

    public String getId() {
        return id;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalEarned() {
        return totalEarned;
    }

    public int getConvertedValue() {
        return convertedValue;
    }

    public int getAttributionWindow() {
        return attributionWindow;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }
}
