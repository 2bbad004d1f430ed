/*
 * Describes one placed order: its id, order and delivery dates and delivery status as strings,
 * plus its list of products. Its amount and its picture are not stored. Both are worked out from
 * the product list every time they are asked for, so they follow any later change to that list.
 */
package com.lorratra.supermarket.Models;

import java.util.ArrayList;

public class PurchaseModel {

    private String orderid, order_date, delivery_date, deliverystatus;
    /**
     * Starts as an empty list rather than null, so getRate returns "0" and getProduct_image
     * returns "" for an order whose products were never set.
     */
    private ArrayList<ProductObject> products = new ArrayList<>();

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getDeliverystatus() {
        return deliverystatus;
    }

    public void setDeliverystatus(String deliverystatus) {
        this.deliverystatus = deliverystatus;
    }

    public ArrayList<ProductObject> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductObject> products) {
        this.products = products;
    }

    // The order's amount: qty x rate summed over its products; rows that don't parse are skipped.
    public String getRate() {
        double total = 0;
        for (ProductObject product : products) {
            try {
                // The quantity must parse as an int and the rate as a double, so a quantity such
                // as "1.5" throws here and that product adds nothing.
                total += Integer.parseInt(product.getQty()) * Double.parseDouble(product.getRate());
            } catch (NumberFormatException e) {
            }
        }
        // Whole totals print without a decimal part. For example, 2 x 25.0 + 1 x 30.5 = 80.5 gives
        // "80.5", while 2 x 25.0 = 50.0 gives "50".
        return total == (long) total ? String.valueOf((long) total) : String.valueOf(total);
    }

    // The order's picture is its first product's.
    public String getProduct_image() {
        return products.isEmpty() ? "" : products.get(0).getProduct_image();
    }
}
