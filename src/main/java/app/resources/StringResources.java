/*
 * Assigns an int to each named string entry through public static final fields of an abstract
 * class with no methods. Values written inline are compile-time constants that javac copies into
 * any class reading them. The remaining fields are blank finals set by the static initializer, so
 * reading them needs this class loaded and yields the value only at run time. Both kinds are plain
 * ints and carry no text themselves.
 */
package app.resources;

/**
 * Abstract and holding only static fields, so it cannot be created with new; callers go through
 * StringResources.name.
 */
public abstract class StringResources {
    public static final int abc_action_bar_home_description = 2131886080;
    public static final int abc_action_bar_up_description = 2131886081;
    public static final int abc_action_menu_overflow_description = 2131886082;
    public static final int abc_action_mode_done = 2131886083;
    public static final int abc_activity_chooser_view_see_all = 2131886084;
    public static final int abc_activitychooserview_choose_application = 2131886085;
    /**
     * Opens a run of twelve blank fields through abc_prepend_shortcut_label, taking 2131886086 to
     * 2131886097 in the static block. The run sits between the inline
     * abc_activitychooserview_choose_application at 2131886085 and abc_search_hint at 2131886098.
     */
    public static final int abc_capital_off;
    public static final int abc_capital_on;
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131886098;
    public static final int abc_searchview_description_clear = 2131886099;
    public static final int abc_searchview_description_query = 2131886100;
    public static final int abc_searchview_description_search = 2131886101;
    public static final int abc_searchview_description_submit = 2131886102;
    public static final int abc_searchview_description_voice = 2131886103;
    public static final int abc_shareactionprovider_share_with = 2131886104;
    public static final int abc_shareactionprovider_share_with_application = 2131886105;
    public static final int abc_toolbar_collapse_description = 2131886106;
    /**
     * Values jump here from 2131886106 on the line above to 2131886140, so neighbouring fields
     * need not have neighbouring values.
     */
    public static final int dragndroplist_drag_release = 2131886140;
    public static final int dragndroplist_drag_start = 2131886141;
    public static final int dragndroplist_item_cannot_be_dragged = 2131886142;
    public static final int search_menu_title = 2131886281;
    public static final int sesl_action_bar_home_description = 2131886296;
    public static final int sesl_action_bar_home_description_format = 2131886297;
    public static final int sesl_action_bar_home_subtitle_description_format = 2131886298;
    /**
     * Blank final, set to 2131886299 in the static block, one above the inline
     * sesl_action_bar_home_subtitle_description_format at 2131886298; a switch can name that field
     * as a case, but not this one.
     */
    public static final int sesl_action_bar_up_description;
    public static final int sesl_action_menu_overflow_badge_description;
    public static final int sesl_action_menu_overflow_badge_text_n;
    public static final int sesl_action_menu_overflow_description;
    public static final int sesl_action_mode_done = 2131886303;
    public static final int sesl_activity_chooser_view_see_all = 2131886304;
    public static final int sesl_activitychooserview_choose_application = 2131886305;
    public static final int sesl_appbar_suggest_all_dismissed = 2131886306;
    public static final int sesl_appbar_suggest_dismiss;
    public static final int sesl_appbar_suggest_dismissed = 2131886308;
    public static final int sesl_appbar_suggest_pagination;
    public static final int sesl_capital_off = 2131886312;
    public static final int sesl_capital_on = 2131886313;
    public static final int sesl_font_family_bold = 2131886318;
    public static final int sesl_font_family_light = 2131886319;
    public static final int sesl_font_family_medium = 2131886320;
    public static final int sesl_font_family_regular = 2131886321;
    public static final int sesl_index_assistant_text = 2131886323;
    public static final int sesl_index_scrollbar = 2131886324;
    public static final int sesl_index_section = 2131886325;
    public static final int sesl_index_selected = 2131886326;
    public static final int sesl_more_item_label;
    public static final int sesl_preferecne_badge_description;
    public static final int sesl_preferencecategory_added_title = 2131886333;
    public static final int sesl_search_hint = 2131886334;
    public static final int sesl_search_menu_title = 2131886335;
    public static final int sesl_searchview_description_clear = 2131886336;
    public static final int sesl_searchview_description_clear_field = 2131886337;
    public static final int sesl_searchview_description_query = 2131886338;
    public static final int sesl_searchview_description_search = 2131886339;
    public static final int sesl_searchview_description_submit = 2131886340;
    public static final int sesl_searchview_description_voice = 2131886341;
    public static final int sesl_shareactionprovider_share_with = 2131886342;
    public static final int sesl_shareactionprovider_share_with_application = 2131886343;
    /**
     * These four blank fields get 2131886344 to 2131886347 in the static block, filling the gap
     * between the inline 2131886343 above and 2131886348 below.
     */
    public static final int sesl_switch_off;
    public static final int sesl_switch_on;
    public static final int sesl_switchbar_off_text;
    public static final int sesl_switchbar_on_text;
    public static final int sesl_text_style_medium = 2131886348;
    public static final int sesl_toolbar_collapse_description = 2131886349;

    static {
        // Runs once at class initialization; nothing here reads another field, so the order of
        // these lines is free, but each blank final above must be assigned in this block exactly
        // once or compilation fails.
        abc_capital_off = 2131886086;
        abc_capital_on = 2131886087;
        abc_menu_alt_shortcut_label = 2131886088;
        abc_menu_ctrl_shortcut_label = 2131886089;
        abc_menu_delete_shortcut_label = 2131886090;
        abc_menu_enter_shortcut_label = 2131886091;
        abc_menu_function_shortcut_label = 2131886092;
        abc_menu_meta_shortcut_label = 2131886093;
        abc_menu_shift_shortcut_label = 2131886094;
        abc_menu_space_shortcut_label = 2131886095;
        abc_menu_sym_shortcut_label = 2131886096;
        abc_prepend_shortcut_label = 2131886097;
        sesl_action_bar_up_description = 2131886299;
        sesl_action_menu_overflow_badge_description = 2131886300;
        sesl_action_menu_overflow_badge_text_n = 2131886301;
        sesl_action_menu_overflow_description = 2131886302;
        sesl_appbar_suggest_dismiss = 2131886307;
        sesl_appbar_suggest_pagination = 2131886309;
        sesl_more_item_label = 2131886329;
        sesl_preferecne_badge_description = 2131886330;
        sesl_switch_off = 2131886344;
        sesl_switch_on = 2131886345;
        sesl_switchbar_off_text = 2131886346;
        // Moving a field between this block and an inline initializer keeps its number yet changes
        // callers: inline values are baked into them at compile time, while block values are read
        // from this class when it runs.
        sesl_switchbar_on_text = 2131886347;
    }
}
