package app.callback;

/**
 * Reports changes to the title and subtitle text, and play requests by video id with autoplay and
 * player-update flags.
 */
public interface TitleListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onTitleChanged(String value);
    void onSubtitleChanged(String value);
    void onPlayRequested(String videoId, boolean isAutoPlay, boolean isUpdatePlayer, int newSelectPosition);
}
