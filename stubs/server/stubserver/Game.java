package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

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

    /** The room's state (RoomHub.state) as sent to uid on entering, with what the game's screen also reads. */
    default Map<String, Object> state(State.Room room, int uid, Map<String, Object> state) {
        return state;
    }

    /** Runs a game's step after the seconds, in the state's lock, if the room is still there. */
    static void later(final StubServer server, final State.Room room, long seconds, final Runnable step) {
        TIMER.schedule(() -> {
            synchronized (server.state()) {
                if (server.state().rooms.get(room.id) == room) {
                    step.run();
                }
            }
        }, seconds, TimeUnit.SECONDS);
    }

    ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-game-timer");
        t.setDaemon(true);
        return t;
    });
}
