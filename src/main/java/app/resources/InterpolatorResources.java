/*
 * Holds int constants under interpolator names in an abstract class with only static fields; most
 * get a literal inline, and three are declared blank and assigned in the static initializer.
 */
package app.resources;

public abstract class InterpolatorResources {
    public static final int fast_out_slow_in = 2131427328;
    public static final int interpolator_sine_in_70 = 2131427334;
    public static final int interpolator_sine_out_70 = 2131427335;
    public static final int sesl_chip_default_interpolator;
    public static final int sesl_dialog_exit_interpolator = 2131427348;
    public static final int sesl_elastic_50_menu_popup = 2131427349;
    public static final int sesl_interpolator_0_0_1_1;
    public static final int sesl_interpolator_22_25_0_1;
    public static final int sesl_interpolator_33_0_67_1 = 2131427352;
    public static final int sesl_list_popup_interpolator = 2131427353;
    public static final int sesl_progress_rect1_scale_interpolator = 2131427354;
    public static final int sesl_progress_rect1_trans_interpolator = 2131427355;
    public static final int sesl_progress_rect2_scale_interpolator = 2131427356;
    public static final int sesl_progress_rect2_trans_interpolator = 2131427357;
    public static final int sine_in_out_33 = 2131427359;
    public static final int sine_in_out_70 = 2131427360;
    public static final int sine_in_out_80 = 2131427361;
    public static final int sine_out_60 = 2131427362;
    public static final int sine_out_80 = 2131427364;

    static {
        // These three run when the class first initializes, so callers read them at run time and
        // cannot use them as case labels, unlike sesl_dialog_exit_interpolator, whose 2131427348
        // is copied into callers at compile time.
        sesl_chip_default_interpolator = 2131427347;
        sesl_interpolator_0_0_1_1 = 2131427350;
        sesl_interpolator_22_25_0_1 = 2131427351;
    }
}
