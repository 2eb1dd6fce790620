package com.garsato.item;

/**
 * One category of the quotes API: its id, name, image address and the count of its quotes.
 */
public class ItemCategory {

    private String id, name, image, total;

    public ItemCategory(String id, String name, String image, String total) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTotal() {
        return total;
    }
}
