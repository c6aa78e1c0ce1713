/*
 * Holds an id, a multiplier and a rank, fixed at construction and read through getters; nothing
 * here orders or combines them.
 */
package com.pelbetia;

/**
 * A promotion of one campaign: its rank in the list and its multiplier (0: the global one).
 */
public class Promo {
    int id, multiplier, rank;

    public Promo(int id, int multiplier, int rank) {
        this.id = id;
        this.multiplier = multiplier;
        this.rank = rank;
    }

    public int getId() {
        return id;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public int getRank() {
        return rank;
    }
}
