/*
 * Holds one delivery address as eight strings fixed at construction. It also has a checked flag,
 * the only field that can change afterwards, and every getter returns its stored value unchanged.
 */
package com.lorratra.supermarket.Models;

public class AddressModel {

    private String addressid, housedetails, area, district, landmark, pincode, contactname, contactnumber;
    /**
     * The constructor does not set this, so every new address starts unchecked (false) until
     * setChecked is called.
     */
    private boolean checked;

    /**
     * Takes the eight strings in field order and checks none of them, so null or empty values pass
     * straight through to the getters.
     */
    public AddressModel(String addressid, String housedetails, String area, String district, String landmark,
                        String pincode, String contactname, String contactnumber) {
        this.addressid = addressid;
        this.housedetails = housedetails;
        this.area = area;
        this.district = district;
        this.landmark = landmark;
        this.pincode = pincode;
        this.contactname = contactname;
        this.contactnumber = contactnumber;
    }

    public String getAddressid() {
        return addressid;
    }

    public String getHousedetails() {
        return housedetails;
    }

    public String getArea() {
        return area;
    }

    public String getDistrict() {
        return district;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getPincode() {
        return pincode;
    }

    public String getContactname() {
        return contactname;
    }

    public String getContactnumber() {
        return contactnumber;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
