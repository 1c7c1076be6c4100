package app.extras;

/**
 * Resource ids used as view tags.
 */
public abstract class ResourceIds {

    /**
     * Fixed resource id, used as a tag key on views.
     */
    public static final int view_tree_view_model_store_owner = 2131296928;
}
