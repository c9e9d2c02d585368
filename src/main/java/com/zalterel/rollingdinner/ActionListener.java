/*
 * Callbacks through which item rows and the date popup hand add, remove, expiry, search and date
 * actions to a screen.
 */
package com.zalterel.rollingdinner;

public interface ActionListener {

    void inStock(Item item);
    void outStock(Item item);
    void inExpires(Item item);
    void searchStock(Item item);
    void setDate(Item item, String day, String month, String year);

}
