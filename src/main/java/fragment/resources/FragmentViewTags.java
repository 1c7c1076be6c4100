/*
 * Integer resource ids named as view tags for fragment containers, effect controllers and removing
 * fragments.
 */
package fragment.resources;

public abstract class FragmentViewTags {
    public static final int fragment_container_view_tag = 2131296538;
    public static final int special_effects_controller_view_tag = 2131296816;
    public static final int visible_removing_fragment_view_tag = 2131296930;
}
