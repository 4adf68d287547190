/*
 * Checks chat and social packets as the client handles them from StandInServer's game sessions.
 * Each test gets a second session, other, on its own local socket pair, placed at index 7 and
 * listed in StandInGame.SESSIONS. withBoth puts the test's session one tile west of other and
 * lists it too for the test's run. Messages are read back from ChatLog lines, newest first, and
 * outgoing packets by unmasking their first byte with the seeded cipher. The client's static chat
 * and friend state is reset before each test because every test shares it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Chat and the social lists as the client's packet handler takes them from the stand-in: public
 * chat in the player update, private and clan messages, the chat modes, the ignore filter, the
 * friends' status notices and the clan channel's member list.
 */
class ChatAndSocialTest {

    /**
     * The server socket listens on a free port; otherSide is the client end, and other is built on
     * the accepted end.
     */
    ServerSocket server;
    Socket otherSide;
    StandInGame other;

    @BeforeEach
    void anotherPlayerWithItsOwnConnection() throws Exception {
        // Both ends must share StandInArt's Huffman tables, or the chat text would not decode to
        // the sent words.
        TextCodec.setHuffman(new HuffmanCodec(StandInArt.huffman()), 0);
        // The counts, modes and notice list are statics on the client, so each test starts from
        // empty lists with both chat modes at 0.
        ChatLog.count = 0;
        client.friendCount = 0;
        client.ignoreCount = 0;
        client.publicChatMode = 0;
        client.privateChatMode = 0;
        client.friendNotices = new NodeList();
        server = new ServerSocket(0);
        otherSide = new Socket("127.0.0.1", server.getLocalPort());
        other = new StandInGame(server.accept(), null, "test", "other", null, new StandInLoginCipher(new int[4]));
        // Index 7 is the slot the client later shows in client.players[7]. placed and the SESSIONS
        // entry make the server send other's updates and broadcasts.
        other.index = 7;
        other.placed = true;
        StandInGame.SESSIONS.add(other);
    }

    @AfterEach
    void closeIt() throws Exception {
        // The session is taken off the lists and out of its channel before its sockets close.
        StandInGame.SESSIONS.remove(other);
        StandInChannel.leave(other);
        other.socket.close();
        otherSide.close();
        server.close();
    }

    /** The session's player and the other one, both on the list of logged-in sessions. */
    void withBoth(ActorUpdateTest.SessionTest test) throws Exception {
        ActorUpdateTest.withSession(session -> {
            // One tile east of the session's player, so other comes into view in the next player
            // update.
            other.x = session.x + 1;
            other.y = session.y;
            StandInWorld.player(other);
            // Listed only for the test's run and removed in finally even when an assertion fails,
            // along with any channel it joined.
            StandInGame.SESSIONS.add(session);
            try {
                test.run(session);
            } finally {
                StandInGame.SESSIONS.remove(session);
                StandInChannel.leave(session);
            }
        });
    }

    static void chat(StandInGame from, String text) {
        // Raises a CHAT event on other's world player with rank StandInSocial.RANK, to be carried
        // in the next player update.
        StandInWorld.player(from).event(StandInWorld.CHAT, text, 0, StandInSocial.RANK);
    }

    @Test
    void publicChatAndPrivateMessagesArriveThroughTheHuffmanCode() throws Exception {
        withBoth(session -> {
            // The first update brings other into view, and the second carries its chat.
            ActorUpdateTest.update(session, StandInGame.PLAYER_UPDATE, session.step());
            chat(other, "hello there. it's me!");
            ActorUpdateTest.update(session, StandInGame.PLAYER_UPDATE, session.step());
            // over the speaker and in the chat box, each sentence capitalized
            assertEquals("Hello there. It's me!", client.players[7].linkUrl);
            assertEquals("other: Hello there. It's me!", ChatLog.line(0));

            // 86 to the receiver, 20 back to the sender (here both the session's own player)
            StandInSocial.tell(session, "player", "psst");
            LocalPlayerUpdateTest.handleNext();
            LocalPlayerUpdateTest.handleNext();
            assertEquals("To player: Psst", ChatLog.line(0));
            assertEquals("From player: Psst", ChatLog.line(1));
        });
    }

