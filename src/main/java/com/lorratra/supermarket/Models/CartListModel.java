/*
 * Carries one cart row (cart id, product id, name, image, unit price, count and line price), all
 * kept as strings. Because the class is Serializable, a whole row can be serialized at once.
 */
package com.lorratra.supermarket.Models;

import java.io.Serializable;

public class CartListModel implements Serializable {

    String cart_id, product_id, product_name, product_image, product_unit_price;
    /**
     * Unlike the other fields, these two are public. Code outside the package can overwrite the
     * count and price directly, while every other field stays fixed after construction.
     */
    public String product_count, product_price;

    /**
     * Stores the arguments as given, with no parsing, so a count or price that is not a number
     * only shows up when a caller parses it.
     */
    public CartListModel(String cart_id, String product_id, String product_name, String product_image,
                         String product_unit_price, String product_count, String product_price) {
        this.cart_id = cart_id;
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_image = product_image;
        this.product_unit_price = product_unit_price;
        this.product_count = product_count;
        this.product_price = product_price;
    }

    public String getCart_id() {
        return cart_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_unit_price() {
        return product_unit_price;
    }

    public String getProduct_count() {
        return product_count;
    }

    public String getProduct_price() {
        return product_price;
    }
}
