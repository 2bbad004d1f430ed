/*
 * A mutable holder for one category's id, name and image, built empty and filled in through
 * setters; each field stays null until its setter runs.
 */
package com.lorratra.supermarket.Models;

/**
 * No constructor is declared, so only the default no-argument one exists.
 */
public class CategoryObject {

    private String category_id, category_name, category_image;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }
}
