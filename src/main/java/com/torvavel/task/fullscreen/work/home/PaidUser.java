/*
 * Holds one paid user's name, mobile number, amount, image and transaction id as strings, each
 * filled through its own setter; the mobile number and amount are the two values with getters to
 * read them back.
 */
package com.torvavel.task.fullscreen.work.home;

/**
 * One entry of the paid_user.json asset: a user who was paid, shown in Onedetail's broadcast line.
 */
public class PaidUser {
    private String name;
    private String mobileNumber;
    /**
     * The amount is kept as text, so getAmount returns it exactly as it was set, with any
     * formatting it carries.
     */
    private String amount;
    private String userImage;
    private String transactionId;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getAmount() {
        return amount;
    }
}
