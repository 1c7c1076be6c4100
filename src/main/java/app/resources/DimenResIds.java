/*
 * Holds a flat table of int identifiers for dimen resource entries, grouped by a shared name
 * prefix, with no methods, no mutable state and no call order to respect. Every field is public,
 * static and final and is set from an int literal, so Java treats each one as a constant variable
 * and copies its value into every class that reads it at compile time. The values rise strictly
 * from the first field to the last and none repeats, but the sequence has gaps. Nothing here turns
 * an identifier into a size; the class only supplies the numbers.
 */
package app.resources;

// Идентификаторы ресурсов dimen
public abstract class DimenResIds {
    /**
     * The abc_ group spans 2131099648 to 2131099665 and holds 16 constants. Because the class is
     * abstract, it cannot be created with new, and these fields are read as DimenResIds.name.
     * Since each value is a compile-time constant, editing a number here leaves any class compiled
     * earlier still holding the old literal until it is recompiled too.
     */
    public static final int abc_cascading_menus_min_smallest_width = 2131099648;
    /**
     * The sesl_ group has a field with the same suffix, sesl_config_prefDialogWidth, set to
     * 2131100540. Choosing the wrong prefix therefore yields a different identifier, not the same
     * one under another name.
     */
    public static final int abc_config_prefDialogWidth = 2131099649;
    public static final int abc_dialog_corner_radius_material = 2131099650;
    /**
     * These four abc_dialog_fixed_ constants (2131099651 to 2131099654) have sesl_dialog_fixed_
     * counterparts at 2131100599 to 2131100602, so the two sets never share a value.
     */
    public static final int abc_dialog_fixed_height_major = 2131099651;
    public static final int abc_dialog_fixed_height_minor = 2131099652;
    public static final int abc_dialog_fixed_width_major = 2131099653;
    public static final int abc_dialog_fixed_width_minor = 2131099654;
    /**
     * No field uses 2131099655 or 2131099656. The step from the field above to this one is 3, not
     * 1, so a neighbour's identifier plus one is not a valid way to reach the next entry.
     */
    public static final int abc_dialog_padding_top_material = 2131099657;
    public static final int abc_dialog_title_divider_material = 2131099658;
    /**
     * The three star constants take consecutive values 2131099659, 2131099660 and 2131099661,
     * following the declaration order.
     */
    public static final int abc_star_big = 2131099659;
    public static final int abc_star_medium = 2131099660;
    public static final int abc_star_small = 2131099661;
    /**
     * The four abc_text_size_ constants run consecutively from 2131099662 to 2131099665, and
     * 2131099665 is the largest abc_ value.
     */
    public static final int abc_text_size_body_1_material = 2131099662;
    public static final int abc_text_size_body_2_material = 2131099663;
    public static final int abc_text_size_button_material = 2131099664;
    public static final int abc_text_size_caption_material = 2131099665;
    /**
     * The sesl_ group starts here, 758 above the last abc_ value (2131100423 minus 2131099665).
     * Every sesl_ value is larger than every abc_ value, so ascending order holds across the
     * boundary between the groups.
     */
    public static final int sesl_action_bar_background_divider_height = 2131100423;
    public static final int sesl_action_bar_content_inset = 2131100424;
    public static final int sesl_action_bar_content_inset_with_nav = 2131100425;
    public static final int sesl_action_bar_default_height = 2131100426;
    public static final int sesl_action_bar_elevation = 2131100427;
    public static final int sesl_action_bar_height_with_padding = 2131100428;
    public static final int sesl_action_bar_last_padding = 2131100429;
    public static final int sesl_action_bar_overflow_padding_end = 2131100430;
    public static final int sesl_action_bar_overflow_padding_start = 2131100431;
    public static final int sesl_action_bar_overflow_side_padding = 2131100432;
    public static final int sesl_action_bar_top_padding = 2131100433;
    public static final int sesl_action_button_icon_size = 2131100434;
    public static final int sesl_action_button_min_width = 2131100435;
    public static final int sesl_action_button_padding_horizontal = 2131100436;
    public static final int sesl_action_button_side_padding = 2131100437;
    public static final int sesl_action_item_icon_show_button_background_padding_horizontal = 2131100438;
    public static final int sesl_action_item_show_button_background_inset_horizontal = 2131100439;
    public static final int sesl_action_item_show_button_background_inset_vertical = 2131100440;
    public static final int sesl_action_item_show_button_background_padding_horizontal = 2131100441;
    public static final int sesl_action_menu_item_text_ripple_radius = 2131100442;
    public static final int sesl_action_menu_touch_delegate_left = 2131100443;
    public static final int sesl_action_menu_view_padding_end = 2131100444;
    public static final int sesl_action_menu_view_padding_start = 2131100445;
    /**
     * The two alpha constants below sit in the same run as the padding and height names around
     * them. Their field type is int like all the others.
     */
    public static final int sesl_alert_dialog_button_bar_height = 2131100446;
    public static final int sesl_ambient_shadow_alpha_dark = 2131100447;
    public static final int sesl_ambient_shadow_alpha_light = 2131100448;
    public static final int sesl_appbar_bottom_padding = 2131100449;
    /**
     * No field uses 2131100450 to 2131100485, so 36 values are skipped between
     * sesl_appbar_bottom_padding and this field.
     */
    public static final int sesl_background_dim = 2131100486;
    public static final int sesl_badge_additional_width = 2131100487;
    public static final int sesl_badge_default_width = 2131100488;
    /**
     * No field uses 2131100489 to 2131100529, so 41 values are absent before the seven
     * sesl_button_ constants, which then run consecutively from 2131100530 to 2131100536.
     */
    public static final int sesl_button_corner_radius = 2131100530;
    public static final int sesl_button_inset_horizontal = 2131100531;
    public static final int sesl_button_inset_vertical = 2131100532;
    public static final int sesl_button_padding_horizontal = 2131100533;
    public static final int sesl_button_padding_vertical = 2131100534;
    public static final int sesl_button_small_corner_radius = 2131100535;
    public static final int sesl_button_text_size = 2131100536;
    public static final int sesl_checked_spinner_padding_end = 2131100537;
    public static final int sesl_checked_text_padding = 2131100538;
    public static final int sesl_compound_button_ripple_radius = 2131100539;
    /**
     * The sesl_ field with this suffix is 2131100540, 891 above abc_config_prefDialogWidth at
     * 2131099649.
     */
    public static final int sesl_config_prefDialogWidth = 2131100540;
    /**
     * 2131100541 is skipped between sesl_config_prefDialogWidth and this field, so the context
     * menu constants begin at 2131100542.
     */
    public static final int sesl_context_menu_title_bottom_padding = 2131100542;
    public static final int sesl_context_menu_title_end_padding = 2131100543;
    public static final int sesl_context_menu_title_start_padding = 2131100544;
    public static final int sesl_context_menu_title_text_size = 2131100545;
    public static final int sesl_context_menu_title_top_padding = 2131100546;
    public static final int sesl_control_corner = 2131100547;
    public static final int sesl_control_inset = 2131100548;
    public static final int sesl_control_padding = 2131100549;
    public static final int sesl_description_text_size = 2131100550;
    /**
     * No field uses 2131100551 to 2131100568, 18 values in all. From here through
     * sesl_dialog_window_elevation, 48 sesl_dialog_ constants take the unbroken run 2131100569 to
     * 2131100616.
     */
    public static final int sesl_dialog_background_corner_radius = 2131100569;
    public static final int sesl_dialog_background_inset_horizontal = 2131100570;
    public static final int sesl_dialog_background_inset_vertical = 2131100571;
    public static final int sesl_dialog_body_text_line_spacing_extra = 2131100572;
    public static final int sesl_dialog_body_text_margin_end = 2131100573;
    public static final int sesl_dialog_body_text_margin_start = 2131100574;
    public static final int sesl_dialog_body_text_padding_bottom = 2131100575;
    public static final int sesl_dialog_body_text_padding_top = 2131100576;
    public static final int sesl_dialog_body_text_scroll_margin_bottom = 2131100577;
    public static final int sesl_dialog_body_text_scroll_margin_top = 2131100578;
    public static final int sesl_dialog_body_text_scroll_padding_end = 2131100579;
    public static final int sesl_dialog_body_text_scroll_padding_start = 2131100580;
    public static final int sesl_dialog_body_text_size = 2131100581;
    public static final int sesl_dialog_button_bar_divider_width = 2131100582;
    public static final int sesl_dialog_button_bar_margin_bottom = 2131100583;
    public static final int sesl_dialog_button_bar_padding_bottom = 2131100584;
    public static final int sesl_dialog_button_bar_padding_horizontal = 2131100585;
    public static final int sesl_dialog_button_min_height = 2131100586;
    public static final int sesl_dialog_button_min_width = 2131100587;
    public static final int sesl_dialog_button_padding_horizontal = 2131100588;
    /**
     * This field and sesl_dialog_button_text_size_with_three_button are separate entries from the
     * plain padding and text size fields, each with its own identifier one step above its base
     * name.
     */
    public static final int sesl_dialog_button_padding_horizontal_with_three_button = 2131100589;
    public static final int sesl_dialog_button_padding_vertical = 2131100590;
    public static final int sesl_dialog_button_shape_corner = 2131100591;
    public static final int sesl_dialog_button_shape_inset_horizontal = 2131100592;
    public static final int sesl_dialog_button_shape_inset_vertical = 2131100593;
    public static final int sesl_dialog_button_shape_padding_horizontal = 2131100594;
    public static final int sesl_dialog_button_show_background_inset_horizontal = 2131100595;
    public static final int sesl_dialog_button_show_background_inset_vertical = 2131100596;
    public static final int sesl_dialog_button_text_size = 2131100597;
    public static final int sesl_dialog_button_text_size_with_three_button = 2131100598;
    /**
     * These four sesl_dialog_fixed_ values (2131100599 to 2131100602) are 948 above the matching
     * abc_dialog_fixed_ values, for example 2131100599 minus 2131099651.
     */
    public static final int sesl_dialog_fixed_height_major = 2131100599;
    public static final int sesl_dialog_fixed_height_minor = 2131100600;
    public static final int sesl_dialog_fixed_width_major = 2131100601;
    public static final int sesl_dialog_fixed_width_minor = 2131100602;
    public static final int sesl_dialog_list_padding_bottom_no_buttons = 2131100603;
    public static final int sesl_dialog_list_padding_top_no_title = 2131100604;
    public static final int sesl_dialog_min_width_major = 2131100605;
    public static final int sesl_dialog_min_width_minor = 2131100606;
    public static final int sesl_dialog_padding = 2131100607;
    public static final int sesl_dialog_padding_horizontal = 2131100608;
    public static final int sesl_dialog_padding_top = 2131100609;
    public static final int sesl_dialog_padding_vertical = 2131100610;
    public static final int sesl_dialog_title_padding_bottom = 2131100611;
    public static final int sesl_dialog_title_padding_top = 2131100612;
    public static final int sesl_dialog_title_text_size = 2131100613;
    public static final int sesl_dialog_width_with_large_screen = 2131100614;
    public static final int sesl_dialog_width_with_small_screen = 2131100615;
    public static final int sesl_dialog_window_elevation = 2131100616;
    /**
     * 2131100617 directly follows the dialog run with no gap. It is the last value before another
     * skip of 18, since 2131100618 to 2131100635 are unused.
     */
    public static final int sesl_disabled_color_alpha = 2131100617;
    /**
     * The dropdown and edit text constants run consecutively from 2131100636 to 2131100640.
     */
    public static final int sesl_dropdown_list_item_min_width = 2131100636;
    public static final int sesl_edit_text_inset_bottom_material = 2131100637;
    public static final int sesl_edit_text_inset_horizontal_material = 2131100638;
    public static final int sesl_edit_text_inset_top_material = 2131100639;
    public static final int sesl_edit_text_size = 2131100640;
    /**
     * No field uses 2131100641 to 2131100657, 17 values. The seven sesl_figma_ constants then run
     * consecutively from 2131100658 to 2131100664.
     */
    public static final int sesl_figma_elevation_lg = 2131100658;
    public static final int sesl_figma_elevation_md = 2131100659;
    public static final int sesl_figma_elevation_sm = 2131100660;
    public static final int sesl_figma_elevation_xl = 2131100661;
    public static final int sesl_figma_floating_component_background_radius = 2131100662;
    public static final int sesl_figma_non_blur_common_small_alpha_dark = 2131100663;
    public static final int sesl_figma_non_blur_common_small_alpha_light = 2131100664;
    /**
     * The largest gap inside the sesl_ group before the text section falls here: 2131100665 to
     * 2131100705, 41 values, are unused. From this line, go-to-top and hover constants run
     * unbroken to 2131100720.
     */
    public static final int sesl_go_to_top_elevation = 2131100706;
    public static final int sesl_go_to_top_scrollable_view_gap = 2131100707;
    public static final int sesl_go_to_top_scrollable_view_size = 2131100708;
    public static final int sesl_hover_popup_corner_radius = 2131100709;
    public static final int sesl_hover_popup_elevation = 2131100710;
    public static final int sesl_hover_popup_padding_bottom = 2131100711;
    public static final int sesl_hover_popup_padding_left = 2131100712;
    public static final int sesl_hover_popup_padding_right = 2131100713;
    public static final int sesl_hover_popup_padding_top = 2131100714;
    public static final int sesl_hover_popup_text_size = 2131100715;
    public static final int sesl_hover_tooltip_popup_area_margin = 2131100716;
    public static final int sesl_hover_tooltip_popup_bottom_margin = 2131100717;
    public static final int sesl_hover_tooltip_popup_left_margin = 2131100718;
    public static final int sesl_hover_tooltip_popup_right_margin = 2131100719;
    public static final int sesl_hover_tooltip_popup_top_margin = 2131100720;
    /**
     * 2131100721 to 2131100729 are unused, 9 values. The list constants then run without a break
     * from 2131100730 at this line to 2131100749 at sesl_list_widget_start_padding.
     */
    public static final int sesl_list_divider_height = 2131100730;
    public static final int sesl_list_divider_inset = 2131100731;
    public static final int sesl_list_dropdown_item_start_padding = 2131100732;
    public static final int sesl_list_icon_frame_width = 2131100733;
    public static final int sesl_list_image_end_padding = 2131100734;
    public static final int sesl_list_item_padding_end = 2131100735;
    public static final int sesl_list_item_padding_horizontal = 2131100736;
    public static final int sesl_list_menu_item_dot_badge_end_margin = 2131100737;
    public static final int sesl_list_menu_item_dot_badge_top_margin = 2131100738;
    public static final int sesl_list_preferred_item_height = 2131100739;
    public static final int sesl_list_preferred_item_height_small = 2131100740;
    public static final int sesl_list_primary_text_size = 2131100741;
    public static final int sesl_list_secondary_text_size = 2131100742;
    public static final int sesl_list_subheader_min_height = 2131100743;
    public static final int sesl_list_subheader_padding_bottom = 2131100744;
    public static final int sesl_list_subheader_padding_top = 2131100745;
    public static final int sesl_list_subheader_text_size = 2131100746;
    public static final int sesl_list_switch_sreen_start_padding = 2131100747;
    public static final int sesl_list_widget_end_padding = 2131100748;
    public static final int sesl_list_widget_start_padding = 2131100749;
    /**
     * The menu item badge constants continue straight on from the list run, starting at
     * 2131100750. The two number badge margins (2131100754 and 2131100755) are separate entries
     * from the plain badge margins.
     */
    public static final int sesl_menu_item_badge_end_margin = 2131100750;
    public static final int sesl_menu_item_badge_size = 2131100751;
    public static final int sesl_menu_item_badge_text_size = 2131100752;
    public static final int sesl_menu_item_badge_top_margin = 2131100753;
    public static final int sesl_menu_item_number_badge_end_margin = 2131100754;
    public static final int sesl_menu_item_number_badge_top_margin = 2131100755;
    /**
     * The sesl_menu_popup_ constants take the unbroken run 2131100756 to 2131100770, 15 fields, in
     * the order they are declared.
     */
    public static final int sesl_menu_popup_bottom_margin = 2131100756;
    public static final int sesl_menu_popup_bottom_padding = 2131100757;
    public static final int sesl_menu_popup_corner_radius = 2131100758;
    public static final int sesl_menu_popup_elevation = 2131100759;
    public static final int sesl_menu_popup_left_margin = 2131100760;
    public static final int sesl_menu_popup_max_height = 2131100761;
    public static final int sesl_menu_popup_max_height_mobile_keyboard = 2131100762;
    public static final int sesl_menu_popup_offset_horizontal = 2131100763;
    public static final int sesl_menu_popup_offset_vertical = 2131100764;
    public static final int sesl_menu_popup_right_margin = 2131100765;
    public static final int sesl_menu_popup_scale_anim_pivot_x = 2131100766;
    public static final int sesl_menu_popup_scale_anim_pivot_y = 2131100767;
    public static final int sesl_menu_popup_stroke_width = 2131100768;
    public static final int sesl_menu_popup_top_margin = 2131100769;
    public static final int sesl_menu_popup_top_padding = 2131100770;
    public static final int sesl_more_show_button_background_inset_left = 2131100771;
    public static final int sesl_more_show_button_background_inset_right = 2131100772;
    /**
     * 2131100773 to 2131100789 are unused, 17 values, before this field.
     */
    public static final int sesl_navigation_bar_height = 2131100790;
    /**
     * This field follows sesl_navigation_bar_height after a gap of 23 unused values, 2131100791 to
     * 2131100813.
     */
    public static final int sesl_navigation_up_touch_delegate_right = 2131100814;
    /**
     * 2131100815 and 2131100816 are skipped. The overflow, panel and popup menu constants then run
     * unbroken from 2131100817 to 2131100830.
     */
    public static final int sesl_overflow_button_min_width = 2131100817;
    public static final int sesl_panel_menu_list_width = 2131100818;
    public static final int sesl_popup_menu_divider_bottom_margin = 2131100819;
    public static final int sesl_popup_menu_divider_end_margin = 2131100820;
    public static final int sesl_popup_menu_divider_start_margin = 2131100821;
    public static final int sesl_popup_menu_divider_top_margin = 2131100822;
    public static final int sesl_popup_menu_first_last_item_vertical_edge_padding = 2131100823;
    public static final int sesl_popup_menu_item_bottom_padding = 2131100824;
    public static final int sesl_popup_menu_item_end_padding = 2131100825;
    public static final int sesl_popup_menu_item_min_height = 2131100826;
    public static final int sesl_popup_menu_item_min_width = 2131100827;
    public static final int sesl_popup_menu_item_start_padding = 2131100828;
    public static final int sesl_popup_menu_item_text_size = 2131100829;
    public static final int sesl_popup_menu_item_top_padding = 2131100830;
    /**
     * 2131100831 and 2131100832 are unused, so the first preference constant here is 2131100833.
     */
    public static final int sesl_preference_item_padding_vertical = 2131100833;
    /**
     * 2131100834 to 2131100836 are unused. This field begins a run that continues through the
     * progress constants to 2131100864 without a break.
     */
    public static final int sesl_preference_seekbar_value_width = 2131100837;
    public static final int sesl_preference_switch_padding_vertical = 2131100838;
    /**
     * The progress constants from this line through sesl_progress_dialog_text_size take 26
     * consecutive values, 2131100839 to 2131100864.
     */
    public static final int sesl_progress_bar_height = 2131100839;
    public static final int sesl_progress_bar_indeterminate_large = 2131100840;
    public static final int sesl_progress_bar_indeterminate_medium = 2131100841;
    public static final int sesl_progress_bar_indeterminate_small = 2131100842;
    public static final int sesl_progress_bar_indeterminate_xsmall = 2131100843;
    public static final int sesl_progress_bar_min_height = 2131100844;
    public static final int sesl_progress_bar_size_large = 2131100845;
    public static final int sesl_progress_bar_size_small = 2131100846;
    public static final int sesl_progress_bar_size_small_title = 2131100847;
    public static final int sesl_progress_bar_size_xlarge = 2131100848;
    public static final int sesl_progress_circle_size = 2131100849;
    public static final int sesl_progress_circle_size_large_padding = 2131100850;
    public static final int sesl_progress_circle_size_large_width = 2131100851;
    public static final int sesl_progress_circle_size_small_padding = 2131100852;
    public static final int sesl_progress_circle_size_small_title_padding = 2131100853;
    public static final int sesl_progress_circle_size_small_title_width = 2131100854;
    public static final int sesl_progress_circle_size_small_width = 2131100855;
    public static final int sesl_progress_circle_size_xlarge_padding = 2131100856;
    public static final int sesl_progress_circle_size_xlarge_width = 2131100857;
    public static final int sesl_progress_circle_thickness = 2131100858;
    public static final int sesl_progress_dialog_circle_message_text_size = 2131100859;
    public static final int sesl_progress_dialog_circle_message_width = 2131100860;
    public static final int sesl_progress_dialog_circle_size = 2131100861;
    public static final int sesl_progress_dialog_padding_horizontal = 2131100862;
    public static final int sesl_progress_dialog_padding_vertical = 2131100863;
    public static final int sesl_progress_dialog_text_size = 2131100864;
    /**
     * 2131100865 to 2131100876 are unused, 12 values, before this field.
     */
    public static final int sesl_quick_controller_size = 2131100877;
    /**
     * 2131100878 and 2131100879 are skipped. From here a single unbroken run covers the rounded,
     * search, seekbar, select dialog and show-button constants up to 2131100927.
     */
    public static final int sesl_rounded_corner_radius = 2131100880;
    public static final int sesl_search_bottom_horizontal_margin = 2131100881;
    public static final int sesl_search_dropdown_item_icon_width = 2131100882;
    public static final int sesl_search_margin_end = 2131100883;
    public static final int sesl_search_margin_start = 2131100884;
    public static final int sesl_search_plate_bottom_padding_end = 2131100885;
    public static final int sesl_search_plate_bottom_padding_start = 2131100886;
    public static final int sesl_search_plate_bottom_stroke = 2131100887;
    public static final int sesl_search_plate_height = 2131100888;
    public static final int sesl_search_plate_margin = 2131100889;
    public static final int sesl_search_plate_padding_end = 2131100890;
    public static final int sesl_search_plate_padding_start = 2131100891;
    public static final int sesl_search_plate_radius_size = 2131100892;
    public static final int sesl_search_result_subtitle_text_size = 2131100893;
    public static final int sesl_search_result_title_text_size = 2131100894;
    public static final int sesl_search_view_bottom_preferred_height = 2131100895;
    public static final int sesl_search_view_icon_height = 2131100896;
    public static final int sesl_search_view_icon_width = 2131100897;
    public static final int sesl_search_view_preferred_height = 2131100898;
    public static final int sesl_search_view_preferred_width = 2131100899;
    public static final int sesl_search_view_search_text_size = 2131100900;
    /**
     * The _with_background variant is its own entry at 2131100901, one above the plain search text
     * size at 2131100900.
     */
    public static final int sesl_search_view_search_text_size_with_background = 2131100901;
    public static final int sesl_search_view_text_min_height = 2131100902;
    public static final int sesl_search_view_text_min_width = 2131100903;
    /**
     * The sesl_seekbar_ constants take 12 consecutive values, 2131100904 to 2131100915.
     */
    public static final int sesl_seekbar_level_progress_padding_start_end = 2131100904;
    public static final int sesl_seekbar_level_progress_radius = 2131100905;
    public static final int sesl_seekbar_level_tick_mark_height_width = 2131100906;
    public static final int sesl_seekbar_mode_expand_thumb_radius = 2131100907;
    public static final int sesl_seekbar_mode_expand_track_height = 2131100908;
    public static final int sesl_seekbar_mode_expand_track_height_expand = 2131100909;
    public static final int sesl_seekbar_padding_horizontal = 2131100910;
    public static final int sesl_seekbar_ripple_radius = 2131100911;
    public static final int sesl_seekbar_thumb_radius = 2131100912;
    public static final int sesl_seekbar_thumb_stroke = 2131100913;
    public static final int sesl_seekbar_track_height = 2131100914;
    public static final int sesl_seekbar_track_height_expand = 2131100915;
    /**
     * The sesl_select_dialog_ constants take 10 consecutive values, 2131100916 to 2131100925.
     */
    public static final int sesl_select_dialog_item_padding_horizontal = 2131100916;
    public static final int sesl_select_dialog_item_padding_vertical = 2131100917;
    public static final int sesl_select_dialog_list_item_text_disabled_alpha = 2131100918;
    public static final int sesl_select_dialog_list_item_text_size = 2131100919;
    public static final int sesl_select_dialog_list_item_text_size_secondary = 2131100920;
    public static final int sesl_select_dialog_padding_bottom = 2131100921;
    public static final int sesl_select_dialog_padding_end = 2131100922;
    public static final int sesl_select_dialog_padding_start = 2131100923;
    public static final int sesl_select_dialog_padding_top = 2131100924;
    public static final int sesl_select_dialog_single_multi_item_padding_start = 2131100925;
    public static final int sesl_show_button_background_radius = 2131100926;
    public static final int sesl_show_button_background_stroke_width = 2131100927;
    /**
     * 2131100928 to 2131100933 are unused, 6 values. The spinner, shadow, suggestive dialog and
     * switch constants then run unbroken to 2131100958.
     */
    public static final int sesl_spinner_arrow_icon_end_padding = 2131100934;
    public static final int sesl_spinner_arrow_icon_entire_width = 2131100935;
    public static final int sesl_spinner_arrow_icon_width = 2131100936;
    public static final int sesl_spinner_item_bottom_padding = 2131100937;
    public static final int sesl_spinner_item_end_padding = 2131100938;
    public static final int sesl_spinner_item_start_padding = 2131100939;
    public static final int sesl_spinner_item_text_size = 2131100940;
    public static final int sesl_spinner_item_top_padding = 2131100941;
    public static final int sesl_spinner_narrow_icon_end_padding = 2131100942;
    public static final int sesl_spinner_narrow_icon_entire_width = 2131100943;
    public static final int sesl_spinner_narrow_item_end_padding = 2131100944;
    public static final int sesl_spinner_narrow_item_start_padding = 2131100945;
    /**
     * The dark and light spot shadow alphas are adjacent, at 2131100946 and 2131100947, matching
     * the ambient pair earlier, which sits at 2131100447 and 2131100448.
     */
    public static final int sesl_spot_shadow_alpha_dark = 2131100946;
    public static final int sesl_spot_shadow_alpha_light = 2131100947;
    public static final int sesl_suggestive_dialog_min_width_major = 2131100948;
    public static final int sesl_suggestive_dialog_min_width_minor = 2131100949;
    public static final int sesl_suggestive_dialog_padding_horizontal = 2131100950;
    public static final int sesl_suggestive_dialog_title_padding_bottom = 2131100951;
    public static final int sesl_suggestive_dialog_title_padding_top = 2131100952;
    public static final int sesl_switch_divider_height = 2131100953;
    public static final int sesl_switch_width = 2131100954;
    public static final int sesl_switchbar_height = 2131100955;
    public static final int sesl_switchbar_margin_end = 2131100956;
    public static final int sesl_switchbar_margin_start = 2131100957;
    public static final int sesl_switchbar_progress_margin_right = 2131100958;
    /**
     * The widest gap in the sesl_ group lies just above: 2131100959 to 2131101006, 48 values, are
     * unused. From this line to the end of the class every value follows the one before it by
     * exactly 1.
     */
    public static final int sesl_text_cursor_inset = 2131101007;
    public static final int sesl_text_cursor_width = 2131101008;
    /**
     * The sesl_text_size_ constants take 12 consecutive values, 2131101009 to 2131101020.
     */
    public static final int sesl_text_size_body_1 = 2131101009;
    public static final int sesl_text_size_display_1 = 2131101010;
    public static final int sesl_text_size_display_2 = 2131101011;
    public static final int sesl_text_size_display_3 = 2131101012;
    public static final int sesl_text_size_display_4 = 2131101013;
    public static final int sesl_text_size_headline = 2131101014;
    public static final int sesl_text_size_large = 2131101015;
    public static final int sesl_text_size_medium = 2131101016;
    public static final int sesl_text_size_menu = 2131101017;
    public static final int sesl_text_size_small = 2131101018;
    public static final int sesl_text_size_subhead = 2131101019;
    public static final int sesl_text_size_title = 2131101020;
    public static final int sesl_toast_padding_bottom = 2131101021;
    public static final int sesl_toast_padding_end = 2131101022;
    public static final int sesl_toast_padding_start = 2131101023;
    public static final int sesl_toast_padding_top = 2131101024;
    public static final int sesl_toast_text_size = 2131101025;
    public static final int sesl_toggle_button_ripple_radius = 2131101026;
    /**
     * The toolbar constants (2131101027 to 2131101033) come just before the tooltip ones
     * (2131101034 to 2131101040). Both sets keep the rule that values rise with declaration order.
     */
    public static final int sesl_toolbar_content_inset = 2131101027;
    public static final int sesl_toolbar_menu_text_size = 2131101028;
    public static final int sesl_toolbar_projection_background_elevation = 2131101029;
    public static final int sesl_toolbar_subtitle_margin_top = 2131101030;
    public static final int sesl_toolbar_subtitle_text_size = 2131101031;
    public static final int sesl_toolbar_title_text_size = 2131101032;
    public static final int sesl_toolbar_title_text_size_with_subtitle = 2131101033;
    public static final int sesl_tooltip_horizontal_padding = 2131101034;
    public static final int sesl_tooltip_margin = 2131101035;
    public static final int sesl_tooltip_precise_anchor_extra_offset = 2131101036;
    public static final int sesl_tooltip_precise_anchor_threshold = 2131101037;
    public static final int sesl_tooltip_vertical_padding = 2131101038;
    public static final int sesl_tooltip_y_offset_non_touch = 2131101039;
    public static final int sesl_tooltip_y_offset_touch = 2131101040;
    public static final int sesl_viewpager_indicator_horizontal_padding_lg = 2131101041;
    public static final int sesl_viewpager_indicator_horizontal_padding_sm = 2131101042;
    public static final int sesl_viewpager_indicator_size_lg = 2131101043;
    /**
     * 2131101044 is the largest value in the class and is still below Integer.MAX_VALUE,
     * 2147483647. Adding more than 16382603 to it in int arithmetic would wrap to a negative
     * number. Because no two fields share a value, any subset of these constants can serve as case
     * labels in one switch without a duplicate-label compile error.
     */
    public static final int sesl_viewpager_indicator_size_sm = 2131101044;
}
