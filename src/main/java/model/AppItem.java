/*
 * Holds the fixed display title of one grid target, which the grid adapter reads.
 */
package model;

/**
 * One search target of the main grid.
 */
public class AppItem {

    private final String title;

    public AppItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
