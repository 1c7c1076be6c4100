/*
 * Maps each name to one int value through public static final fields, with no methods and no
 * instance state. Some fields receive a literal in their declaration, and the others are declared
 * blank and filled in by the static initializer at the end. The two groups act differently for
 * readers: the literal ones are compile-time constants copied into the calling class, while the
 * blank ones are read from this class at run time once its static initializer has run.
 */
package app.resources;

/**
 * Declared abstract so it cannot be created with new; every field is static, so callers use
 * IdResources.name and never need an object.
 */
public abstract class IdResources {
    /**
     * Blank final: with no initializer here, the static block must assign it exactly once or the
     * class does not compile. Because it is not a constant variable, a read such as
     * IdResources.action_bar in another class happens at run time, makes the JVM initialize this
     * class first, and cannot serve as a switch case label.
     */
    public static final int action_bar;
    public static final int action_bar_activity_content;
    public static final int action_bar_container;
    /**
     * A literal initializer makes this a constant variable, so javac writes 2131296335 straight
     * into each class that reads it, and it can label a switch case; a class compiled against an
     * older value keeps that older number until it is recompiled.
     */
    public static final int action_bar_root = 2131296335;
    public static final int action_bar_spinner = 2131296336;
    public static final int action_bar_subtitle;
    public static final int action_bar_title;
    /**
     * Values are not consecutive across the list: action_bar_title is 2131296338 and this field
     * gets 2131296340, with 2131296339 held by no field here, so an id cannot be reached from a
     * neighbour by adding one.
     */
    public static final int action_context_bar;
    public static final int action_menu_divider = 2131296343;
    public static final int action_menu_presenter = 2131296344;
    public static final int action_mode_bar;
    public static final int action_mode_bar_stub;
    public static final int action_mode_close_button;
    public static final int activity_chooser_view_content = 2131296350;
    /**
     * Reading add from another class does not load IdResources, because 2131296351 is already
     * inlined into the caller; only a read of a blank field, such as alertTitle on the next line,
     * runs the static block.
     */
    public static final int add = 2131296351;
    public static final int alertTitle;
    public static final int badge = 2131296379;
    public static final int body = 2131296387;
    public static final int buttonBarLayout;
    public static final int buttonPanel;
    public static final int checkbox = 2131296414;
    public static final int checked = 2131296415;
    public static final int circle = 2131296418;
    public static final int content;
    public static final int contentPanel;
    public static final int custom;
    public static final int customPanel;
    public static final int decor_content_parent;
    public static final int default_activity_button = 2131296463;
    public static final int edit_query = 2131296497;
    public static final int expand = 2131296508;
    public static final int expand_activities_button = 2131296509;
    public static final int expand_vertical = 2131296510;
    public static final int expanded_menu = 2131296511;
    public static final int group_divider;
    public static final int home = 2131296552;
    public static final int icon = 2131296556;
    public static final int image = 2131296562;
    public static final int left = 2131296579;
    public static final int level_bar = 2131296582;
    public static final int listMode = 2131296586;
    public static final int list_item = 2131296588;
    public static final int menu_badge;
    public static final int message = 2131296622;
    public static final int middlePanel;
    public static final int mono = 2131296627;
    public static final int multiply = 2131296658;
    public static final int none = 2131296674;
    public static final int normal = 2131296675;
    public static final int off = 2131296682;
    public static final int on = 2131296683;
    public static final int parentPanel;
    public static final int pressed = 2131296722;
    public static final int pressedOff = 2131296723;
    public static final int pressedOn = 2131296724;
    public static final int progress = 2131296725;
    public static final int progress_circular = 2131296726;
    public static final int progress_horizontal = 2131296727;
    public static final int progress_number = 2131296728;
    public static final int progress_percent = 2131296729;
    public static final int radio = 2131296730;
    public static final int right = 2131296739;
    public static final int screen = 2131296750;
    public static final int scrollIndicatorDown;
    public static final int scrollIndicatorUp;
    public static final int scrollView;
    public static final int scrollViewChild = 2131296755;
    /**
     * The search_ fields take consecutive inline values, from 2131296757 here up to 2131296770 for
     * search_voice_btn.
     */
    public static final int search_back_btn = 2131296757;
    public static final int search_badge = 2131296758;
    public static final int search_bar = 2131296759;
    public static final int search_button = 2131296760;
    public static final int search_close_btn = 2131296761;
    public static final int search_edit_frame = 2131296762;
    public static final int search_go_btn = 2131296763;
    public static final int search_mag_icon = 2131296764;
    public static final int search_more_btn = 2131296765;
    public static final int search_plate = 2131296766;
    public static final int search_plate_frame = 2131296767;
    public static final int search_plate_stroke_overlay = 2131296768;
    public static final int search_src_text = 2131296769;
    public static final int search_voice_btn = 2131296770;
    public static final int select_dialog_listview = 2131296773;
    public static final int sem_divider1;
    public static final int sem_divider2;
    public static final int sesl_action_bar_overflow_button;
    public static final int sesl_level_seekbar_thumb_enabled = 2131296784;
    public static final int sesl_switch_thumb_on = 2131296789;
    public static final int sesl_switch_track_on = 2131296790;
    public static final int sesl_switchbar_container;
    public static final int sesl_switchbar_progress;
    public static final int sesl_switchbar_switch;
    public static final int sesl_switchbar_text;
    public static final int shortcut;
    public static final int single_choice_option;
    public static final int spacer = 2131296815;
    public static final int split = 2131296819;
    public static final int split_action_bar;
    public static final int src_atop = 2131296825;
    public static final int src_in = 2131296826;
    public static final int src_over = 2131296827;
    public static final int standard = 2131296828;
    public static final int sub_menu_title;
    public static final int submenuarrow;
    public static final int submit_area = 2131296840;
    public static final int tabMode = 2131296853;
    public static final int textSpacerNoButtons = 2131296872;
    public static final int textSpacerNoTitle = 2131296873;
    public static final int title;
    public static final int titleDividerNoCustom = 2131296890;
    public static final int title_parent;
    public static final int title_template;
    public static final int toast_layout_root = 2131296894;
    public static final int topPanel;
    public static final int unchecked = 2131296912;
    public static final int uniform = 2131296913;
    public static final int unpressed = 2131296915;
    public static final int unpressedOff = 2131296916;
    public static final int unpressedOn = 2131296917;
    public static final int up = 2131296918;
    public static final int vertical = 2131296920;
    public static final int warning = 2131296931;
    public static final int wrap_content = 2131296938;

