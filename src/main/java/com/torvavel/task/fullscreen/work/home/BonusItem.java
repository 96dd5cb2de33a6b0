package com.torvavel.task.fullscreen.work.home;

/**
 * One entry of the bonus history: the coins earned, the app they were earned for, and when.
 */
public class BonusItem {

    int coin;
    String name;
    String dateTime;

    public BonusItem() {
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
