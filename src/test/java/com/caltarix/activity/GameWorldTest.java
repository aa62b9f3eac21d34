/*
 * Opens the world chat from the game lobby and checks two-way traffic with a second account that
 * is connected as a Player on the socket. Setup adds both users, connects the other user with an
 * issued token, launches the main screen signed in as me, clicks row 5 of the lobby list and opens
 * the GameWorldActivity that this starts. The tests send from the screen and wait for frames at
 * the Player. They also push frames from the Player or the server hub, then read the chat
 * RecyclerView with GameReadyTest's body and text helpers.
 */
package com.caltarix.activity;

import static com.caltarix.activity.GameReadyTest.body;
import static com.caltarix.activity.GameReadyTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarix.AppHost;
import com.caltarix.Player;
import com.caltarix.R;
import com.caltarix.fragment.GameFragment;
import com.caltarix.lib.config.AppConfig;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;

import stubserver.State;
import stubserver.StubServer;

/** Job G11 (world chat, headlines and their history) and G4's invitation through the world chat. */
@RunWith(RobolectricTestRunner.class)
public class GameWorldTest {

    /**
     * me is the app's signed-in user. o is the second account, and other is its live socket.
     */
    private StubServer server;
    private State.User me, o;
    private Player other;
    private final AppHost host = new AppHost();
    private Activity world;

    @Before
    public void inTheWorldChat() throws Exception {
        server = StubServer.start();
        AppConfig.setApiUrl(server.httpUrl());
        me = server.state().addUser("13800000001", "pw", "me");
        o = server.state().addUser("13800000002", "pw", "other");
        other = new Player(server, o.uid, server.state().issueToken(o.uid));
        FragmentActivity main = (FragmentActivity) host.launchSignedIn(server, me);
        // The loop keeps the last GameFragment among the main screen's fragments, so the lobby
        // list can be reached through its view.
        GameFragment lobby = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            lobby = f instanceof GameFragment ? (GameFragment) f : lobby;
        }
        ((ListView) lobby.getView().findViewById(R.id.swipe_target)).performItemClick(null, 5, 0);
        Intent intent = host.next(500);
        assertEquals(GameWorldActivity.class.getName(), intent.getComponent().getClassName());
        world = host.open(intent);
        host.next(300);
    }

    @After
    public void stop() throws Exception {
        // The Player's socket is closed first, before the app host and the server that it talks
        // to.
        other.close();
        host.close();
        server.stop();
    }

    @Test
    public void worldChatAndHeadlinesGoBothWaysAndTheHistoryListsTheHeadlines() throws Exception {
        ((TextView) world.findViewById(R.id.chat_edit)).setText("hello world");
        world.findViewById(R.id.send_message).performClick();
        // Text sent from the screen arrives at the other user as a 134 frame. The test waits for
        // the one with hornType 3 and keeps its body, which also carries the server's chatTime.
        JsonObject line = other.await(134, "hornType", 3);
        assertEquals("hello world", line.get("msg").getAsString());

        // A 134 frame with typeId 4 from the other user turns up both as the headline banner and
        // as a chat line.
        other.send(134, body("shId", 180, "fmt", "txt", "msg", "big news", "typeId", 4));
        host.next(500);
        assertEquals(View.VISIBLE, world.findViewById(R.id.act_world_chat_top_server).getVisibility());
        assertEquals("big news", ((TextView) world.findViewById(R.id.game_world_chat_head_top_img_chat_message)).getText().toString());
        RecyclerView chat = (RecyclerView) world.findViewById(R.id.masegerecyclerview);
        // Two lines: the message sent above and the headline.
        assertEquals(2, chat.getAdapter().getItemCount());
        // each line shows the server's time of it
        assertEquals(new SimpleDateFormat("HH:mm").format(line.get("chatTime").getAsLong()),
                text(chat, 0, R.id.game_world_chat_name_time));

        // Tapping the banner opens the headline history. That history lists only the headline, not
        // the plain message.
        world.findViewById(R.id.act_world_chat_top_server).performClick();
        Activity history = host.open(host.next(100));
        host.next(300);
        RecyclerView tops = (RecyclerView) history.findViewById(R.id.masegerecyclerview);
        assertEquals(1, tops.getAdapter().getItemCount());
        assertEquals("big news", text(tops, 0, R.id.gamereadychatmessage));
    }

    @Test
    public void aBroadcastWithoutAUserNameShowsItsText() throws Exception {
        // The hub pushes this straight to me with no user name, only text and the current time.
        // The chat must still show the text.
        server.hub().push(me.uid, 134, body("hornType", 1, "shId", 180, "fmt", "txt", "msg", "服务器维护",
                "chatTime", System.currentTimeMillis()));
        host.next(500);
        RecyclerView chat = (RecyclerView) world.findViewById(R.id.masegerecyclerview);
        // The last row, itemCount - 1, holds the newest line.
        assertEquals("服务器维护", text(chat, chat.getAdapter().getItemCount() - 1, R.id.gamereadychatmessage));
    }

    @Test
    public void anInvitationInTheWorldChatJoinsThatRoom() throws Exception {
        // Registers a room of type 131 in the server state. The other user joins it with a shId 1
        // frame before sending the invitation.
        State.Room room = new State.Room();
        room.id = 100001;
        room.type = 131;
        server.state().rooms.put(room.id, room);
        other.send(100, body("shId", 1, "roomId", room.id));
        // The invitation goes through the HTTP API with a token for o. The stream is opened only
        // to make the request, and closed at once.
        InputStream in = new URL(server.httpUrl() + "/api/inviteWorldChat?roomId=100001&token="
                + server.state().issueToken(o.uid)).openStream();
        in.close();
        host.next(500);

        RecyclerView chat = (RecyclerView) world.findViewById(R.id.masegerecyclerview);
        // Row 0 is built and bound directly through the adapter, so its message view can be read
        // without the list being laid out.
        RecyclerView.ViewHolder row = chat.getAdapter().createViewHolder(chat, chat.getAdapter().getItemViewType(0));
        chat.getAdapter().bindViewHolder(row, 0);
        TextView message = (TextView) row.itemView.findViewById(R.id.gamereadychatmessage);
        Spanned text = (Spanned) message.getText();
        // The invitation's join link is the clickable span at the end of the message text.
        // Clicking it starts GameReady with "100001" as a String roomId extra.
        ClickableSpan[] spans = text.getSpans(text.length() - 1, text.length(), ClickableSpan.class);
        spans[0].onClick(message);
        Intent ready = host.next(1000);
        assertEquals(GameReady.class.getName(), ready.getComponent().getClassName());
        assertEquals("100001", ready.getStringExtra("roomId"));
    }
}