    @Test
    void anIgnoredPlayersChatIsDroppedUntilTheNameIsRemoved() throws Exception {
        withBoth(session -> {
            // The ignore entry is written "Other", but the drops below show it still filters
            // other's chat.
            session.send(187, StandInSocial.ignore("Other"));
            LocalPlayerUpdateTest.handleNext();
            StandInChannel.enter(session, "lobby");
            StandInChannel.enter(other, "lobby");
            // Two packets, one for each of the two channel joins.
            LocalPlayerUpdateTest.handleNext();
            LocalPlayerUpdateTest.handleNext();
            ActorUpdateTest.update(session, StandInGame.PLAYER_UPDATE, session.step());
            chat(other, "one");
            ActorUpdateTest.update(session, StandInGame.PLAYER_UPDATE, session.step());
            StandInChannel.say(other, "two");
            LocalPlayerUpdateTest.handleNext();
            // Neither the overhead text nor any chat box line was kept, for either public or
            // channel chat.
            assertNull(client.players[7].linkUrl);
            assertEquals(0, ChatLog.count);

            // the ignore panel's removal (64) drops the name here and on the server
            client.outBuffer.seedCipher(ActorUpdateTest.KEYS, 0);
            client.outBuffer.position = 0;
            GameUtil.removeFriend("other", 0);
            assertEquals(0, client.ignoreCount * 1956621445);
            assertEquals(64, client.outBuffer.buffer[0] - new KeyStream(ActorUpdateTest.KEYS).next((byte) 0) & 0xff);
            assertEquals("other", new String(client.outBuffer.buffer, 2, 5));
            StandInChannel.say(other, "three");
            LocalPlayerUpdateTest.handleNext();
            assertEquals("[Lobby] other: Three", ChatLog.line(0));
        });
    }

    @Test
    void theChatModesDecideWhichPlayersTheChatBoxShows() throws Exception {
        // Five lines logged before the session, newest last. The type 0 game message is shown
        // under every mode set here.
        ChatLog.addMessage(ChatLog.PUBLIC, "friend", "a", null, 0);
        ChatLog.addMessage(ChatLog.PUBLIC_AUTO, "friend", "b", null, 0);
        ChatLog.addMessage(ChatLog.PRIVATE, "stranger", "c", null, 0);
        ChatLog.addMessage(ChatLog.PUBLIC, "stranger", "d", null, 0);
        ChatLog.addMessage(0, "", "game", null, 0);
        withBoth(session -> {
            client.friends[0] = new Friend();
            client.friends[0].name = "Friend";
            // Only the name "Friend" is listed; friend b's line is automatic chat.
            client.friendCount = 1 * -19868471;
            // public: friends only (not the automatic chat); private: off
            client.interfaceCycle -= 990183241;
            int changed = client.flagCount;
            session.send(120, new byte[] {1, 2});
            LocalPlayerUpdateTest.handleNext();
            assertNotEquals(changed, client.flagCount, "the chat box is drawn again");
            assertEquals("game", ChatLog.line(0));
            assertEquals("friend: a", ChatLog.line(1));
            assertEquals("", ChatLog.line(2));
            // public: all, the automatic chat too; private: friends only
            session.send(120, new byte[] {4, 1});
            LocalPlayerUpdateTest.handleNext();
            assertEquals("stranger: d", ChatLog.line(1));
            assertEquals("friend: b", ChatLog.line(2));
            assertEquals("friend: a", ChatLog.line(3));
            assertEquals("", ChatLog.line(4));
        });
    }

