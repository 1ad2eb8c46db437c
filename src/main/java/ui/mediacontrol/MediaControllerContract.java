package ui.mediacontrol;

/** A controller the video view can be given; the view works with {@link MediaControllerOverlay}. */
public interface MediaControllerContract {
}
