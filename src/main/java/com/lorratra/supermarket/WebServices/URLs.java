/*
 * Gathers the server addresses the app calls: three image folders and the API action endpoints.
 * Every endpoint is ROOT_URL plus an action name, so changing ROOT_URL moves all of them together.
 */
package com.lorratra.supermarket.WebServices;

public class URLs {


    /**
     * The image bases are plain HTTP and are not built from ROOT_URL, so they must be changed
     * separately. Each ends in a slash so a file name can be appended directly.
     */
    public static final String IMAGE_URL = "http://grocery-api.example/assets/products/original/";
    public static final String CATEGORY_IMAGE_URL = "http://grocery-api.example/assets/category/thumbs/";
    public static final String GROUP_IMAGE_URL = "http://grocery-api.example/assets/group/thumbs/";


    /**
     * The trailing slash lets each action name be joined without a separator.
     */
    private static final String ROOT_URL = "https://grocery-api.example/app_ctrl/";
    public static final String URL_REGISTER = ROOT_URL + "registerUser";
    public static final String URL_LOGIN = ROOT_URL + "userLogin";
    public static final String URL_USER_PROFILE = ROOT_URL + "getProfile";
    public static final String URL_GET_CATEGORIES = ROOT_URL + "getCategories";
    public static final String URL_GET_SUB_CATEGORIES = ROOT_URL + "getSubCategories";
    public static final String URL_GET_PRODUCTS = ROOT_URL + "getProducts";
    /**
     * Resolves to the same endpoint as URL_DISTRICTS.
     */
    public static final String URL_GET_DISTRICTS = ROOT_URL + "get_districts";
    public static final String URL_GET_STATES = ROOT_URL + "get_states";
    public static final String URL_CHECK_MOB_NO = ROOT_URL + "check_phone_no";
    public static final String URL_GET_PINCODES = ROOT_URL + "getPincode";
    public static final String URL_GET_PINCODE_ITEMS = ROOT_URL + "get_pincode_items";
    public static final String URL_GET_PRODUCTS_DETAILS = ROOT_URL + "getProductsDetails";
    public static final String URL_GET_SEARCH_PRODUCTS = ROOT_URL + "get_all_products";
    public static final String URL_TAKE_ORDER = ROOT_URL + "takeOrder";
    public static final String URL_GET_ORDERS = ROOT_URL + "getOrders";
    public static final String URL_GET_ADDRESS = ROOT_URL + "getAddress";
    public static final String URL_EDIT_PROFILE = ROOT_URL + "editProfile";
    public static final String URL_GET_CART_LIST = ROOT_URL + "get_cart_list";
    public static final String URL_CHANGE_SHOP = ROOT_URL + "change_shop";
    public static final String URL_UPDATE_CART_ITEM = ROOT_URL + "update_cart_item";
    public static final String URL_REMOVE_CART_ITEM = ROOT_URL + "remove_cart_item";
    public static final String URL_ADD_TO_CART = ROOT_URL + "add_to_cart";
    public static final String URL_GET_GROUP_ITEMS = ROOT_URL + "getGroup";
    public static final String URL_GET_MYSHOPS = ROOT_URL + "my_shops";
    public static final String URL_GET_ADDERSS_LIST = ROOT_URL +"get_all_address";
    public static final String URL_ADD_ADDERSS = ROOT_URL +"add_address";
    public static final String URL_EDIT_ADDERSS = ROOT_URL +"edit_address";
    public static final String URL_GET_ADDERSS_PARTICULAR = ROOT_URL +"get_address";
    public static final String URL_DISTRICTS = ROOT_URL +"get_districts";
    public static final String URL_AREA = ROOT_URL +"get_town";
    public static final String URL_CHANGE_PASSWORD = ROOT_URL +"change_password";
    /**
     * Names a separate action from URL_GET_CART_LIST; both are built from ROOT_URL in the same
     * way.
     */
    public static final String URL_CART_LIST_SIZE = ROOT_URL + "get_cart_list_number";
    public static final String URL_CHECK_UPDATE = ROOT_URL + "check_updation";
    public static final String URL_CHECK_USER = ROOT_URL + "check_user";
}
