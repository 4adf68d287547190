/*
 * Loads archives 3, 12 and 2 from StandInCache into BufferCache objects once, then drives the
 * client's interface code through its static state. The first test types into the chat box and
 * checks the input text, the command packet and the chat lines. The second checks that the script
 * interpreter stops at its instruction limit and at an unknown opcode. The third uses a socket
 * pair: StandInGame writes packets that Mob.processPacket handles to open panels, set varps, set
 * the music volume and open and close a dialogue. Because outBuffer, eventQueue and subInterfaces
 * are shared statics, each check reseeds and rewinds the buffer before decoding bytes.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stand-in's interfaces (archive 3) and scripts (archive 12) in the client: the input pass
 * queues a component's events, Clock.runScript runs their scripts; the server's packets open and
 * close sub-interfaces and set varps.
 */
class InterfaceScriptTest {

    /**
     * One key set seeds the client's ciphers and a fresh KeyStream, so an encrypted opcode is read
     * back by subtracting that stream's first value.
     */
    static final int[] KEYS = {5, 6, 7, 8};

    /**
     * Each call replaces Js5Index.buffer with a zeroed table of 5 + 16*8 = 133 bytes. The group
     * bytes go straight into groupData, indexed by group number.
     */
    static BufferCache archive(int index, List<StandInCache.Group> groups) throws Exception {
        // the master table's entries the archive reads: none announced
        Js5Index.buffer = new PacketBuffer(new byte[5 + 16 * 8]);
        BufferCache archive = new BufferCache(null, null, index, false, false, false);
        archive.load(StandInCache.raw(StandInCache.referenceTable(groups, new int[groups.size()], 0)), (byte) 0);
        for (int group = 0; group < groups.size(); group++) {
            archive.groupData[group] = StandInCache.raw(StandInCache.pack(groups.get(group).files));
        }
        return archive;
    }

    @BeforeAll
    static void loadTheStandInsInterfacesAndScripts() throws Exception {
        StandInCache cache = new StandInCache();
        LocationKind.sceneCache = archive(3, cache.archives.get(3));
        ScriptArchiveRef.scriptArchive = archive(12, cache.archives.get(12));
        // the config archive: the varp definitions
        GroupConfig.archive = archive(2, cache.archives.get(2));
        // Both arrays are sized from archive 3's group count so every interface group used below
        // has a slot.
        Widget2.groups = new Widget2[cache.archives.get(3).size()][];
        KeyHandler.loadedGroups = new boolean[Widget2.groups.length];
    }

    /**
     * Scripts' edits show up in a component held from earlier, such as input below, so this lookup
     * returns the loaded component itself and not a copy.
     */
    static Widget2 component(int group, int file) {
        return WorldUtil.lookupCacheEntry(StandInInterface.id(group, file), (byte) -1);
    }

    /** The input pass over a group, away from the mouse, then its events as doCycle runs them. */
    static void interfacePass(int group) {
        TextUtil.processInterface(group, 100, 100, 765, 503, 100, 100, 0);
        client.interfaceCycle -= 990183241;
        // Each event is dispatched before the next is removed, so events that scripts queue during
        // the pass are run in the same pass.
        for (ScriptEvent event; (event = (ScriptEvent) client.eventQueue.removeFirst()) != null;) {
            GameCanvas.dispatchEvent(event, 0);
        }
    }

    /**
     * Letters go in as characters with key code -1, while '\b' and '\n' carry BACKSPACE or ENTER
     * codes. The count is cleared after the pass so the same keys are not read again.
     */
    static void type(String keys, int... codes) {
        for (int i = 0; i < keys.length(); i++) {
            client.typedKeyCodes[i] = codes.length > i ? codes[i] : -1;
            client.typedChars[i] = keys.charAt(i);
        }
        client.typedCount = keys.length() * -439743505;
        interfacePass(StandInInterface.CHAT);
        client.typedCount = 0;
    }

