package stubserver;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in game server (not the real one): one game that runs in a room. RoomHub
 * starts it when the room's players are ready and hands it every frame of the game's own channel
 * (130 undercover, 131 draw and guess, 132 liar's dice, 133 hero fight) and every ROOM (100)
 * frame whose shId the room itself does not handle.
 */
public interface Game {

    /** The room's game starts: sends its first pushes to the room's players. */
    void start(State.Room room);

    /** A frame from a player in the room. */
    void handle(State.Room room, SocketHub.Session from, long id, JsonObject body);
}
