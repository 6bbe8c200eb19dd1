/*
 * Carries four long merchant statistics with getters, setters and a toString that prints all of
 * them, and has no other behaviour.
 */
package com.selbelia.afc.domain;

import java.io.Serializable;

public class Merchant implements Serializable {
    private long tradeCount, potentialOrderCount;
    /**
     * tradeRate is a long like the counts, so any rate stored here is a whole number; the setters
     * accept any value, and all four fields start at 0.
     */
    private long tradeRate, totalCommission;

    public long getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(long tradeCount) {
        this.tradeCount = tradeCount;
    }

    public long getPotentialOrderCount() {
        return potentialOrderCount;
    }

    public void setPotentialOrderCount(long potentialOrderCount) {
        this.potentialOrderCount = potentialOrderCount;
    }

    public long getTradeRate() {
        return tradeRate;
    }

    public void setTradeRate(long tradeRate) {
        this.tradeRate = tradeRate;
    }

    public long getTotalCommission() {
        return totalCommission;
    }

    public void setTotalCommission(long totalCommission) {
        this.totalCommission = totalCommission;
    }

    @Override
    public String toString() {
        // Prints each field as name=value, for example Merchant{tradeCount=3,
        // potentialOrderCount=5, tradeRate=60, totalCommission=1200}.
        return "Merchant{" +
                "tradeCount=" + tradeCount +
                ", potentialOrderCount=" + potentialOrderCount +
                ", tradeRate=" + tradeRate +
                ", totalCommission=" + totalCommission +
                '}';
    }
}
