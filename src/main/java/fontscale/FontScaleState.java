package fontscale;

/**
 * The font scale a view last applied and its text size at scale 1.
 */
public final class FontScaleState {
    public final int kind;
    public float fontScale;
    public float baseTextSize;

    public FontScaleState(int kind) {
        this.kind = kind;
    }
}
