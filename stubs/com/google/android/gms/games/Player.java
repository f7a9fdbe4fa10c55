/* Stand-in for Google Play services' com.google.android.gms.games.Player: a Play Games player. */
package com.google.android.gms.games;

/**
 * Holds an id, display name and title passed to its constructor, whereas in Play Games the Player
 * type is an interface that the library implements.
 */
public class Player {

    private final String playerId;
    private final String displayName;
    private final String title;

    public Player(String playerId, String displayName, String title) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.title = title;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTitle() {
        return title;
    }
}
