/*
 * Holds one favorites row; the no-argument constructor starts both fields as empty strings.
 */
package de.nortezo.lebenistmehr.room;

public class Favorite {
    public String date;

    public String title;

    public Favorite() {
        this("", "");
    }

    public Favorite(String date, String title) {
        this.date = date;
        this.title = title;
    }
}