    static {
        // Runs once, when the class is first initialized; no assignment reads another field, so
        // reordering these lines changes no value. Moving a field from one of these lines to an
        // inline initializer keeps its number but lets callers inline it, while moving an inline
        // field here stops newly compiled callers from inlining it and breaks any switch case that
        // names it.
        action_bar = 2131296332;
        action_bar_activity_content = 2131296333;
        action_bar_container = 2131296334;
        action_bar_subtitle = 2131296337;
        action_bar_title = 2131296338;
        action_context_bar = 2131296340;
        action_mode_bar = 2131296345;
        action_mode_bar_stub = 2131296346;
        action_mode_close_button = 2131296347;
        alertTitle = 2131296353;
        buttonBarLayout = 2131296399;
        buttonPanel = 2131296400;
        content = 2131296435;
        contentPanel = 2131296436;
        custom = 2131296454;
        customPanel = 2131296455;
        decor_content_parent = 2131296462;
        group_divider = 2131296546;
        menu_badge = 2131296621;
        middlePanel = 2131296624;
        parentPanel = 2131296707;
        scrollIndicatorDown = 2131296752;
        scrollIndicatorUp = 2131296753;
        scrollView = 2131296754;
        sem_divider1 = 2131296776;
        sem_divider2 = 2131296777;
        sesl_action_bar_overflow_button = 2131296778;
        sesl_switchbar_container = 2131296791;
        sesl_switchbar_progress = 2131296792;
        sesl_switchbar_switch = 2131296793;
        sesl_switchbar_text = 2131296794;
        shortcut = 2131296799;
        single_choice_option = 2131296805;
        split_action_bar = 2131296820;
        sub_menu_title = 2131296837;
        submenuarrow = 2131296839;
        title = 2131296889;
        title_parent = 2131296892;
        title_template = 2131296893;
        // topPanel, at 2131296898, is the last assignment; each blank final added above needs its
        // own line in this block.
        topPanel = 2131296898;
    }
}
