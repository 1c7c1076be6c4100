/*
 * Holds a flat table of named int constants whose values rise strictly from the first field to the
 * last, so no two fields share a value. Nothing here runs or changes at run time: other code reads
 * a field by name and gets back the fixed number written beside it. Each field is static final
 * with a literal initializer, so the compiler copies the number into every class that reads it. A
 * change to a value therefore reaches only callers that are recompiled. The values come in runs of
 * consecutive numbers separated by stretches that no field holds.
 */
package app.resources;

/**
 * Being abstract, the class cannot be instantiated with new, and since every member is static,
 * callers write the class name, as in DrawableIds.sesl_btn_check, and never need an instance. A
 * subclass could be declared, but it would see exactly these same fields and values.
 */
public abstract class DrawableIds {
    /**
     * The first run goes up by one per line from 2131165242 here to 2131165264 at
     * abc_text_select_handle_right_mtrl: 23 fields for 23 consecutive numbers. Every value in the
     * file is below Integer.MAX_VALUE (2147483647), so each one is a positive int and storing or
     * comparing it cannot overflow.
     */
    public final static int abc_btn_check_material = 2131165242;
    public final static int abc_btn_check_material_anim = 2131165243;
    /**
     * The _000 and _015 suffixes exist only in the names. These two fields hold 2131165244 and
     * 2131165245, just one apart, so a number inside a name cannot be used to work out another
     * field's value.
     */
    public final static int abc_btn_check_to_on_mtrl_000 = 2131165244;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131165245;
    public final static int abc_btn_radio_material_anim = 2131165246;
    /**
     * These are compile-time constants, so they can serve as case labels in a switch over an int
     * and are compared with ==. Two of them are equal only when they are the same field, because
     * no value appears twice.
     */
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131165247;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131165248;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131165249;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131165250;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131165251;
    public final static int abc_ic_star_black_16dp = 2131165252;
    public final static int abc_list_divider_material = 2131165253;
    public final static int abc_list_focused_holo = 2131165254;
    public final static int abc_list_longpressed_holo = 2131165255;
    public final static int abc_list_pressed_holo_dark = 2131165256;
    public final static int abc_list_selector_background_transition_holo_dark = 2131165257;
    public final static int abc_list_selector_disabled_holo_dark = 2131165258;
    public final static int abc_list_selector_holo_dark = 2131165259;
    public final static int abc_star_black_48dp = 2131165260;
    public final static int abc_star_half_black_48dp = 2131165261;
    /**
     * The left, middle and right handle fields hold 2131165262, 2131165263 and 2131165264, which
     * ends the first run. The next value in the file is 2131165381, 117 higher, so none of the 116
     * numbers from 2131165265 through 2131165380 belongs to any field here.
     */
    public final static int abc_text_select_handle_left_mtrl = 2131165262;
    public final static int abc_text_select_handle_middle_mtrl = 2131165263;
    public final static int abc_text_select_handle_right_mtrl = 2131165264;
    /**
     * Paired _dark and _light names, as here with 2131165381 and 2131165382, get two distinct
     * adjacent values. Code that chooses one member of a pair by name therefore always passes on a
     * different int for each member.
     */
    public final static int sesl_action_bar_background_dark = 2131165381;
    public final static int sesl_action_bar_background_light = 2131165382;
    public final static int sesl_action_bar_background_stacked_dark = 2131165383;
    public final static int sesl_action_bar_background_stacked_light = 2131165384;
    public final static int sesl_action_bar_icon_current_location_mtrl = 2131165385;
    public final static int sesl_action_bar_item_background = 2131165386;
    public final static int sesl_action_bar_item_text_background_dark = 2131165387;
    public final static int sesl_action_bar_item_text_background_light = 2131165388;
    public final static int sesl_action_bar_stacked_divider = 2131165389;
    public final static int sesl_action_bar_stacked_divider_alpha = 2131165390;
    /**
     * This run ends at 2131165394 with the two shape fields below. The next field starts at
     * 2131165413, so the 18 numbers from 2131165395 through 2131165412 belong to no field in this
     * class.
     */
    public final static int sesl_action_icon_button_show_button_shapes_background = 2131165391;
    public final static int sesl_action_icon_button_show_button_shapes_shape_mark = 2131165392;
    public final static int sesl_action_text_button_show_button_shapes_background = 2131165393;
    public final static int sesl_action_text_button_show_button_shapes_shape_mark = 2131165394;
    /**
     * A run of 21 consecutive values starts here and reaches 2131165433 at
     * sesl_btn_small_default_mask. The check, radio and small-default fields share this run, so
     * their values depend on where each sits in this listing.
     */
    public final static int sesl_btn_check = 2131165413;
    /**
     * The suffixes jump from _002 to _024, yet the values go 2131165416 then 2131165417 with
     * nothing in between. Suffixes 003 to 023 do not occur as fields, and neither the names nor
     * the values leave room for them.
     */
    public final static int sesl_btn_check_to_on_000 = 2131165414;
    public final static int sesl_btn_check_to_on_001 = 2131165415;
    public final static int sesl_btn_check_to_on_002 = 2131165416;
    public final static int sesl_btn_check_to_on_024 = 2131165417;
    public final static int sesl_btn_check_to_on_025 = 2131165418;
    public final static int sesl_btn_check_to_on_026 = 2131165419;
    public final static int sesl_btn_colored = 2131165420;
    public final static int sesl_btn_default = 2131165421;
    public final static int sesl_btn_default_background = 2131165422;
    public final static int sesl_btn_default_mask = 2131165423;
    public final static int sesl_btn_radio = 2131165424;
    public final static int sesl_btn_radio_to_on_000 = 2131165425;
    public final static int sesl_btn_radio_to_on_001 = 2131165426;
    public final static int sesl_btn_radio_to_on_002 = 2131165427;
    public final static int sesl_btn_radio_to_on_024 = 2131165428;
    public final static int sesl_btn_radio_to_on_025 = 2131165429;
    public final static int sesl_btn_radio_to_on_026 = 2131165430;
    public final static int sesl_btn_small_default = 2131165431;
    public final static int sesl_btn_small_default_background = 2131165432;
    public final static int sesl_btn_small_default_mask = 2131165433;
    /**
     * After a stretch of six numbers, 2131165434 to 2131165439, that no field holds, a 23-field
     * run goes from 2131165440 here to 2131165462 at sesl_dialog_scrollbar_handle_light.
     */
    public final static int sesl_control_background = 2131165440;
    public final static int sesl_default_button_recoil_background_dark = 2131165441;
    public final static int sesl_default_button_recoil_background_light = 2131165442;
    public final static int sesl_default_button_small_recoil_background_dark = 2131165443;
    public final static int sesl_default_button_small_recoil_background_light = 2131165444;
    public final static int sesl_default_transparent_recoil_background_dark = 2131165445;
    public final static int sesl_default_transparent_recoil_background_light = 2131165446;
    public final static int sesl_dialog_background = 2131165447;
    public final static int sesl_dialog_btn_default_borderless = 2131165448;
    public final static int sesl_dialog_btn_default_borderless_recoil_background_dark = 2131165449;
    public final static int sesl_dialog_btn_default_borderless_recoil_background_light = 2131165450;
    public final static int sesl_dialog_btn_default_ripple_shape_mask = 2131165451;
    public final static int sesl_dialog_btn_show_button_shapes_background = 2131165452;
    public final static int sesl_dialog_btn_show_button_shapes_borderless = 2131165453;
    public final static int sesl_dialog_btn_show_button_shapes_ripple_shape_mask = 2131165454;
    public final static int sesl_dialog_btn_show_button_shapes_shape_mask = 2131165455;
    public final static int sesl_dialog_button_disabled_anim = 2131165456;
    public final static int sesl_dialog_inset_background = 2131165457;
    public final static int sesl_dialog_middle_panel_background = 2131165458;
    public final static int sesl_dialog_scroll_thumb = 2131165459;
    public final static int sesl_dialog_scroll_thumb_dark = 2131165460;
    public final static int sesl_dialog_scrollbar_handle_dark = 2131165461;
    public final static int sesl_dialog_scrollbar_handle_light = 2131165462;
    /**
     * The 11 numbers after 2131165462 belong to no field, so this short run begins at 2131165474.
     * Its four dropdown and edit-text fields take 2131165474 through 2131165477.
     */
    public final static int sesl_dropdown_scrollbar_handle_dark = 2131165474;
    public final static int sesl_dropdown_scrollbar_handle_light = 2131165475;
    public final static int sesl_edit_text_background_dark = 2131165476;
    public final static int sesl_edit_text_background_light = 2131165477;
    /**
     * Between 2131165477 and this field's 2131165523 lie 45 numbers that no field holds. The eight
     * fields from here to sesl_ic_clear take 2131165523 through 2131165530 without a break.
     */
    public final static int sesl_go_to_top_dark = 2131165523;
    public final static int sesl_go_to_top_light = 2131165524;
    public final static int sesl_ic_ab_add_mtrl = 2131165525;
    public final static int sesl_ic_ab_app_info_mtrl = 2131165526;
    public final static int sesl_ic_ab_back_dark = 2131165527;
    public final static int sesl_ic_ab_back_light = 2131165528;
    public final static int sesl_ic_cab_done = 2131165529;
    public final static int sesl_ic_clear = 2131165530;
    /**
     * Seven numbers, 2131165531 to 2131165537, are skipped. This then starts the longest unbroken
     * run in the file: 52 fields from 2131165538 to 2131165589 at
     * sesl_more_button_show_button_shapes_shape_mask.
     */
    public final static int sesl_ic_go_search_api = 2131165538;
    public final static int sesl_ic_menu_copy_dark = 2131165539;
    public final static int sesl_ic_menu_copy_light = 2131165540;
    public final static int sesl_ic_menu_cut_dark = 2131165541;
    public final static int sesl_ic_menu_cut_light = 2131165542;
    public final static int sesl_ic_menu_overflow_dark = 2131165543;
    public final static int sesl_ic_menu_overflow_light = 2131165544;
    public final static int sesl_ic_menu_paste_dark = 2131165545;
    public final static int sesl_ic_menu_paste_light = 2131165546;
    public final static int sesl_ic_menu_selectall_dark = 2131165547;
    public final static int sesl_ic_menu_selectall_light = 2131165548;
    public final static int sesl_ic_menu_share_dark = 2131165549;
    public final static int sesl_ic_menu_share_light = 2131165550;
    public final static int sesl_ic_search_api = 2131165551;
    public final static int sesl_ic_search_back = 2131165552;
    public final static int sesl_ic_search_bottom_clear = 2131165553;
    public final static int sesl_ic_search_more = 2131165554;
    public final static int sesl_ic_voice_search_api = 2131165555;
    public final static int sesl_ic_voice_search_svi = 2131165556;
    public final static int sesl_level_seekbar_progress = 2131165557;
    public final static int sesl_level_seekbar_thumb = 2131165558;
    public final static int sesl_level_seekbar_tick_mark = 2131165559;
    public final static int sesl_list_choice_btn_check = 2131165560;
    public final static int sesl_list_choice_btn_radio = 2131165561;
    /**
     * Like the button frames above, the twelve list-choice frame fields use consecutive values
     * 2131165562 through 2131165573, even though their suffixes jump from _002 to _024.
     */
    public final static int sesl_list_choice_check_to_on_000 = 2131165562;
    public final static int sesl_list_choice_check_to_on_001 = 2131165563;
    public final static int sesl_list_choice_check_to_on_002 = 2131165564;
    public final static int sesl_list_choice_check_to_on_024 = 2131165565;
    public final static int sesl_list_choice_check_to_on_025 = 2131165566;
    public final static int sesl_list_choice_check_to_on_026 = 2131165567;
    public final static int sesl_list_choice_radio_to_on_000 = 2131165568;
    public final static int sesl_list_choice_radio_to_on_001 = 2131165569;
    public final static int sesl_list_choice_radio_to_on_002 = 2131165570;
    public final static int sesl_list_choice_radio_to_on_024 = 2131165571;
    public final static int sesl_list_choice_radio_to_on_025 = 2131165572;
    public final static int sesl_list_choice_radio_to_on_026 = 2131165573;
    public final static int sesl_list_divider_dark = 2131165574;
    public final static int sesl_list_divider_light = 2131165575;
    public final static int sesl_list_go_to_top_dark = 2131165576;
    public final static int sesl_list_go_to_top_light = 2131165577;
    public final static int sesl_list_go_to_top_mask = 2131165578;
    public final static int sesl_list_item_recoil_background_dark = 2131165579;
    public final static int sesl_list_item_recoil_background_light = 2131165580;
    public final static int sesl_list_item_recoil_mask = 2131165581;
    public final static int sesl_list_selector_dark = 2131165582;
    public final static int sesl_list_selector_light = 2131165583;
    public final static int sesl_menu_ai_popup_background = 2131165584;
    public final static int sesl_menu_list_divider = 2131165585;
    public final static int sesl_menu_popup_background = 2131165586;
    public final static int sesl_menu_popup_background_dark = 2131165587;
    public final static int sesl_more_button_show_button_shapes_background = 2131165588;
    public final static int sesl_more_button_show_button_shapes_shape_mask = 2131165589;
    /**
     * sesl_noti_badge and the field after it hold 2131165601 and 2131165602. No field holds
     * 2131165603, and the next value is 2131165604, so a search for a value between two neighbours
     * can land on an empty number.
     */
    public final static int sesl_noti_badge = 2131165601;
    public final static int sesl_pen_block_selection = 2131165602;
    /**
     * From here a run of 40 fields goes from 2131165604 to 2131165643 at
     * sesl_seekbar_thumb_unpressed_to_pressed_anim. Each progress bar size has a plain field and a
     * _transition field, and within each pair the two values are one apart.
     */
    public final static int sesl_progress = 2131165604;
    public final static int sesl_progress_bar = 2131165605;
    public final static int sesl_progress_bar_indeterminate_large = 2131165606;
    public final static int sesl_progress_bar_indeterminate_large_transition = 2131165607;
    public final static int sesl_progress_bar_indeterminate_medium = 2131165608;
    public final static int sesl_progress_bar_indeterminate_medium_transition = 2131165609;
    public final static int sesl_progress_bar_indeterminate_small = 2131165610;
    public final static int sesl_progress_bar_indeterminate_small_transition = 2131165611;
    public final static int sesl_progress_bar_indeterminate_xlarge = 2131165612;
    public final static int sesl_progress_bar_indeterminate_xlarge_transition = 2131165613;
    public final static int sesl_progress_bar_indeterminate_xsmall = 2131165614;
    public final static int sesl_progress_bar_indeterminate_xsmall_transition = 2131165615;
    public final static int sesl_progress_circle = 2131165616;
    public final static int sesl_progress_dialog_circle_background_shape_dark = 2131165617;
    public final static int sesl_progress_dialog_circle_background_shape_light = 2131165618;
    public final static int sesl_progress_horizontal = 2131165619;
    public final static int sesl_progress_mono = 2131165620;
    public final static int sesl_screen_background_dark = 2131165621;
    public final static int sesl_screen_background_light = 2131165622;
    public final static int sesl_scroll_thumb = 2131165623;
    public final static int sesl_scroll_thumb_dark = 2131165624;
    public final static int sesl_scrollbar_handle_alpha = 2131165625;
    public final static int sesl_scrollbar_handle_dark = 2131165626;
    public final static int sesl_scrollbar_handle_light = 2131165627;
    public final static int sesl_scrollbar_handle_mtrl_alpha = 2131165628;
    public final static int sesl_scrubber_control_anim_dark = 2131165629;
    public final static int sesl_scrubber_control_anim_light = 2131165630;
    public final static int sesl_scrubber_control_off_disabled_alpha_dark = 2131165631;
    public final static int sesl_scrubber_control_off_disabled_alpha_light = 2131165632;
    public final static int sesl_scrubber_progress_horizontal = 2131165633;
    public final static int sesl_scrubber_progress_vertical = 2131165634;
    public final static int sesl_search_icon_background_borderless = 2131165635;
    public final static int sesl_search_view_bottom_background = 2131165636;
    public final static int sesl_search_view_bottom_stroke_overlay = 2131165637;
    public final static int sesl_seek_bar_background_borderless = 2131165638;
    public final static int sesl_seekbar_background_borderless_expand = 2131165639;
    public final static int sesl_seekbar_thumb_pressed_to_unpressed = 2131165640;
    public final static int sesl_seekbar_thumb_pressed_to_unpressed_anim = 2131165641;
    public final static int sesl_seekbar_thumb_unpressed_to_pressed = 2131165642;
    public final static int sesl_seekbar_thumb_unpressed_to_pressed_anim = 2131165643;
    /**
     * After 2131165644 and 2131165645, which no field holds, 16 spinner and split-seekbar fields
     * take 2131165646 through 2131165661.
     */
    public final static int sesl_spinner_background_am_alpha_dark = 2131165646;
    public final static int sesl_spinner_background_am_alpha_light = 2131165647;
    public final static int sesl_spinner_background_dark = 2131165648;
    public final static int sesl_spinner_background_light = 2131165649;
    public final static int sesl_spinner_background_mask = 2131165650;
    public final static int sesl_spinner_checked_ic_selector = 2131165651;
    public final static int sesl_spinner_icon_check = 2131165652;
    public final static int sesl_spinner_mtrl_am_alpha_dark = 2131165653;
    public final static int sesl_spinner_mtrl_am_alpha_disabled_dark = 2131165654;
    public final static int sesl_spinner_mtrl_am_alpha_disabled_light = 2131165655;
    public final static int sesl_spinner_mtrl_am_alpha_light = 2131165656;
    public final static int sesl_spinner_narrow_background_dark = 2131165657;
    public final static int sesl_spinner_narrow_background_light = 2131165658;
    public final static int sesl_split_seekbar_background_progress = 2131165659;
    public final static int sesl_split_seekbar_primary_progress = 2131165660;
    public final static int sesl_split_seekbar_vertical_bar = 2131165661;
    /**
     * Four numbers, 2131165662 to 2131165665, are skipped. The 34 switch-related fields then fill
     * 2131165666 through 2131165699 in listing order.
     */
    public final static int sesl_switch_background = 2131165666;
    public final static int sesl_switch_recoil_background_dark = 2131165667;
    public final static int sesl_switch_recoil_background_light = 2131165668;
    public final static int sesl_switch_thumb_dark_disabled_off = 2131165669;
    public final static int sesl_switch_thumb_dark_disabled_on = 2131165670;
    public final static int sesl_switch_thumb_disabled_off = 2131165671;
    public final static int sesl_switch_thumb_disabled_on = 2131165672;
    public final static int sesl_switch_thumb_off = 2131165673;
    public final static int sesl_switch_thumb_on = 2131165674;
    public final static int sesl_switch_thumb_selector_dark = 2131165675;
    public final static int sesl_switch_thumb_selector_dark_for_theme = 2131165676;
    public final static int sesl_switch_thumb_selector_light = 2131165677;
    public final static int sesl_switch_thumb_selector_light_for_theme = 2131165678;
    public final static int sesl_switch_track_dark_disabled_off = 2131165679;
    public final static int sesl_switch_track_dark_off = 2131165680;
    public final static int sesl_switch_track_disabled_off = 2131165681;
    public final static int sesl_switch_track_disabled_on = 2131165682;
    public final static int sesl_switch_track_off = 2131165683;
    public final static int sesl_switch_track_on = 2131165684;
    public final static int sesl_switch_track_selector = 2131165685;
    public final static int sesl_switch_track_selector_dark = 2131165686;
    public final static int sesl_switchbar_background = 2131165687;
    public final static int sesl_switchthumb = 2131165688;
    public final static int sesl_switchthumb_dark_off_dim = 2131165689;
    public final static int sesl_switchthumb_dark_on_dim = 2131165690;
    public final static int sesl_switchthumb_off = 2131165691;
    public final static int sesl_switchthumb_off_dim = 2131165692;
    public final static int sesl_switchthumb_off_pressed = 2131165693;
    public final static int sesl_switchthumb_off_transition = 2131165694;
    public final static int sesl_switchthumb_off_transition_reverse = 2131165695;
    public final static int sesl_switchthumb_on_dim = 2131165696;
    public final static int sesl_switchthumb_pressed = 2131165697;
    public final static int sesl_switchthumb_transition = 2131165698;
    public final static int sesl_switchthumb_transition_reverse = 2131165699;
    /**
     * The 26 numbers from 2131165700 through 2131165725 are held by no field. This final long run
     * of 14 fields goes from 2131165726 to 2131165739 at
     * sesl_transparent_borderless_recoil_background_light.
     */
    public final static int sesl_text_cursor = 2131165726;
    public final static int sesl_textfield_activated_alpha = 2131165727;
    public final static int sesl_textfield_default_alpha = 2131165728;
    public final static int sesl_textfield_search_dark = 2131165729;
    public final static int sesl_textfield_search_light = 2131165730;
    public final static int sesl_toast_frame = 2131165731;
    public final static int sesl_toast_frame_alpha = 2131165732;
    public final static int sesl_tooltip_background = 2131165733;
    public final static int sesl_transparent_borderless_action_item_recoil_background_dark = 2131165734;
    public final static int sesl_transparent_borderless_action_item_recoil_background_light = 2131165735;
    public final static int sesl_transparent_borderless_compound_button_recoil_background_dark = 2131165736;
    public final static int sesl_transparent_borderless_compound_button_recoil_background_light = 2131165737;
    public final static int sesl_transparent_borderless_recoil_background_dark = 2131165738;
    public final static int sesl_transparent_borderless_recoil_background_light = 2131165739;
    /**
     * The closing fields sit apart: 2131165741, 2131165742, 2131165743, 2131165745 and 2131165749.
     * No field holds 2131165740, 2131165744 or 2131165746 through 2131165748.
     */
    public final static int sesl_vector_drawable_progress = 2131165741;
    public final static int sesl_vector_drawable_progress_mono = 2131165742;
    public final static int sesl_vertical_bar_alpha = 2131165743;
    public final static int sesl_viewpager_indicator_on_off = 2131165745;
    /**
     * This is the largest value, 2131165749. It is 507 above the smallest, 2131165242, so the
     * range covers 508 numbers. The class has 256 fields, so 252 numbers inside that range belong
     * to no field here.
     */
    public final static int test_level_drawable = 2131165749;
}
