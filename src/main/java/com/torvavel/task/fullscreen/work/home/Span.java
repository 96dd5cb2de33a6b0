/*
 * Immutable run of count consecutive positions beginning at start, with an inclusive end.
 */
package com.torvavel.task.fullscreen.work.home;

public class Span {
    private int start;
    private int count;

    public Span() {
        this(0, 0);
    }

    public Span(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getStart() {
        return start;
    }

    /**
     * The end is inclusive, so start 3 and count 4 give end 6 and contains accepts 3 through 6. A
     * count of 0 gives end start-1, so nothing is contained.
     */
    public int getEnd() {
        return getStart() + getCount() - 1;
    }

    public boolean contains(int position) {
        return position >= getStart() && position <= getEnd();
    }
}
