/*
 * Holds layout resource IDs for the SDK's screens, dialogs and list cells. Each one is looked up
 * by name through BrivaTiaUtils.getResourseIdByName with the "layout" type, rather than read from
 * a generated R class. All fields are static and get their values in textual order when the class
 * is first initialized, so every lookup runs then and later reads return the stored int. The
 * fields are not final, so any code can overwrite them.
 */
package com.brivatia.common;

/**
 * Only the string passed to the lookup ties a field to a resource; the Java field name plays no
 * part. A layout renamed in the resources must have its string here changed to match.
 */
public class AndroidIdsConstants {

	public static int BRIVATIA_POPUP_DIALOG_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "brivatia_popup_dialog");

	public static int BRIVATIA_LOADING_DIALOG_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "loading_popup_dialog");
	
	public static int TERMS_DIALOG_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "terms_of_use_dialog");
	
	public static int TOP_STRIP_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "top_strip");

	public static int BOTTOM_STRIP_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "bottom_strip");

	/**
	 * Despite lacking the LAYOUT suffix, this is also a layout lookup, of the "more_menu" layout.
	 */
	public static int MORE_MENU_ID = BrivaTiaUtils.getResourseIdByName("layout", "more_menu");
	
	public static int WEB_VIEW_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "web_view");
	
	public static int LOGIN_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "login");

	public static int FRIENDS_APPS_ENTRY_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "friends_apps_entry");
	
	public static int APP_ICON_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "app_icon");
	
	public static int FRIENDS_APPS_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "friends_apps");

	public static int POST_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "post");

	public static int MY_ACTIVITY_CELL_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "my_activity_cell");

	public static int ASSET_SPREAD_ENTRY_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "asset_spread_entry");

	public static int MY_DETAILS_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "my_details");

	public static int IMPORT_LIST_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "import_list");

	/**
	 * SPREAF_FOOTER_LAYOUT_ID and SPREAD_FOOTER_LAYOUT_ID below both look up the
	 * "spread_footer_layout" name, so both get the result of the same lookup.
	 */
	public static int SPREAF_FOOTER_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "spread_footer_layout");

	public static int MY_PROFILE_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "my_profile");

	public static int SPREAD_CONTACT_ITEM_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "spread_contact_cell");

	public static int SPREAD_FACEBOOK_ITEM_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "facebook_cell");

	public static int SPREAD_GMAIL_ITEM_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "gmail_cell");

	public static int SPREAD_YAHOO_ITEM_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "yahoo_cell");

	public static int SPREAD_IMPORT_ITEM_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "spread_import_item");

	public static int SPREAD_IMPORT_DIALOG_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "spread_import_dialog");

	public static int SPREAD_CHANGE_GROUP_NAME_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "spread_change_group_name");

	public static int SPREAD_RECENTS_ITEM_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "spread_recents_item");

	public static int TOP_APPS_ENTRY_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "top_apps_entry");

	public static int SPREAD_THE_WORD_LIST_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "spread_the_word_list");

	public static int SPREAD_FOOTER_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "spread_footer_layout");

	public static int SPREAD_HEADER_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "spread_header_layout");
	
	public static int TOP_APPS_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "top_apps");
	
	/**
	 * The field name says recommendation item, but the layout looked up is "recommendation_entry";
	 * match it to a resource file by the string, not the field name.
	 */
	public static int TOP_APPS_RECOMMENDATION_ITEM_LAYOUT_ID = BrivaTiaUtils.getResourseIdByName("layout", "recommendation_entry");
}
