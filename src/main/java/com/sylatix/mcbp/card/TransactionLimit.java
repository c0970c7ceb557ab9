/*
 * Holds a token's count limit, used count, total spent and maximum amount, and decides whether a
 * further amount fits.
 */
package com.sylatix.mcbp.card;

public class TransactionLimit {

    private int count;
    private int limit;
    private float totalAmount;
    private float maxAmount;

    public TransactionLimit(int count, int limit, float totalAmount, float maxAmount) {
        this.count = count;
        this.limit = limit;
        this.totalAmount = totalAmount;
        this.maxAmount = maxAmount;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public float getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(float maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A zero limit accepts anything. Otherwise count must be below limit and maxAmount must be
     * zero or not exceeded; limit 3, count 2, total 40, max 50 accepts 10.
     */
    public boolean canAccept(float amount) {
        return limit == 0 || (count < limit && maxAmount == 0) || (count < limit && amount + totalAmount <= maxAmount);
    }
}
