/*
 * String keys shared across the app for item fields such as id, url, title and image, plus a few
 * action names.
 */
package com.dalrador.jm.constants;

public class Constants{
    public static final String ID = "_id";
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String IMAGE = "image";
    public static final String MENU_ITEM_ID = "menuItemId";
    public static final String PARENT_TITLE = "parentTitle";
    public static final String MENU_ITEM_STATUS_TAG = "status_tag";
    public static final String MENU_ITEM_TYPE = "menuItemType";
    public static final String LINK = "link";
    /**
     * Holds the same value as ID, so both names address one key.
     */
    public static final String PAGE_ID = "_id";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";

    public static final String ADD_CONTACT = "addContact";

    public static final String NEWSLETTER = "newsletter";

    public static final String GOOGLE = "google";
}
