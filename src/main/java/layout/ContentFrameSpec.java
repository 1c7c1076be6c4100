package layout;

/**
 * Sizes of the flexible content frame: the side panes' fixed width in pixels, the content
 * frame's weight and each side pane's weight.
 */
public final class ContentFrameSpec {
    public final Integer contentWidth;
    public final Float contentWeight;
    public final Float paneWeight;

    public ContentFrameSpec(Integer contentWidth, Float contentWeight, Float paneWeight) {
        this.contentWidth = contentWidth;
        this.contentWeight = contentWeight;
        this.paneWeight = paneWeight;
    }
}
