/*
 * Integer resource ids for a fragment background color and foreground color.
 */
package fragment.resources;

public abstract class FragmentColorRes {
    public static final int sesl_fragment_bgcolor = 2131035312;
    public static final int sesl_fragment_fgcolor = 2131035313;
}
