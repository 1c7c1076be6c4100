/*
 * Holds animation resource ids as public static final int fields, with no methods and no state
 * beyond these values. Every value is distinct. Within each run the values rise by one in
 * declaration order, with jumps after 2130771982 and after 2130772035. All fields but the two
 * recoil fields are compile-time constants, so the compiler copies their values into any class
 * that reads them. The two recoil fields are blank finals set in the static block, so their values
 * are read at run time once the class has been initialized.
 */
package app.resources;

/**
 *  Contains static integer constants equal to the identifiers of animation resources.
 * 
 */
public abstract class AnimResourceIds {

    //============================================================================================
    // anim
    //============================================================================================
    public static final int easing_custom_0_091__0_000_0_000_1_000 = 2130771970;
    /**
     * The first run of ids rises by one per field from 2130771970, on the field above, to
     * 2130771982. The run after it starts at 2130772001, so no field here holds a value between
     * those two.
     */
    public static final int easing_custom_0_100_0_000_0_120_1_000 = 2130771971;
    public static final int easing_custom_0_117_0_126_0_312_1_000 = 2130771972;
    public static final int easing_custom_0_344_0_830_0_605_1_000 = 2130771973;
    public static final int easing_custom_0_365_0_483_0_000_1_215 = 2130771974;
    public static final int easing_custom_0_400_0_000_0_600_1_000 = 2130771975;
    public static final int easing_custom_0_497_0_000_0_833_0_571 = 2130771976;
    public static final int easing_custom_0_497_0_763_0_605_1_000 = 2130771977;
    public static final int easing_custom_0_497_0_933_0_605_1_000 = 2130771978;
    public static final int easing_custom_0_497_1_399_0_605_1_000 = 2130771979;
    public static final int easing_custom_0_499_0_000_0_765_1_000 = 2130771980;
    public static final int easing_custom_0_500__0_000_0_820_1_000 = 2130771981;
    public static final int easing_custom_0_540_0_000_0_380_1_000 = 2130771982;
    /**
     * Starts a run from 2130772001 to 2130772035 with no gaps. A new field needs a value that no
     * other field holds, since a caller comparing ints cannot tell apart two ids with the same
     * value.
     */
    public static final int progress_bar_indterminate_no_track_large_progress_bar_indterminate_no_track_large_bar_large_translatey_4 = 2130772001;
    public static final int progress_bar_indterminate_no_track_medium_progress_bar_indterminate_no_track_medium_bar_medium_translatey_4 = 2130772002;
    public static final int progress_bar_indterminate_no_track_small_progress_bar_indterminate_no_track_small_bar_small_translatey_4 = 2130772003;
    public static final int progress_bar_indterminate_no_track_xsmall_progress_bar_indterminate_no_track_xsmall_bar_xsmall_translatey_4 = 2130772004;
    public static final int progress_dot_cir_0_path1custom3_gradientfill1_c2s4pg1p2 = 2130772005;
    public static final int progress_dot_cir_1_path1custom7_gradientfill1_c2s3pg1p2 = 2130772006;
    public static final int progress_dot_cir_2_path1custom11_gradientfill1_c2s2pg1p2 = 2130772007;
    public static final int progress_dot_cir_3_path1custom15_gradientfill1_c2s1pg1p2 = 2130772008;
    public static final int progress_dot_progress_dot_cir_0_translatey_2 = 2130772009;
    public static final int progress_dot_progress_dot_cir_1_translatey_6 = 2130772010;
    public static final int progress_dot_progress_dot_cir_2_translatey_10 = 2130772011;
    public static final int progress_dot_progress_dot_cir_3_translatey_14 = 2130772012;
    public static final int progress_dotparentlink_progress_dot_scaley_1 = 2130772013;
    public static final int progress_dotparentlink_rotation_0 = 2130772014;
    public static final int rotation_rotation_18 = 2130772015;
    /**
     * Enter and exit ids come in adjacent pairs here and further down, as do dialog, list popup,
     * menu popup and tooltip. Each pair differs by one, e.g. 2130772016 and 2130772017.
     */
    public static final int sesl_bottom_menu_popup_enter = 2130772016;
    public static final int sesl_bottom_menu_popup_exit = 2130772017;
    /**
     * Each name ending in _reverse, here and below, holds the value of the field just above it
     * plus one, e.g. 2130772018 and 2130772019. Nothing in this class ties the two values
     * together, so changing one leaves the other as it is.
     */
    public static final int sesl_check_incircle_0parentlink_check_incircle_0_path_9 = 2130772018;
    public static final int sesl_check_incircle_0parentlink_check_incircle_0_path_9_reverse = 2130772019;
    public static final int sesl_check_incircle_0parentlink_mergepaths1custom8_check_incircle_0_bg_s2p4 = 2130772020;
    public static final int sesl_check_incircle_0parentlink_mergepaths1custom8_check_incircle_0_bg_s2p4_reverse = 2130772021;
    public static final int sesl_check_incircle_0parentlink_scaley_4 = 2130772022;
    public static final int sesl_check_incircle_0parentlink_scaley_4_reverse = 2130772023;
    public static final int sesl_check_incircle_1parentlink_check_incircle_1_path_16 = 2130772024;
    public static final int sesl_check_incircle_1parentlink_check_incircle_1_path_16_reverse = 2130772025;
    public static final int sesl_check_incircle_1parentlink_mergepaths1custom15_check_incircle_1_bg_s1p4 = 2130772026;
    public static final int sesl_check_incircle_1parentlink_mergepaths1custom15_check_incircle_1_bg_s1p4_reverse = 2130772027;
    public static final int sesl_check_incircle_1parentlink_scaley_11 = 2130772028;
    public static final int sesl_check_incircle_1parentlink_scaley_11_reverse = 2130772029;
    public static final int sesl_check_outcircle_scaley_0 = 2130772030;
    public static final int sesl_check_outcircle_scaley_0_reverse = 2130772031;
    public static final int sesl_dialog_enter = 2130772032;
    public static final int sesl_dialog_exit = 2130772033;
    /**
     * These two easing ids end the run at 2130772035. The next field jumps to 2130772044.
     */
    public static final int sesl_easing_sine_in_out_80 = 2130772034;
    public static final int sesl_easing_sine_in_out_90 = 2130772035;
    /**
     * From here the values rise by one per field through 2130772099, the last field before the two
     * recoil fields.
     */
    public static final int sesl_grow_fade_in_from_bottom = 2130772044;
    public static final int sesl_hierarchy_up_enter = 2130772045;
    public static final int sesl_hierarchy_up_exit = 2130772046;
    /**
     * The size groups large, medium, small, xlarge and xsmall each declare the same seven names in
     * the same order, with the group's values consecutive. Here they run from 2130772047 to
     * 2130772053.
     */
    public static final int sesl_large_line1_group5_path_6 = 2130772047;
    public static final int sesl_large_line1_group5_translatex_4 = 2130772048;
    public static final int sesl_large_line2_group5_path_10 = 2130772049;
    public static final int sesl_large_line2_group5_translatex_8 = 2130772050;
    public static final int sesl_large_line3_group5_path_14 = 2130772051;
    public static final int sesl_large_line3_group5_translatex_12 = 2130772052;
    public static final int sesl_large_line4_group5_translatex_16 = 2130772053;
    public static final int sesl_list_checkbox_to_checked_check_mark_anim = 2130772054;
    public static final int sesl_list_checkbox_to_checked_circle_fill_anim = 2130772055;
    public static final int sesl_list_checkbox_to_checked_circle_outline_anim = 2130772056;
    public static final int sesl_list_checkbox_to_unchecked_check_mark_anim = 2130772057;
    public static final int sesl_list_checkbox_to_unchecked_circle_fill_anim = 2130772058;
    public static final int sesl_list_checkbox_to_unchecked_circle_outline_anim = 2130772059;
    public static final int sesl_list_popup_enter = 2130772060;
    public static final int sesl_list_popup_exit = 2130772061;
    public static final int sesl_medium_line1_group5_path_6 = 2130772062;
    public static final int sesl_medium_line1_group5_translatex_4 = 2130772063;
    public static final int sesl_medium_line2_group5_path_10 = 2130772064;
    public static final int sesl_medium_line2_group5_translatex_8 = 2130772065;
    public static final int sesl_medium_line3_group5_path_14 = 2130772066;
    public static final int sesl_medium_line3_group5_translatex_12 = 2130772067;
    public static final int sesl_medium_line4_group5_translatex_16 = 2130772068;
    public static final int sesl_menu_popup_enter = 2130772069;
    public static final int sesl_menu_popup_exit = 2130772070;
    /**
     * Nine indeterminate circle ids run from 2130772071 through 2130772079, followed by two
     * interpolator ids at 2130772080 and 2130772081.
     */
    public static final int sesl_progress_indeterminate_circle_anim1 = 2130772071;
    public static final int sesl_progress_indeterminate_circle_anim2 = 2130772072;
    public static final int sesl_progress_indeterminate_circle_anim3 = 2130772073;
    public static final int sesl_progress_indeterminate_circle_anim4 = 2130772074;
    public static final int sesl_progress_indeterminate_circle_anim5 = 2130772075;
    public static final int sesl_progress_indeterminate_circle_anim6 = 2130772076;
    public static final int sesl_progress_indeterminate_circle_anim7 = 2130772077;
    public static final int sesl_progress_indeterminate_circle_anim8 = 2130772078;
    public static final int sesl_progress_indeterminate_circle_anim9 = 2130772079;
    public static final int sesl_progress_indeterminate_circle_interpolator1 = 2130772080;
    public static final int sesl_progress_indeterminate_circle_interpolator2 = 2130772081;
    /**
     * The radio ids from here to 2130772099 pair each name with a _reverse partner one higher,
     * then list the to_off and to_on sets, four ids each.
     */
    public static final int sesl_radio_incircle_scaley_8 = 2130772082;
    public static final int sesl_radio_incircle_scaley_8_reverse = 2130772083;
    public static final int sesl_radio_outcircle_0_ellipsepath1custom1_stroke1_s3pg1p2 = 2130772084;
    public static final int sesl_radio_outcircle_0_ellipsepath1custom1_stroke1_s3pg1p2_reverse = 2130772085;
    public static final int sesl_radio_outcircle_0_scaley_0 = 2130772086;
    public static final int sesl_radio_outcircle_0_scaley_0_reverse = 2130772087;
    public static final int sesl_radio_outcircle_1_ellipsepath1custom5_stroke1_s2pg1p2 = 2130772088;
    public static final int sesl_radio_outcircle_1_ellipsepath1custom5_stroke1_s2pg1p2_reverse = 2130772089;
    public static final int sesl_radio_outcircle_1_scaley_4 = 2130772090;
    public static final int sesl_radio_outcircle_1_scaley_4_reverse = 2130772091;
    public static final int sesl_radio_to_off_circle_inner_anim = 2130772092;
    public static final int sesl_radio_to_off_circle_inner_group_anim = 2130772093;
    public static final int sesl_radio_to_off_circle_outline_anim = 2130772094;
    public static final int sesl_radio_to_off_circle_outline_group_anim = 2130772095;
    public static final int sesl_radio_to_on_circle_inner_anim = 2130772096;
    public static final int sesl_radio_to_on_circle_inner_group_anim = 2130772097;
    public static final int sesl_radio_to_on_circle_outline_anim = 2130772098;
    public static final int sesl_radio_to_on_circle_outline_group_anim = 2130772099;
    /**
     * Declared without an initializer, this is a blank final that the static block must assign
     * exactly once; the compiler rejects the class otherwise. Because it is not a constant
     * variable, it cannot serve as a switch case label, and its value is not copied into other
     * classes at compile time.
     */
    public static final int sesl_recoil_pressed;
    /**
     * Follows the same rule as sesl_recoil_pressed. Its value, 2130772101, falls between that
     * field's value and 2130772102 on the next line, so the ascending order holds across the
     * static block.
     */
    public static final int sesl_recoil_released;
    /**
     * Constant initializers resume here at 2130772102 and rise by one per field to 2130772135 on
     * the last field.
     */
    public static final int sesl_seekbar_thumb_pressed_to_unpressed_thumb_anim = 2130772102;
    public static final int sesl_seekbar_thumb_unpressed_to_pressed_thumb_anim = 2130772103;
    public static final int sesl_shrink_fade_out_from_bottom = 2130772104;
    public static final int sesl_small_line1_group5_path_6 = 2130772105;
    public static final int sesl_small_line1_group5_translatex_4 = 2130772106;
    public static final int sesl_small_line2_group5_path_10 = 2130772107;
    public static final int sesl_small_line2_group5_translatex_8 = 2130772108;
    public static final int sesl_small_line3_group5_path_14 = 2130772109;
    public static final int sesl_small_line3_group5_translatex_12 = 2130772110;
    public static final int sesl_small_line4_group5_translatex_16 = 2130772111;
    public static final int sesl_switchthumb_fillparentlink_scaley_4 = 2130772112;
    public static final int sesl_switchthumb_fillparentlink_scaley_4_reverse = 2130772113;
    public static final int sesl_switchthumb_parent_scaley_8 = 2130772114;
    public static final int sesl_switchthumb_parent_scaley_8_reverse = 2130772115;
    /**
     * The pressed and unpressed names form a consecutive pair, 2130772116 and 2130772117, with no
     * _reverse partner.
     */
    public static final int sesl_switchthumb_stroke_ellipsepath1custom1_fill1_s3pg1p2_pressed = 2130772116;
    public static final int sesl_switchthumb_stroke_ellipsepath1custom1_fill1_s3pg1p2_unpressed = 2130772117;
    public static final int sesl_switchthumb_strokeparentlink_scaley_0 = 2130772118;
    public static final int sesl_switchthumb_strokeparentlink_scaley_0_reverse = 2130772119;
    /**
     * The tooltip enter and exit ids, 2130772120 and 2130772121, sit between the switchthumb ids
     * and the xlarge group.
     */
    public static final int sesl_tooltip_enter = 2130772120;
    public static final int sesl_tooltip_exit = 2130772121;
    /**
     * The xlarge group runs from 2130772122 to 2130772128 and the xsmall group from 2130772129 to
     * 2130772135, each in the seven-name order the large group uses.
     */
    public static final int sesl_xlarge_line1_group5_path_6 = 2130772122;
    public static final int sesl_xlarge_line1_group5_translatex_4 = 2130772123;
    public static final int sesl_xlarge_line2_group5_path_10 = 2130772124;
    public static final int sesl_xlarge_line2_group5_translatex_8 = 2130772125;
    public static final int sesl_xlarge_line3_group5_path_14 = 2130772126;
    public static final int sesl_xlarge_line3_group5_translatex_12 = 2130772127;
    public static final int sesl_xlarge_line4_group5_translatex_16 = 2130772128;
    /**
     * The xsmall group ends the class. Its last field, 2130772135, is the highest value declared
     * here.
     */
    public static final int sesl_xsmall_line1_group5_path_6 = 2130772129;
    public static final int sesl_xsmall_line1_group5_translatex_4 = 2130772130;
    public static final int sesl_xsmall_line2_group5_path_10 = 2130772131;
    public static final int sesl_xsmall_line2_group5_translatex_8 = 2130772132;
    public static final int sesl_xsmall_line3_group5_path_14 = 2130772133;
    public static final int sesl_xsmall_line3_group5_translatex_12 = 2130772134;
    public static final int sesl_xsmall_line4_group5_translatex_16 = 2130772135;

    static {
        // Runs once, when the class is initialized. Reading a constant variable from another class
        // does not initialize this class, but reading either recoil field does, and it then sees
        // the value assigned here.
        sesl_recoil_pressed = 2130772100;
        // Assigned after sesl_recoil_pressed. The order of the two assignments does not change
        // either value, since neither reads the other field.
        sesl_recoil_released = 2130772101;
    }

}