    @Test
    void typedKeysEditTheChatInputAndEnterSendsALineStartingWithTwoColons() {
        // After this call the input line already shows '*', the empty input plus its cursor.
        ClanMember.queueSounds(StandInInterface.CHAT, 0);
        Widget2 input = component(StandInInterface.CHAT, StandInInterface.CHAT_INPUT);
        assertEquals("*", input.text);

        // The typed keys are echoed with the cursor appended.
        type("::hx");
        assertEquals("::hx*", input.text);
        // Backspace removes the x and i is added, giving ::hi, which client.chatInput holds
        // without the cursor.
        type("\b", StandInScripts.BACKSPACE);
        type("i");
        assertEquals("::hi", client.chatInput);
        // in a channel (the stand-in's 162): GameCanvas.sendCommand writes opcode 8
        ClientException.frameCache = new ClanMember[100];
        // Reseeding and rewinding puts the opcode at byte 0, encrypted with the first KeyStream
        // value.
        client.outBuffer.seedCipher(KEYS, 0);
        client.outBuffer.position = 0;
        type("\n", StandInScripts.ENTER);
        assertEquals("*", input.text);
        assertEquals("", client.chatInput);
        byte[] sent = client.outBuffer.buffer;
        // Byte by byte: opcode 8, length 3, then 'hi' without its '::' and a 0 terminator. The
        // length of 3 counts the two characters and the terminator.
        assertEquals(8, sent[0] - new KeyStream(KEYS).next((byte) 0) & 0xff);
        assertEquals(3, sent[1]);
        assertEquals("hi", new String(sent, 2, 2));
        assertEquals(0, sent[4]);

        // a line without "::" is not sent
        client.outBuffer.position = 0;
        type("hi");
        type("\n", StandInScripts.ENTER);
        // Nothing was written since the position was reset.
        assertEquals(0, client.outBuffer.position * 1226433795);
        assertEquals("*", input.text);

        // a stored message bumps the chat box's change event: its script fills the lines
        ChatLog.addMessage(0, "", "first", null, 0);
        ChatLog.addMessage(2, "player", "second", null, 0);
        interfacePass(StandInInterface.CHAT);
        // Newest first: the type 2 message is shown with its sender's prefix, the type 0 one with
        // its text alone, and the third line is left empty.
        assertEquals("player: second", component(StandInInterface.CHAT, StandInInterface.CHAT_LINES).text);
        assertEquals("first", component(StandInInterface.CHAT, StandInInterface.CHAT_LINES + 1).text);
        assertEquals("", component(StandInInterface.CHAT, StandInInterface.CHAT_LINES + 2).text);
    }

    /**
     * String operands are all null, and intLocals stays 0 unless the caller sets it.
     */
    static ClientScript script(int[] opcodes, int[] operands) {
        ClientScript script = new ClientScript();
        script.opcodes = opcodes;
        script.intOperands = operands;
        script.stringOperands = new String[opcodes.length];
        return script;
    }

    @Test
    void aScriptStopsAtItsInstructionLimitOrAtAnUnknownInstruction() {
        // an endless loop that counts in local 0, and a count of 3 followed by opcode 99
        ClientScript endless = script(new int[] {Clock.LOAD_INT, Clock.PUSH_INT, Clock.ADD, Clock.STORE_INT, Clock.JUMP},
                new int[] {0, 1, 0, 0, -5});
        // Traced: load local 0, push 1, add, store back to local 0, then jump -5 back to index 0.
        // That is five instructions a pass, so the 50th is the tenth pass's jump, and the report
        // names position 0.
        endless.intLocals = 1;
        // PUSH_INT 3 sits at index 0 and opcode 99 at index 1. The report gives position 2, after
        // the opcode.
        ClientScript unknown = script(new int[] {Clock.PUSH_INT, 99}, new int[] {3, 0});
        // The scripts are keyed by id, and the first entry of an event's argsList picks the one to
        // run.
        ClientScript.cache.put(endless, 1000);
        ClientScript.cache.put(unknown, 1001);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Reports go to System.out, so they are captured here; finally restores the stream even if
        // runScript throws.
        System.setOut(new PrintStream(printed, true));
        try {
            ScriptEvent event = new ScriptEvent();
            event.argsList = new Object[] {1000, 0};
            // The 50 passed here is the instruction limit, as the 'over 50 instructions' report
            // shows.
            Clock.runScript(event, 50, 0);
            event.argsList = new Object[] {1001};
            Clock.runScript(event, 50, 0);
        } finally {
            System.setOut(out);
        }
        // each is stopped and reported: the first after 50 instructions, at the end of its tenth
        // pass; the second after the opcode
        String report = printed.toString();
        assertTrue(report.contains("over 50 instructions") && report.contains("| script 1000 at 0"));
        assertTrue(report.contains("unknown instruction 99") && report.contains("| script 1001 at 2"));
    }

    /** Handles the packets the server sent, waiting up to 5 seconds for the first. */
    static void handle(int packets) throws Exception {
        // processPacket returns false until a packet has been handled, and each packet gets its
        // own 5-second wait. packetOpcode must be back at -1 afterwards, so a packet left half
        // read fails the test.
        for (int i = 0; i < packets; i++) {
            long deadline = System.currentTimeMillis() + 5000L;
            while (!Mob.processPacket(0)) {
                assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for a packet");
                Thread.sleep(10L);
            }
            assertEquals(-1, client.packetOpcode * -800433953, "the packet was handled to its end");
        }
    }

    /**
     * Returns the interface group pending in a root slot, or -1 if the slot has none.
     */
    static int openIn(int slot) {
        SubInterface sub = (SubInterface) client.subInterfaces.get(StandInInterface.id(StandInInterface.ROOT, slot));
        return sub == null ? -1 : sub.pending * -698817353;
    }

    static byte[] id(int component) {
        // Packs the component id as four big-endian bytes, the form button is given here.
        return new byte[] {(byte) (component >> 24), (byte) (component >> 16), (byte) (component >> 8), (byte) component};
    }

