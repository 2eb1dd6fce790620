package com.garsato.item;

/**
 * One quote: its id, text, the id of its category and its time ("yyyy-MM-dd HH:mm:ss" in the
 * server's time zone).
 */
public class ItemQuotes {

    private String id, quote, catId, quoteTime;

    public ItemQuotes(String id, String quote, String catId, String quoteTime) {
        this.id = id;
        this.quote = quote;
        this.catId = catId;
        this.quoteTime = quoteTime;
    }

    public String getID() {
        return id;
    }

    public String getQuotes() {
        return quote;
    }

    public String getCatId() {
        return catId;
    }

    public String getQuoteTime() {
        return quoteTime;
    }
}
