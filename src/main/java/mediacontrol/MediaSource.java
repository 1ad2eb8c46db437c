package mediacontrol;

import player.VideoPlayer;

/** The surface of a render view, handed to a player to draw into. */
public interface MediaSource {
    /**
     * A null player is ignored. Otherwise the player gets the current surface, which may be null.
     */
    void bindPlayer(VideoPlayer player);
}
