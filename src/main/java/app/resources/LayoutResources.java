/*
 * Gives each layout name an int through public static final fields of an abstract class that has
 * no methods. Fields set by a literal in their declaration are compile-time constants that other
 * classes inline. The rest are blank finals that the static initializer assigns, so reading one of
 * those loads this class and fetches the value at run time.
 */
package app.resources;

public abstract class LayoutResources {
    /**
     * The abc_ fields start at 2131492864 and rise by one through abc_popup_menu_item_layout at
     * 2131492871, with the two entries between, 2131492869 and 2131492870, given by the static
     * block rather than inline.
     */
    public static final int abc_activity_chooser_view = 2131492864;
    public static final int abc_activity_chooser_view_list_item = 2131492865;
    public static final int abc_alert_dialog_button_bar_material = 2131492866;
    public static final int abc_alert_dialog_material = 2131492867;
    public static final int abc_alert_dialog_title_material = 2131492868;
    /**
     * Blank final that the static block assigns exactly once; leaving it out of that block or
     * assigning it twice is a compile error, and it cannot be a switch case label.
     */
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_icon;
    public static final int abc_popup_menu_item_layout = 2131492871;
    public static final int sesl_action_bar_title_item;
    public static final int sesl_action_menu_item_badge;
    public static final int sesl_action_menu_item_layout;
    public static final int sesl_action_menu_layout;
    public static final int sesl_action_mode_bar = 2131492971;
    public static final int sesl_action_mode_close_item;
    public static final int sesl_alert_dialog = 2131492973;
    public static final int sesl_alert_dialog_button_bar = 2131492974;
    public static final int sesl_alert_dialog_progress = 2131492975;
    public static final int sesl_cascading_menu_item_layout = 2131492986;
    public static final int sesl_dialog_title;
    public static final int sesl_list_menu_item_badge = 2131493002;
    public static final int sesl_list_menu_item_checkbox;
    public static final int sesl_list_menu_item_layout;
    public static final int sesl_list_menu_item_radio;
    public static final int sesl_popup_menu_header_item_layout;
    public static final int sesl_popup_menu_item_layout;
    public static final int sesl_popup_sub_menu_item_layout;
    public static final int sesl_progress_dialog = 2131493024;
    public static final int sesl_progress_dialog_circle = 2131493025;
    public static final int sesl_screen_content_include = 2131493026;
    public static final int sesl_screen_simple;
    public static final int sesl_screen_simple_overlay_action_mode;
    public static final int sesl_screen_toolbar;
    public static final int sesl_search_dropdown_item_icons_2line = 2131493030;
    public static final int sesl_search_view = 2131493031;
    public static final int sesl_select_dialog = 2131493032;
    public static final int sesl_select_dialog_item = 2131493033;
    public static final int sesl_select_dialog_multichoice = 2131493034;
    public static final int sesl_select_dialog_singlechoice = 2131493035;
    public static final int sesl_spinner_narrow_item = 2131493036;
    public static final int sesl_suggestive_dialog = 2131493038;
    public static final int sesl_suggestive_dialog_button_bar = 2131493039;
    /**
     * Blank and set to 2131493041 in the static block, between sesl_suggestive_dialog_button_bar
     * at 2131493039 and sesl_tooltip at 2131493044, which both keep inline literals.
     */
    public static final int sesl_switchbar;
    public static final int sesl_tooltip = 2131493044;
    public static final int sesl_transient_notification = 2131493045;
    public static final int support_simple_spinner_dropdown_item;

    static {
        // Runs once when the class first initializes; the assignments are independent, so their
        // order does not affect any value, and each one here must match a blank declaration above
        // by name.
        abc_expanded_menu_layout = 2131492869;
        abc_list_menu_item_icon = 2131492870;
        sesl_action_bar_title_item = 2131492967;
        sesl_action_menu_item_badge = 2131492968;
        sesl_action_menu_item_layout = 2131492969;
        sesl_action_menu_layout = 2131492970;
        sesl_action_mode_close_item = 2131492972;
        sesl_dialog_title = 2131492987;
        sesl_list_menu_item_checkbox = 2131493003;
        sesl_list_menu_item_layout = 2131493004;
        sesl_list_menu_item_radio = 2131493005;
        sesl_popup_menu_header_item_layout = 2131493009;
        sesl_popup_menu_item_layout = 2131493010;
        sesl_popup_sub_menu_item_layout = 2131493011;
        sesl_screen_simple = 2131493027;
        sesl_screen_simple_overlay_action_mode = 2131493028;
        sesl_screen_toolbar = 2131493029;
        sesl_switchbar = 2131493041;
        support_simple_spinner_dropdown_item = 2131493047;
    }
}
