/*
 * Declares a table of public int constants, one per named color entry. Nothing in it computes or
 * changes state: every field is static final with a literal initializer, so other code reads a
 * value by naming it, as in ColorResources.sesl_black. The fields are listed in text order of
 * their names, and the values rise strictly from the first field to the last, so no two fields
 * share a number. Each value therefore maps back to exactly one name in this class.
 */
package app.resources;

/**
 * The class is abstract but has no abstract methods and no instance members. The keyword only
 * stops direct instantiation with new. Every member is static, so reading one never needs an
 * instance, and a subclass would add nothing to that.
 */
public abstract class ColorResources {
	/**
	 * Each field here is a constant variable, meaning final, primitive and with a constant
	 * initializer. The compiler therefore copies the literal into every class that reads it
	 * instead of loading it at run time. If a number is edited here, classes compiled earlier keep
	 * the old number until they are rebuilt. Because the values are compile-time constants, they
	 * can also serve as switch case labels. A duplicate value between two fields used as labels in
	 * one switch would then fail to compile.
	 */
	public static final int abc_decor_view_status_guard = 2131034112;
	public static final int abc_decor_view_status_guard_light = 2131034113;
	public static final int abc_tint_btn_checkable = 2131034114;
	/**
	 * Dark and light variants of one name sit side by side and take consecutive values: 2131034115
	 * for the dark one and 2131034116 for the light one. That adjacency comes from text ordering,
	 * where "dark" sorts before "light", not from any pairing rule in this class.
	 */
	public static final int accent_material_dark = 2131034115;
	public static final int accent_material_light = 2131034116;
	/**
	 * The sequence jumps from 2131034116 to 2131034119 here, skipping two numbers. Values ascend
	 * but are not contiguous, so a field's position in the list cannot be turned into its value by
	 * counting from the first entry.
	 */
	public static final int background_floating_material_dark = 2131034119;
	public static final int background_floating_material_light = 2131034120;
	public static final int background_material_dark = 2131034121;
	public static final int background_material_light = 2131034122;
	/**
	 * The next value is 323 above the previous one, going from 2131034122 to 2131034445. Gaps of
	 * this size recur through the table, so the spacing between two fields says nothing about how
	 * many fields lie between them.
	 */
	public static final int foreground_material_dark = 2131034445;
	public static final int foreground_material_light = 2131034446;
	public static final int material_blue_grey_800 = 2131034883;
	public static final int material_blue_grey_900 = 2131034884;
	public static final int material_blue_grey_950 = 2131034885;
	public static final int material_deep_teal_200 = 2131034887;
	public static final int material_deep_teal_500 = 2131034888;
	/**
	 * The shade suffixes sort as text rather than as numbers. That puts 50 after 300 because the
	 * character 5 sorts after 3, giving grey_100 = 2131034963, grey_300 = 2131034964 and grey_50 =
	 * 2131034965. Comparing these values does not order the shades by their numeric suffix.
	 */
	public static final int material_grey_100 = 2131034963;
	public static final int material_grey_300 = 2131034964;
	public static final int material_grey_50 = 2131034965;
	public static final int material_grey_600 = 2131034966;
	public static final int material_grey_800 = 2131034967;
	public static final int material_grey_850 = 2131034968;
	public static final int material_grey_900 = 2131034969;
	/**
	 * The value rises by 129, from 2131034969 to 2131035098. The primary_ and secondary_ entries
	 * that start here sort after material_ and before sesl_, which is why they sit between those
	 * two groups.
	 */
	public static final int primary_dark_material_dark = 2131035098;
	public static final int primary_dark_material_light = 2131035099;
	public static final int primary_material_dark = 2131035100;
	public static final int primary_material_light = 2131035101;
	public static final int primary_text_default_material_dark = 2131035102;
	public static final int primary_text_default_material_light = 2131035103;
	public static final int secondary_text_default_material_dark = 2131035104;
	public static final int secondary_text_default_material_light = 2131035105;
	/**
	 * From here through sesl_white, every name starts with sesl_, and that block fills most of the
	 * table. The prefix sorts before switch_ because e comes before w. That is why the two switch_
	 * fields appear last, after sesl_white.
	 */
	public static final int sesl_action_bar_background_color_dark = 2131035106;
	public static final int sesl_action_bar_background_color_light = 2131035107;
	public static final int sesl_action_bar_ripple_color = 2131035108;
	public static final int sesl_action_bar_text_color_menu_dark = 2131035109;
	public static final int sesl_action_bar_text_color_menu_light = 2131035110;
	public static final int sesl_action_bar_text_color_subtitle_dark = 2131035111;
	public static final int sesl_action_bar_text_color_subtitle_light = 2131035112;
	public static final int sesl_action_bar_text_color_title_dark = 2131035113;
	public static final int sesl_action_bar_text_color_title_light = 2131035114;
	public static final int sesl_action_bar_toast_text_color_light = 2131035115;
	public static final int sesl_action_menu_text_dark = 2131035116;
	public static final int sesl_action_menu_text_light = 2131035117;
	/**
	 * The values step by 7 here, from 2131035117 to 2131035124. The four indicator names that
	 * follow come in two pairs, with a step of 3 between
	 * sesl_appbar_viewpager_indicator_off_for_theme at 2131035127 and
	 * sesl_appbar_viewpager_indicator_on at 2131035130.
	 */
	public static final int sesl_appbar_viewpager_indicator_off = 2131035124;
	public static final int sesl_appbar_viewpager_indicator_off_dark = 2131035125;
	/**
	 * Suffixed names sort right after the shorter name they extend. So
	 * indicator_off_dark_for_theme (2131035126) comes directly after indicator_off_dark
	 * (2131035125) and before indicator_off_for_theme (2131035127).
	 */
	public static final int sesl_appbar_viewpager_indicator_off_dark_for_theme = 2131035126;
	public static final int sesl_appbar_viewpager_indicator_off_for_theme = 2131035127;
	public static final int sesl_appbar_viewpager_indicator_on = 2131035130;
	public static final int sesl_appbar_viewpager_indicator_on_for_theme = 2131035131;
	/**
	 * After a step of 3 from the indicator entries, the values run in a contiguous block from
	 * 2131035134 to 2131035138. They then step by 3 again to sesl_black at 2131035141.
	 */
	public static final int sesl_background_cache_hint_selector = 2131035134;
	public static final int sesl_background_color_dark = 2131035135;
	public static final int sesl_background_color_light = 2131035136;
	public static final int sesl_background_floating_dark = 2131035137;
	public static final int sesl_background_floating_light = 2131035138;
	public static final int sesl_black = 2131035141;
	public static final int sesl_blue_color_dark = 2131035142;
	public static final int sesl_blue_color_light = 2131035143;
	public static final int sesl_blue_dark_color_dark = 2131035144;
	public static final int sesl_blue_dark_color_light = 2131035145;
	/**
	 * The values jump by 37 here, from 2131035145 to 2131035182. The button entries that follow
	 * are then contiguous up to 2131035190.
	 */
	public static final int sesl_btn_background_color_dark = 2131035182;
	public static final int sesl_btn_background_color_light = 2131035183;
	public static final int sesl_btn_colored_borderless_text = 2131035184;
	public static final int sesl_btn_default_color_dark = 2131035185;
	public static final int sesl_btn_default_color_light = 2131035186;
	public static final int sesl_btn_default_text_color_dark = 2131035187;
	public static final int sesl_btn_default_text_color_light = 2131035188;
	public static final int sesl_btn_text_color_dark = 2131035189;
	public static final int sesl_btn_text_color_light = 2131035190;
	/**
	 * The check pair takes consecutive values, 2131035196 for off and 2131035197 for on. They sort
	 * that way because "off" precedes "on" as text, not because the numbers encode a checked
	 * state.
	 */
	public static final int sesl_check_off = 2131035196;
	public static final int sesl_check_on = 2131035197;
	public static final int sesl_chip_background = 2131035198;
	public static final int sesl_chip_text_color = 2131035199;
	public static final int sesl_context_menu_title_text_color = 2131035200;
	public static final int sesl_context_menu_title_text_color_dark = 2131035201;
	public static final int sesl_control_activated_color = 2131035202;
	public static final int sesl_control_normal_color_light = 2131035203;
	public static final int sesl_description_text_color_dark = 2131035204;
	public static final int sesl_description_text_color_light = 2131035205;
	/**
	 * The values skip from 2131035205 to 2131035213, and the dialog entries then run without a
	 * break up to 2131035235. Within this block, base, _dark, _material_dark and _material_light
	 * variants are interleaved purely by text order.
	 */
	public static final int sesl_dialog_blur_background_color = 2131035213;
	public static final int sesl_dialog_body_text_color_dark = 2131035214;
	public static final int sesl_dialog_body_text_color_light = 2131035215;
	public static final int sesl_dialog_button_red_text_dark = 2131035216;
	public static final int sesl_dialog_button_red_text_light = 2131035217;
	public static final int sesl_dialog_button_text_color_dark = 2131035218;
	public static final int sesl_dialog_button_text_color_light = 2131035219;
	public static final int sesl_dialog_divider_color = 2131035220;
	public static final int sesl_dialog_divider_color_dark = 2131035221;
	public static final int sesl_dialog_divider_color_material_dark = 2131035222;
	public static final int sesl_dialog_divider_color_material_light = 2131035223;
	public static final int sesl_dialog_list_text_color_dark = 2131035224;
	public static final int sesl_dialog_list_text_color_light = 2131035225;
	public static final int sesl_dialog_middle_panel_background_color = 2131035226;
	public static final int sesl_dialog_scrollbar_handle_tint_color_mtrl_dark = 2131035227;
	public static final int sesl_dialog_scrollbar_handle_tint_color_mtrl_light = 2131035228;
	public static final int sesl_dialog_show_button_background_color = 2131035229;
	public static final int sesl_dialog_sub_text_color_material_dark = 2131035230;
	public static final int sesl_dialog_sub_text_color_material_light = 2131035231;
	public static final int sesl_dialog_title_text_color_dark = 2131035232;
	public static final int sesl_dialog_title_text_color_light = 2131035233;
	public static final int sesl_dialog_window_background_color_material_dark = 2131035234;
	public static final int sesl_dialog_window_background_color_material_light = 2131035235;
	/**
	 * The values jump by 28, from 2131035235 to 2131035263. The dropdown, edge effect and edit
	 * text entries that follow take consecutive numbers through
	 * sesl_figma_floating_component_blur_background_dark at 2131035285.
	 */
	public static final int sesl_dropdown_scrollbar_handle_color_dark = 2131035263;
	public static final int sesl_dropdown_scrollbar_handle_color_light = 2131035264;
	public static final int sesl_edge_effect_device_default_dark = 2131035265;
	public static final int sesl_edge_effect_device_default_light = 2131035266;
	public static final int sesl_edit_text_color_dark = 2131035267;
	public static final int sesl_edit_text_color_disabled_dark = 2131035268;
	public static final int sesl_edit_text_color_disabled_light = 2131035269;
	public static final int sesl_edit_text_color_light = 2131035270;
	/**
	 * Names ending in _dark and _light are not always kept together. sesl_edit_text_dark
	 * (2131035271) is separated from sesl_edit_text_light (2131035274) by two hint color entries,
	 * because "hint" sorts between "dark" and "light".
	 */
	public static final int sesl_edit_text_dark = 2131035271;
	public static final int sesl_edit_text_hint_color_dark = 2131035272;
	public static final int sesl_edit_text_hint_color_light = 2131035273;
	public static final int sesl_edit_text_light = 2131035274;
	public static final int sesl_edit_text_tint_color_dark = 2131035275;
	public static final int sesl_edit_text_tint_color_disabled_dark = 2131035276;
	public static final int sesl_edit_text_tint_color_disabled_light = 2131035277;
	public static final int sesl_edit_text_tint_color_light = 2131035278;
	public static final int sesl_edit_text_tint_color_unfocused_dark = 2131035279;
	public static final int sesl_edit_text_tint_color_unfocused_light = 2131035280;
	public static final int sesl_error_color = 2131035281;
	public static final int sesl_extended_appbar_subtitle_dark = 2131035282;
	public static final int sesl_extended_appbar_subtitle_light = 2131035283;
	public static final int sesl_fast_scrollbar_bg_color = 2131035284;
	public static final int sesl_figma_floating_component_blur_background_dark = 2131035285;
	/**
	 * The values skip from 2131035285 to 2131035302, a step of 17. The floating toolbar pair and
	 * the functional color entries come next, with a further step of 11 before
	 * sesl_functional_green_dark at 2131035314.
	 */
	public static final int sesl_floating_toolbar_background_blur_dark = 2131035302;
	public static final int sesl_floating_toolbar_background_blur_light = 2131035303;
	public static final int sesl_functional_green_dark = 2131035314;
	public static final int sesl_functional_green_light = 2131035315;
	public static final int sesl_functional_green_text_dark = 2131035316;
	public static final int sesl_functional_orange_dark = 2131035317;
	public static final int sesl_functional_orange_light = 2131035318;
	public static final int sesl_functional_orange_text_dark = 2131035319;
	public static final int sesl_functional_red_dark = 2131035320;
	public static final int sesl_functional_red_light = 2131035321;
	public static final int sesl_functional_red_text_dark = 2131035322;
	/**
	 * The gray series is ordered as text, so D10 (2131035324) falls between D1 (2131035323) and D2
	 * (2131035325). Adding 1 to the D1 value therefore gives D10, not D2. Code that picks a shade
	 * by its number has to name each field explicitly rather than do arithmetic on these values.
	 */
	public static final int sesl_gray_D1 = 2131035323;
	public static final int sesl_gray_D10 = 2131035324;
	public static final int sesl_gray_D2 = 2131035325;
	public static final int sesl_gray_D3 = 2131035326;
	public static final int sesl_gray_D4 = 2131035327;
	public static final int sesl_gray_D5 = 2131035328;
	public static final int sesl_gray_D6 = 2131035329;
	public static final int sesl_gray_D7 = 2131035330;
	public static final int sesl_gray_D8 = 2131035331;
	public static final int sesl_gray_D9 = 2131035332;
	/**
	 * The L series starts ten values after D1, at 2131035333. D and L each take ten consecutive
	 * numbers, and L follows D because D sorts before L.
	 */
	public static final int sesl_gray_L1 = 2131035333;
	public static final int sesl_gray_L10 = 2131035334;
	public static final int sesl_gray_L2 = 2131035335;
	public static final int sesl_gray_L3 = 2131035336;
	public static final int sesl_gray_L4 = 2131035337;
	public static final int sesl_gray_L5 = 2131035338;
	public static final int sesl_gray_L6 = 2131035339;
	public static final int sesl_gray_L7 = 2131035340;
	public static final int sesl_gray_L8 = 2131035341;
	public static final int sesl_gray_L9 = 2131035342;
	public static final int sesl_highlighted_text_color_dark = 2131035343;
	public static final int sesl_highlighted_text_color_light = 2131035344;
	public static final int sesl_input_method_navigation_guard = 2131035345;
	public static final int sesl_list_divider_color_dark = 2131035346;
	public static final int sesl_list_divider_color_light = 2131035347;
	/**
	 * The _v26 and _v35 suffixes give separate constants, each with its own value. This class only
	 * stores the numbers and contains no logic that picks one variant over another. Not every mix
	 * of arrow, round or ripple with dark, light, _v26 and _v35 is declared, so each variant has
	 * to be referred to by its exact field name.
	 */
	public static final int sesl_list_go_to_top_arrow_bottom_dark = 2131035348;
	public static final int sesl_list_go_to_top_arrow_bottom_dark_v26 = 2131035349;
	public static final int sesl_list_go_to_top_arrow_bottom_dark_v35 = 2131035350;
	public static final int sesl_list_go_to_top_arrow_bottom_light = 2131035351;
	public static final int sesl_list_go_to_top_arrow_bottom_light_v26 = 2131035352;
	public static final int sesl_list_go_to_top_arrow_bottom_light_v35 = 2131035353;
	public static final int sesl_list_go_to_top_arrow_top_dark = 2131035354;
	public static final int sesl_list_go_to_top_arrow_top_dark_v35 = 2131035355;
	public static final int sesl_list_go_to_top_arrow_top_light = 2131035356;
	public static final int sesl_list_go_to_top_arrow_top_light_v26 = 2131035357;
	public static final int sesl_list_go_to_top_arrow_top_light_v35 = 2131035358;
	public static final int sesl_list_go_to_top_inner_round_dark = 2131035359;
	public static final int sesl_list_go_to_top_inner_round_dark_v26 = 2131035360;
	public static final int sesl_list_go_to_top_inner_round_light = 2131035361;
	public static final int sesl_list_go_to_top_inner_round_light_v26 = 2131035362;
	public static final int sesl_list_go_to_top_outer_round_dark = 2131035363;
	public static final int sesl_list_go_to_top_outer_round_light = 2131035364;
	public static final int sesl_list_go_to_top_ripple_dark = 2131035365;
	public static final int sesl_list_go_to_top_ripple_light = 2131035366;
	public static final int sesl_list_ripple_color_dark = 2131035367;
	public static final int sesl_list_ripple_color_light = 2131035368;
	/**
	 * The subheader text pair breaks the usual _dark/_light naming. The base name
	 * sesl_list_subheader_text_color (2131035369) comes right before its _dark form (2131035370),
	 * and there is no _light field for it.
	 */
	public static final int sesl_list_subheader_text_color = 2131035369;
	public static final int sesl_list_subheader_text_color_dark = 2131035370;
	/**
	 * The two loading progress entries take consecutive values, 2131035371 and 2131035372. The
	 * trailing digit in each name is part of the name only and does not map to a value by
	 * arithmetic.
	 */
	public static final int sesl_loading_progress_color1 = 2131035371;
	public static final int sesl_loading_progress_color2 = 2131035372;
	public static final int sesl_menu_badge_background_color = 2131035373;
	public static final int sesl_menu_badge_text_color = 2131035374;
	public static final int sesl_menu_popup_background_color = 2131035375;
	public static final int sesl_menu_popup_background_color_dark = 2131035376;
	public static final int sesl_menu_popup_background_stroke_color = 2131035377;
	public static final int sesl_menu_popup_background_stroke_color_dark = 2131035378;
	/**
	 * The values jump by 21, from 2131035378 to 2131035399. The popup menu entries that follow
	 * then run contiguously up to 2131035410.
	 */
	public static final int sesl_popup_menu_blur_background = 2131035399;
	public static final int sesl_popup_menu_blur_background_dark = 2131035400;
	public static final int sesl_popup_menu_divider_color_dark = 2131035401;
	public static final int sesl_popup_menu_divider_color_light = 2131035402;
	public static final int sesl_popup_menu_item_text_color_checked_dark = 2131035403;
	public static final int sesl_popup_menu_item_text_color_checked_light = 2131035404;
	public static final int sesl_popup_menu_item_text_color_disabled_dark = 2131035405;
	public static final int sesl_popup_menu_item_text_color_disabled_light = 2131035406;
	public static final int sesl_popup_menu_item_text_color_normal = 2131035407;
	public static final int sesl_popup_menu_item_text_color_normal_dark = 2131035408;
	public static final int sesl_popup_menu_item_text_dark = 2131035409;
	public static final int sesl_popup_menu_item_text_light = 2131035410;
	/**
	 * The values skip from 2131035410 to 2131035413. The primary, progress, ripple and round
	 * entries then run contiguously through 2131035433.
	 */
	public static final int sesl_primary_color_dark = 2131035413;
	public static final int sesl_primary_color_light = 2131035414;
	public static final int sesl_primary_dark_color_dark = 2131035415;
	public static final int sesl_primary_dark_color_light = 2131035416;
	public static final int sesl_primary_text_color_dark = 2131035417;
	public static final int sesl_primary_text_color_light = 2131035418;
	public static final int sesl_primary_text_dark = 2131035419;
	public static final int sesl_primary_text_light = 2131035420;
	public static final int sesl_progress_control_color_activated_dark = 2131035421;
	public static final int sesl_progress_control_color_activated_light = 2131035422;
	public static final int sesl_progress_control_color_background = 2131035423;
	public static final int sesl_progress_control_color_normal_dark = 2131035424;
	public static final int sesl_progress_control_color_normal_light = 2131035425;
	public static final int sesl_progress_dialog_background_color_light = 2131035426;
	public static final int sesl_progress_dialog_circle_text_color_light = 2131035427;
	public static final int sesl_progress_dialog_horizontal_text_color = 2131035428;
	public static final int sesl_progress_dialog_text_body_color = 2131035429;
	public static final int sesl_ripple_color_dark = 2131035430;
	public static final int sesl_ripple_color_light = 2131035431;
	public static final int sesl_round_and_bgcolor_dark = 2131035432;
	public static final int sesl_round_and_bgcolor_light = 2131035433;
	/**
	 * The values skip from 2131035433 to 2131035436. From the scrollbar entries through the show
	 * button entries, the numbers run without a break up to 2131035490.
	 */
	public static final int sesl_scrollbar_handle_tint_color_dark = 2131035436;
	public static final int sesl_scrollbar_handle_tint_color_light = 2131035437;
	public static final int sesl_scrollbar_index_tip_color = 2131035438;
	public static final int sesl_scrollbar_index_tip_color_dark = 2131035439;
	public static final int sesl_search_result_subtitle_text_color = 2131035440;
	public static final int sesl_search_result_title_text_color = 2131035441;
	public static final int sesl_search_textfield_color = 2131035442;
	public static final int sesl_search_textfield_color_dark = 2131035443;
	public static final int sesl_search_url_text = 2131035444;
	public static final int sesl_search_url_text_default = 2131035445;
	public static final int sesl_search_url_text_pressed = 2131035446;
	public static final int sesl_search_url_text_selected = 2131035447;
	public static final int sesl_search_view_background_hint_text_color_dark = 2131035448;
	public static final int sesl_search_view_background_hint_text_color_light = 2131035449;
	public static final int sesl_search_view_background_icon_color_dark = 2131035450;
	public static final int sesl_search_view_background_icon_color_light = 2131035451;
	public static final int sesl_search_view_background_text_color_dark = 2131035452;
	public static final int sesl_search_view_background_text_color_light = 2131035453;
	public static final int sesl_search_view_bottom_background_color = 2131035454;
	public static final int sesl_search_view_bottom_background_color_dark = 2131035455;
	public static final int sesl_search_view_bottom_stroke_color = 2131035456;
	public static final int sesl_search_view_clear_icon_background_color = 2131035457;
	public static final int sesl_search_view_clear_icon_color = 2131035458;
	public static final int sesl_search_view_hint_text_color = 2131035459;
	public static final int sesl_search_view_hint_text_color_dark = 2131035460;
	public static final int sesl_search_view_icon_color = 2131035461;
	public static final int sesl_search_view_icon_color_dark = 2131035462;
	public static final int sesl_search_view_mag_icon_color = 2131035463;
	public static final int sesl_search_view_text_color = 2131035464;
	public static final int sesl_search_view_text_color_dark = 2131035465;
	public static final int sesl_search_view_voice_icon_color = 2131035466;
	public static final int sesl_secondary_text_color_dark = 2131035467;
	public static final int sesl_secondary_text_color_light = 2131035468;
	public static final int sesl_secondary_text_dark = 2131035469;
	public static final int sesl_secondary_text_light = 2131035470;
	/**
	 * Among the seekbar entries, some names carry a _dark or _light suffix and others carry
	 * neither. Each is a separate field with its own value, so a theme variant has to be chosen by
	 * its exact name.
	 */
	public static final int sesl_seekbar_control_color_activated = 2131035471;
	public static final int sesl_seekbar_control_color_default = 2131035472;
	public static final int sesl_seekbar_control_color_default_dark = 2131035473;
	public static final int sesl_seekbar_control_color_secondary = 2131035474;
	public static final int sesl_seekbar_disable_color_activated_dark = 2131035475;
	public static final int sesl_seekbar_disable_color_activated_light = 2131035476;
	public static final int sesl_seekbar_level_control_color_default = 2131035477;
	public static final int sesl_seekbar_overlap_color_activated_dark = 2131035478;
	public static final int sesl_seekbar_overlap_color_activated_light = 2131035479;
	public static final int sesl_seekbar_overlap_color_default_dark = 2131035480;
	public static final int sesl_seekbar_overlap_color_default_light = 2131035481;
	public static final int sesl_seekbar_ripple_color = 2131035482;
	public static final int sesl_select_dialog_list_item_text_dark = 2131035483;
	public static final int sesl_select_dialog_list_item_text_light = 2131035484;
	public static final int sesl_show_button_background_color = 2131035485;
	public static final int sesl_show_button_background_stroke_color = 2131035486;
	public static final int sesl_show_button_shapes_color_default = 2131035487;
	public static final int sesl_show_button_shapes_color_disabled = 2131035488;
	public static final int sesl_show_button_shapes_stroke_color_default = 2131035489;
	public static final int sesl_show_button_shapes_stroke_color_disabled = 2131035490;
	/**
	 * The values skip from 2131035490 to 2131035496. The spinner and status bar entries then run
	 * contiguously through 2131035514.
	 */
	public static final int sesl_spinner_dropdown_item_checkmark = 2131035496;
	public static final int sesl_spinner_dropdown_item_text_color_disabled_dark = 2131035497;
	public static final int sesl_spinner_dropdown_item_text_color_disabled_light = 2131035498;
	public static final int sesl_spinner_dropdown_item_text_color_normal_dark = 2131035499;
	public static final int sesl_spinner_dropdown_item_text_color_normal_light = 2131035500;
	public static final int sesl_spinner_dropdown_text_color_dark = 2131035501;
	public static final int sesl_spinner_dropdown_text_color_light = 2131035502;
	public static final int sesl_spinner_icon_color_default_dark = 2131035503;
	public static final int sesl_spinner_icon_color_default_light = 2131035504;
	public static final int sesl_spinner_icon_color_disabled_dark = 2131035505;
	public static final int sesl_spinner_icon_color_disabled_light = 2131035506;
	public static final int sesl_spinner_item_text_color_disabled_dark = 2131035507;
	public static final int sesl_spinner_item_text_color_disabled_light = 2131035508;
	public static final int sesl_spinner_item_text_color_normal_dark = 2131035509;
	public static final int sesl_spinner_item_text_color_normal_light = 2131035510;
	public static final int sesl_spinner_item_text_dark = 2131035511;
	public static final int sesl_spinner_item_text_light = 2131035512;
	public static final int sesl_status_bar_color_dark = 2131035513;
	public static final int sesl_status_bar_color_light = 2131035514;
	/**
	 * The values jump by 16, from 2131035514 to 2131035530. The switch and switchbar entries that
	 * follow are contiguous through 2131035558.
	 */
	public static final int sesl_switch_divider_color_dark = 2131035530;
	public static final int sesl_switch_divider_color_light = 2131035531;
	public static final int sesl_switch_thumb_off_color = 2131035532;
	public static final int sesl_switch_thumb_off_disabled_color = 2131035533;
	public static final int sesl_switch_thumb_off_disabled_color_dark = 2131035534;
	public static final int sesl_switch_thumb_off_disabled_stroke_color = 2131035535;
	public static final int sesl_switch_thumb_off_disabled_stroke_color_dark = 2131035536;
	public static final int sesl_switch_thumb_off_stroke_color = 2131035537;
	public static final int sesl_switch_thumb_off_stroke_color_dark = 2131035538;
	public static final int sesl_switch_thumb_on_color = 2131035539;
	public static final int sesl_switch_thumb_on_disabled_color = 2131035540;
	public static final int sesl_switch_thumb_on_disabled_color_dark = 2131035541;
	public static final int sesl_switch_thumb_on_disabled_stroke_color = 2131035542;
	public static final int sesl_switch_thumb_on_disabled_stroke_color_dark = 2131035543;
	public static final int sesl_switch_thumb_on_stroke_color_light = 2131035544;
	public static final int sesl_switch_track_off_color = 2131035545;
	public static final int sesl_switch_track_off_color_dark = 2131035546;
	public static final int sesl_switch_track_off_disabled_color = 2131035547;
	public static final int sesl_switch_track_off_disabled_color_dark = 2131035548;
	public static final int sesl_switch_track_on_color_light = 2131035549;
	public static final int sesl_switch_track_on_disabled_color = 2131035550;
	public static final int sesl_switchbar_off_background_color_dark = 2131035551;
	public static final int sesl_switchbar_off_background_color_light = 2131035552;
	public static final int sesl_switchbar_off_text_color_dark = 2131035553;
	public static final int sesl_switchbar_off_text_color_light = 2131035554;
	public static final int sesl_switchbar_on_background_color_dark = 2131035555;
	public static final int sesl_switchbar_on_background_color_light = 2131035556;
	public static final int sesl_switchbar_on_text_color_light = 2131035557;
	public static final int sesl_switchbar_ripple_color = 2131035558;
	/**
	 * The values jump by 59 to 2131035617. In this block the dark and light entries alternate, so
	 * the dark value for text n equals 2131035617 + 2 × (n − 1). For example, n = 3 gives
	 * 2131035621, which matches sesl_text3_dark. This formula holds only for the six text pairs.
	 */
	public static final int sesl_text1_dark = 2131035617;
	public static final int sesl_text1_light = 2131035618;
	public static final int sesl_text2_dark = 2131035619;
	public static final int sesl_text2_light = 2131035620;
	public static final int sesl_text3_dark = 2131035621;
	public static final int sesl_text3_light = 2131035622;
	public static final int sesl_text4_dark = 2131035623;
	public static final int sesl_text4_light = 2131035624;
	public static final int sesl_text5_dark = 2131035625;
	public static final int sesl_text5_light = 2131035626;
	public static final int sesl_text6_dark = 2131035627;
	public static final int sesl_text6_light = 2131035628;
	/**
	 * The values skip one number here, going from 2131035628 to 2131035630. The thumb, tick mark
	 * and tooltip entries then run contiguously through 2131035639.
	 */
	public static final int sesl_thumb_control_color_activated = 2131035630;
	public static final int sesl_thumb_control_fill_color_activated = 2131035631;
	public static final int sesl_thumb_disable_seekbar_level = 2131035632;
	public static final int sesl_thumb_tint_color_disabled = 2131035633;
	public static final int sesl_tick_mark_disable_seekbar_level = 2131035634;
	public static final int sesl_tick_mark_seekbar_level = 2131035635;
	public static final int sesl_tooltip_background_dark = 2131035636;
	public static final int sesl_tooltip_background_light = 2131035637;
	public static final int sesl_tooltip_foreground_dark = 2131035638;
	public static final int sesl_tooltip_foreground_light = 2131035639;
	/**
	 * The values skip from 2131035639 to 2131035647. This is the last sesl_ field, and the two
	 * switch_ fields below continue directly after it.
	 */
	public static final int sesl_white = 2131035647;
	/**
	 * The final two fields take 2131035648 and 2131035649, the largest values in the table. The
	 * larger one is still 16,447,998 below Integer.MAX_VALUE (2147483647), so every value fits in
	 * a signed int without overflow.
	 */
	public static final int switch_thumb_normal_material_dark = 2131035648;
	public static final int switch_thumb_normal_material_light = 2131035649;
}
