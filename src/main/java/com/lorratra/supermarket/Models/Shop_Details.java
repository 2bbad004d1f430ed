/*
 * Keeps one shop's settings as received: id, name, phone, a purchase limit, two images, a
 * free-delivery amount and two delivery charges. All are strings fixed at construction and read
 * back through getters. Nothing is parsed or checked, so callers do any number conversion and
 * comparison themselves.
 */
package com.lorratra.supermarket.Models;

public class Shop_Details {

    private String shop_id, shop_name, shop_phone, purchase_limit, shop_image1, shop_image2,
            free_delivery_amount, delivery_charge, below_purchse_amount_delivery_charge;

    /**
     * Arguments follow field order. Swapping the two images or the two charge arguments would
     * still compile but store them under the wrong getters, because all nine are strings.
     */
    public Shop_Details(String shop_id, String shop_name, String shop_phone, String purchase_limit,
                        String shop_image1, String shop_image2, String free_delivery_amount,
                        String delivery_charge, String below_purchse_amount_delivery_charge) {
        this.shop_id = shop_id;
        this.shop_name = shop_name;
        this.shop_phone = shop_phone;
        this.purchase_limit = purchase_limit;
        this.shop_image1 = shop_image1;
        this.shop_image2 = shop_image2;
        this.free_delivery_amount = free_delivery_amount;
        this.delivery_charge = delivery_charge;
        this.below_purchse_amount_delivery_charge = below_purchse_amount_delivery_charge;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_phone() {
        return shop_phone;
    }

    public String getPurchase_limit() {
        return purchase_limit;
    }

    public String getShop_image1() {
        return shop_image1;
    }

    public String getShop_image2() {
        return shop_image2;
    }

    public String getFree_delivery_amount() {
        return free_delivery_amount;
    }

    public String getDelivery_charge() {
        return delivery_charge;
    }

    public String getBelow_purchse_amount_delivery_charge() {
        return below_purchse_amount_delivery_charge;
    }
}