    @Test
    void theServerOpensPanelsSetsVarpsAndClosesTheDialogue() throws Exception {
        try (ServerSocket server = new ServerSocket(0);
                Socket clientSide = new Socket("127.0.0.1", server.getLocalPort());
                Socket serverSide = server.accept()) {
            client.packetOpcode = -276783903;
            // The client decrypts incoming opcodes with KEYS, and StandInGame's second cipher is
            // built from the same KEYS, so the opcodes match.
            client.inStream.seedCipher(KEYS, 0);
            // The client reads the server's packets through this connection, and finally clears it
            // so it does not stay in the shared static.
            HuffmanCodec.sharedArchive = new BufferedConnection(clientSide, null);
            StandInGame session = new StandInGame(serverSide, new DataInputStream(serverSide.getInputStream()),
                    "test", "player", new StandInLoginCipher(new int[4]), new StandInLoginCipher(KEYS));
            client.rootInterface = StandInInterface.ROOT * -1359800581;
            // the local player the channel's member list is compared with
            GameUtil.resetGameState((byte) 0);
            try {
                // the channel, the chat box, the first tab's varp and its panel, the inventory
                StandInInterface.open(session);
                handle(5);
                assertNotNull(ClientException.frameCache);
                assertEquals(StandInInterface.CHAT, openIn(StandInInterface.CHAT_SLOT));
                assertEquals(StandInInterface.NOTES, openIn(StandInInterface.SIDE_SLOT));
                // the chat box's load event ran its input line's script
                assertEquals("*", component(StandInInterface.CHAT, StandInInterface.CHAT_INPUT).text);

                // the second tab's button: its varp (6) redraws what was drawn, and its panel
                // opens in the same slot in place of the first
                client.rectCount = 3 * -833037459;
                // Clearing rectDirtyNext means only the varp's redraw can set entries 0 and 2
                // checked below.
                java.util.Arrays.fill(client.rectDirtyNext, false);
                StandInInterface.button(session, id(StandInInterface.id(StandInInterface.ROOT, StandInInterface.TAB_BUTTONS + 1)));
                // The varp packet and the panel packet are handled one at a time, so the varp's
                // effects are checked before the panel opens.
                handle(1);
                assertEquals(1, Varps.values[StandInInterface.TAB]);
                assertTrue(client.rectDirtyNext[0] && client.rectDirtyNext[2]);
                handle(1);
                // With TAB at 1, the second button's requirements hold and the first button's do
                // not.
                assertTrue(GameUtil.meetsRequirements(component(StandInInterface.ROOT, StandInInterface.TAB_BUTTONS + 1), 0));
                assertFalse(GameUtil.meetsRequirements(component(StandInInterface.ROOT, StandInInterface.TAB_BUTTONS), 0));
                assertEquals(StandInInterface.SETTINGS, openIn(StandInInterface.SIDE_SLOT));

                // a volume varp (its definition's type 1: the music) sets the music's volume
                StandInCommands.run(session, "volume music 2");
                handle(1);
                assertEquals(128, client.musicVolume * -946503955);

                // the dialogue: opened (78) and its text set by a script (132); its continue (169)
                // closes it (112)
                StandInInterface.dialogue(session, "Hello");
                handle(2);
                assertEquals(StandInInterface.DIALOGUE, openIn(StandInInterface.DIALOGUE_SLOT));
                assertEquals("Hello", component(StandInInterface.DIALOGUE, StandInInterface.DIALOGUE_TEXT).text);
                int resume = StandInInterface.id(StandInInterface.DIALOGUE, 3);
                // The resume bytes send the id's low half first, then the high half, each half
                // big-endian, followed by two -1 bytes.
                StandInInterface.resume(session, new byte[] {(byte) (resume >> 8), (byte) resume, (byte) (resume >> 24),
                        (byte) (resume >> 16), -1, -1});
                handle(1);
                assertEquals(-1, openIn(StandInInterface.DIALOGUE_SLOT));

                // the close button (menu action 26) closes the modal dialogue and sends 164; the
                // panels stay
                StandInInterface.dialogue(session, "Again");
                handle(2);
                client.outBuffer.seedCipher(KEYS, 0);
                client.outBuffer.position = 0;
                // Menu action 26 on dialogue component 4 closes the dialogue on the client and
                // writes opcode 164, which the reseed just above lets the test decode at byte 0.
                MenuActionHandler.handleMenuAction(0, StandInInterface.id(StandInInterface.DIALOGUE, 4), 26, 0, "", "", 0, 0,
                        (short) 0);
                assertEquals(164, client.outBuffer.buffer[0] - new KeyStream(KEYS).next((byte) 0) & 0xff);
                assertEquals(-1, openIn(StandInInterface.DIALOGUE_SLOT));
                assertEquals(StandInInterface.CHAT, openIn(StandInInterface.CHAT_SLOT));
            } finally {
                // This runs even when an assert fails, so no later test finds a connection to the
                // closed sockets.
                HuffmanCodec.sharedArchive = null;
            }
        }
    }
}