    @Test
    void aFriendsLoginAndLogoutQueueNoticesThatCancelEachOtherWithinTheirDelay() throws Exception {
        withBoth(session -> {
            // The server's friends list for "player" must hold "other" so other's status changes
            // are sent to the session.
            StandInSocial.list(StandInSocial.FRIENDS, "player").add("other");
            try {
                // Adding the entry at world 0 counts the friend but queues no notice.
                session.send(234, StandInSocial.friend("other", 0));
                LocalPlayerUpdateTest.handleNext();
                assertEquals(1, client.friendCount * 625444217);
                assertNull(client.friendNotices.getFirstCursor(), "a new entry is no news");

                StandInSocial.status(other, StandInSocial.WORLD);
                LocalPlayerUpdateTest.handleNext();
                assertEquals(StandInSocial.WORLD, client.friends[0].world * -257128453);
                FriendNotice notice = (FriendNotice) client.friendNotices.getFirstCursor();
                assertEquals(StandInSocial.WORLD, notice.world);
                assertEquals("other", notice.name);

                // Going back to world 0 before the login notice was shown removes that notice
                // rather than queuing a logout.
                StandInSocial.status(other, 0);
                LocalPlayerUpdateTest.handleNext();
                assertNull(client.friendNotices.getFirstCursor(), "out before the notice was shown: neither is");

                // removed from the friends panel (240): gone here and from the server's list
                client.outBuffer.seedCipher(ActorUpdateTest.KEYS, 0);
                client.outBuffer.position = 0;
                FlagChecker.removeFriend("other", (byte) 0);
                assertEquals(0, client.friendCount * 625444217);
                assertEquals(240, client.outBuffer.buffer[0] - new KeyStream(ActorUpdateTest.KEYS).next((byte) 0) & 0xff);
                // Bytes 2 to 7 of the sent 240 packet are handed to the server's removal, which
                // proves the sent name is enough for the server to drop the entry.
                StandInSocial.remove(session, StandInSocial.FRIENDS,
                        java.util.Arrays.copyOfRange(client.outBuffer.buffer, 2, 8), "friends");
                assertTrue(StandInSocial.list(StandInSocial.FRIENDS, "player").isEmpty());
            } finally {
                StandInSocial.FRIENDS.remove("player");
            }
        });
    }

    @Test
    void theClanMemberListIsKeptSortedAsMembersJoinMoveAndLeave() throws Exception {
        withBoth(session -> {
            StandInChannel.enter(session, "lobby");
            LocalPlayerUpdateTest.handleNext();
            assertEquals("lobby", client.clanChatName);
            assertEquals(1, ItemDefinition.clanMemberCount * -2107709701);

            StandInChannel.enter(other, "lobby");
            LocalPlayerUpdateTest.handleNext();
            assertEquals(2, ItemDefinition.clanMemberCount * -2107709701);
            // The list is kept in name order, so "other" comes before "player".
            assertEquals("other", ClientException.frameCache[0].pendingText);
            assertEquals("player", ClientException.frameCache[1].pendingText);

            // the same member on another world: updated in its place
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            StandInChannel.member(new java.io.DataOutputStream(bytes), "other", 3);
            byte[] moved = bytes.toByteArray();
            // Offsets 6 and 7 of the member record hold the world as two bytes, high byte first,
            // here replaced by WORLD + 1.
            moved[6] = (byte) (StandInSocial.WORLD + 1 >> 8);
            moved[7] = (byte) (StandInSocial.WORLD + 1);
            session.send(242, moved);
            LocalPlayerUpdateTest.handleNext();
            assertEquals(2, ItemDefinition.clanMemberCount * -2107709701);
            // The count stays 2, so the entry at index 0 was updated in place with the new world
            // and flag 3.
            assertEquals(StandInSocial.WORLD + 1, ClientException.frameCache[0].pendingIndex * 1019526321);
            assertEquals(3, ClientException.frameCache[0].pendingFlag);

            StandInChannel.enter(other, "elsewhere");
            LocalPlayerUpdateTest.handleNext();
            // The leave the server sends names other's original world, which no longer matches the
            // moved entry, so nothing is removed.
            assertEquals(2, ItemDefinition.clanMemberCount * -2107709701, "a member leaves by name and world");
            // Byte 8 is set to LEFT and the record cut to 9 bytes, naming the moved world, so the
            // entry at index 0 goes and "player" moves up.
            moved[8] = (byte) StandInChannel.LEFT;
            session.send(242, java.util.Arrays.copyOf(moved, 9));
            LocalPlayerUpdateTest.handleNext();
            assertEquals(1, ItemDefinition.clanMemberCount * -2107709701);
            assertEquals("player", ClientException.frameCache[0].pendingText);
        });
    }
}
