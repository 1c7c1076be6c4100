/*
 * Integer resource ids for fragment enter and exit animations, grouped as open, close and fade
 * pairs, plus sesl open and close pairs.
 */
package fragment.resources;

public abstract class FragmentAnimRes {
    public static final int fragment_close_enter = 2130837508;
    public static final int fragment_close_exit = 2130837509;
    public static final int fragment_fade_enter = 2130837510;
    public static final int fragment_fade_exit = 2130837511;
    public static final int fragment_open_enter = 2130837512;
    public static final int fragment_open_exit = 2130837513;
    public static final int sesl_fragment_close_enter = 2130837542;
    public static final int sesl_fragment_close_exit = 2130837543;
    public static final int sesl_fragment_open_enter = 2130837544;
    public static final int sesl_fragment_open_exit = 2130837545;
}
