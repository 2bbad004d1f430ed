/*
 * Holds one product's catalogue data and a per-item quantity for the cart. The data is an id, two
 * names, prices kept as text, an image, rate and qty. The quantity is product_count, which starts
 * at 1 and is moved by incrementCount and decrementCount, within a ceiling set by stock.
 * checkStock reports whether another unit would still fit under stock. Prices are parsed only in
 * getDiscount, after commas are stripped. setAllValues copies every field from another instance,
 * and the class is Serializable so a whole product can be passed along.
 */
package com.lorratra.supermarket.Models;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public class ProductObject implements Serializable {

    String product_id;
    String product_name;
    String product_name_malayalam;
    String originalprice;
    String sellingprice;
    String product_image;
    /**
     * Starts at 1 because decrementCount treats 1 as the floor; the setter can still store any
     * value.
     */
    float product_count = 1;
    float product_weight = 0;
    String rate;
    String qty;

    /**
     * Defaults to 0 when never set, so incrementCount cannot raise the count (1 < 0 is false) and
     * checkStock returns false.
     */
    int stock;

    /**
     * Copies field by field through the getters; the strings are shared, not duplicated.
     */
    public void setAllValues(ProductObject productobject)
    {
        this.product_id = productobject.getProduct_id();
        this.product_name = productobject.getProduct_name();
        this.product_name_malayalam = productobject.getProduct_name_malayalam();
        this.rate = productobject.getRate();
        this.qty = productobject.getQty();
        this.originalprice = productobject.getOriginalprice();
        this.sellingprice =productobject.getSellingprice();
        this.product_image = productobject.getProduct_image();
        this.product_count = productobject.getProduct_count();
        this.product_weight = productobject.getProduct_weight();
        this.stock = productobject.getStock();
    }

    /**
     * Returns "%" alone when either price is null or empty. Otherwise it strips commas, parses
     * both prices and truncates the percentage toward zero. For example, "1,000" and "750" give
     * 1000 and 750, so (250 / 1000) * 100 = 25 and the result is "25%"; 33.3 would become "33%".
     * Text that is not numeric makes Float.valueOf throw NumberFormatException.
     */
    public String getDiscount()
    {
        String discount = "%";
        if (!TextUtils.isEmpty(this.originalprice) && !TextUtils.isEmpty(this.sellingprice))
        {
            float original = Float.valueOf(this.originalprice.replaceAll(",", ""));
            float selling = Float.valueOf(this.sellingprice.replaceAll(",", ""));

            discount = (int) (((original - selling) / original) * 100) + "%";
        }
        return  discount;
    }

    public void setProduct_count(float product_count) {
        this.product_count = product_count;
    }

    public void setProduct_weight(float product_weight)
    {
        this.product_weight = product_weight;
    }


    public float getProduct_count() {
        return product_count;
    }

    public float getProduct_weight() {
        return product_weight;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getOriginalprice() {
        return originalprice;
    }

    public String getSellingprice() {
        return sellingprice;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setOriginalprice(String originalprice) {
        this.originalprice = originalprice;
    }

    public void setSellingprice(String sellingprice) {
        this.sellingprice = sellingprice;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_name_malayalam() {
        return product_name_malayalam;
    }

    public void setProduct_name_malayalam(String product_name_malayalam) {
        this.product_name_malayalam = product_name_malayalam;
    }

    /**
     * Adds one only while the count is below stock, so with stock 5 a count of 5 stays at 5. Each
     * call also logs the current stock.
     */
    public void incrementCount() {

        if(product_count < stock) {

            this.product_count += 1;

        }
        Log.d("stockk",String.valueOf(stock));
    }

    /**
     * Uses the same test as incrementCount, so true means the next increment will take effect.
     */
    public boolean checkStock() {

        if(product_count < stock) {

            return true;
        }
        return false;
    }

    /**
     * Lowers the count only while it is above 1, so 2 becomes 1 and 1 stays 1.
     */
    public void decrementCount() {

        if(product_count > 1) {

            this.product_count -= 1;

        }

    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
