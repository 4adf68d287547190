/*
 * Checks the last server-driven panels against the interfaces and scripts that StandInServer's
 * archives define. The character designer is exercised by pressing buttons through
 * AudioMixer.processCommand over client.designer and accepting with opcode 203. A stat packet is
 * checked with the skill events it queues, and the exchange offers with the offer list that the
 * panel's scripts show and sort. The archives are loaded once for the class, and every test runs
 * inside ActorUpdateTest.withSession and clears the server-side tables it filled in finally.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The remaining server-driven panels: the character designer (AudioMixer.processCommand over
 * client.designer) and its 203 as the stand-in takes it, a stat (186) and the skill change event
 * it stamps, the exchange offers (225) and the offer list (121) the panel's scripts show and sort.
 */
class DesignStatsOffersTest {

    static StandInCache cache;

    @BeforeAll
    static void loadTheStandInsArchives() throws Exception {
        // Model archive 2 is installed for IdentityKit and its model cache is emptied, so the kits
        // come from these archives.
        InterfaceScriptTest.loadTheStandInsInterfacesAndScripts();
        cache = new StandInCache();
        IdentityKit.indexStoreAlt = InterfaceScriptTest.archive(2, cache.archives.get(2));
        IdentityKit.modelCache.clear();
    }

    /** A button with the content type, pressed. */
    static boolean press(int contentType) {
        // A bare component with only its content type set. The result is what processCommand
        // returns: false for an arrow here and true for accept.
        Widget2 button = new Widget2();
        button.contentType = contentType * -1741220481;
        return AudioMixer.processCommand(button, 0);
    }

    static int[] parts(ModelSet looks) {
        // Only the first ModelSet.PARTS entries, the body parts the designer changes.
        return Arrays.copyOf(looks.models, ModelSet.PARTS);
    }

    @Test
    void theDesignersArrowsGoRoundTheChoicesAndItsAcceptChangesThePlayersLooks() throws Exception {
        ActorUpdateTest.withSession(session -> {
            ModelSet looks = client.designer;
            // the first change puts on the first selectable kit of each part: head 0, jaw 4, torso 1
            assertFalse(press(301));
            // Each worn kit appears as its id plus 256, and 0 means an empty part.
            assertArrayEquals(new int[] {2 + 256, 4 + 256, 1 + 256, 0, 0, 0, 0}, parts(looks));
            // after the last head comes the first again (kit 7 is not selectable), and back
            press(301);
            // Head kit 2 is the last selectable one, so the next press wraps to kit 0 (256), and
            // the press back returns to 2 + 256.
            assertEquals(256, looks.models[0]);
            press(300);
            assertEquals(2 + 256, looks.models[0]);
            // a part with no kit stays empty
            press(307);
            assertEquals(0, looks.models[3]);
            // colours come round at either end of their 64 choices
            press(314);
            // Pressing 314 takes colour 0 from 0 round to 63. 315 brings it back to 0, and 323
            // raises colour 4 to 1.
            assertEquals(63, looks.colors[0]);
            press(315);
            press(323);
            assertEquals(0, looks.colors[0]);
            assertEquals(1, looks.colors[4]);
            // female looks take the female kits (body parts 7 and 9)
            press(325);
            assertTrue(looks.female);
            assertArrayEquals(new int[] {5 + 256, 0, 6 + 256, 0, 0, 0, 0}, parts(looks));

            // the accept sends 203: the gender, the parts' kits (65535 none), the colours
            client.outBuffer.seedCipher(ActorUpdateTest.KEYS, 0);
            client.outBuffer.position = 0;
            assertTrue(press(326));
            byte[] sent = client.outBuffer.buffer;
            assertEquals(203, sent[0] - new KeyStream(ActorUpdateTest.KEYS).next((byte) 0) & 0xff);
            byte[] body = Arrays.copyOfRange(sent, 1, 1 + StandInDesign.SIZE);
            // The 20 bytes are the gender (1), seven two-byte kit ids with -1, -1 for 65535, and
            // five colours.
            assertArrayEquals(new byte[] {1, 0, 5, -1, -1, 0, 6, -1, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, 1}, body);
            // The position shows that the opcode and the body are all that was written.
            assertEquals(1 + StandInDesign.SIZE, client.outBuffer.position * 1226433795);

            // the stand-in keeps them and the next update gives the local player the new looks
            try {
                StandInDesign.accept(session, body);
                ActorUpdateTest.update(session, StandInGame.PLAYER_UPDATE, StandInWorld.playerUpdate(session, -1, -1));
                ModelSet player = EntityUpdater.focusEntity.modelSet;
                assertTrue(player.female);
                // The focus player's looks must match the designer's by modelKey once the server
                // has applied the accepted body.
                assertEquals(looks.modelKey(), player.modelKey());
            } finally {
                StandInDesign.LOOKS.clear();
            }
        });
    }

    @Test
    void aStatSetsItsLevelsByTheTableAndQueuesTheSkillChangeEventsThatWaitForIt() throws Exception {
        ActorUpdateTest.withSession(session -> {
            try {
                // 250 experience in skill 3 gives level 3 by the table, for both the current and
                // the base level.
                StandInStats.stats(session).experience[3] = 250;
                StandInStats.sendStat(session, 3);
                LocalPlayerUpdateTest.handleNext();
            } finally {
                StandInStats.STATS.clear();
            }
            assertEquals(250, client.skillExperience[3]);
            assertEquals(3, client.skillLevels[3]);
            assertEquals(3, client.skillBaseLevels[3]);
            // the panel's line shows it through its value scripts
            Widget2 line = InterfaceScriptTest.component(StandInStats.PANEL, 2 + 3);
            assertEquals("Cooking: 3/3 (250 xp)", KeyMapper.expandPlaceholders(line.text, line, 0));

            // a component waiting for skill 3 gets the event; one waiting for skill 4 does not
            Widget2[] waiting = new Widget2[2];
            for (int i = 0; i < 2; i++) {
                waiting[i] = new Widget2();
                waiting[i].decodeExtended(new PacketBuffer(StandInInterface.rectangle(0, 0, 10, 10, 0).parent(StandInInterface.NONE)
                        .extended().filtered(12, new int[] {3 + i}, StandInScripts.SET_TEXT).bytes()), (byte) 0);
            }
            // The queue is emptied first, so only events from drawEntities remain.
            while (client.eventQueue.removeFirst() != null) {
            }
            GroundItem.drawEntities(waiting, -1, 0, 0, 765, 503, 0, 0, 0);
            ScriptEvent event = (ScriptEvent) client.eventQueue.removeFirst();
            assertSame(waiting[0], event.target);
            assertSame(waiting[0].onSkillChanged, event.argsList);
            assertNull(client.eventQueue.removeFirst());
        });
    }

    static String run(int script, Object... args) {
        ScriptEvent event = new ScriptEvent();
        // argsList carries the script id first, then the arguments. The return is the text of the
        // component named by the second argument, or null with fewer than two arguments.
        event.argsList = new Object[args.length + 1];
        event.argsList[0] = script;
        System.arraycopy(args, 0, event.argsList, 1, args.length);
        Clock.runScript(event, 1000, 0);
        return args.length > 1 ? WorldUtil.lookupCacheEntry((Integer) args[1], (byte) -1).text : null;
    }

    @Test
    void offersShowInTheirSlotsAndTheOfferListSortsByPriceOrQuantity() throws Exception {
        ActorUpdateTest.withSession(session -> {
            try {
                // Three sell offers and one buy offer, all for item 2, across two players.
                StandInExchange.offers("player")[3] = new StandInExchange.Offer(true, 2, 100, 5);
                StandInExchange.offers("player")[4] = new StandInExchange.Offer(true, 2, 90, 7);
                StandInExchange.offers("other")[0] = new StandInExchange.Offer(true, 2, 120, 1);
                StandInExchange.offers("other")[1] = new StandInExchange.Offer(false, 2, 80, 4);
                StandInExchange.afterLogin(session);
                // afterLogin sends one packet for each slot, and each must be handled before the
                // list packet.
                for (int slot = 0; slot < StandInExchange.SLOTS; slot++) {
                    LocalPlayerUpdateTest.handleNext();
                }
                StandInExchange.sendList(session, 2, true);
                LocalPlayerUpdateTest.handleNext();
            } finally {
                StandInExchange.OFFERS.clear();
            }
            int line = StandInInterface.id(StandInExchange.PANEL, 2);
            // Slot 3 is shown as "4:", so the numbering starts at 1, and an empty slot 0 has type
            // 0.
            assertEquals("4: Selling 5 x item 2 at 100, 0 done", run(StandInScripts.OFFER_TEXT, 3, line + 3));
            assertEquals("1: empty", run(StandInScripts.OFFER_TEXT, 0, line));
            assertEquals(0, client.exchangeOffers[0].getType(0));

            // the three that sell, sorted by price, then by quantity
            assertEquals(3, DataHolder.cacheSlot.entries.size());
            // The list component comes after the slot lines, one more component and the order
            // buttons.
            int list = StandInInterface.id(StandInExchange.PANEL, 2 + StandInExchange.SLOTS + 1 + StandInExchange.ORDERS.length);
            // Order 1 sorts by price from lowest, 90 then 120. Order 3 sorts by quantity from
            // lowest, 1 then 5. Index 3 is past the three entries and gives an empty line.
            run(StandInScripts.SORT_OFFERS, 1);
            assertEquals("player: 7 at 90", run(StandInScripts.OFFER_LIST_TEXT, 0, list));
            assertEquals("other: 1 at 120", run(StandInScripts.OFFER_LIST_TEXT, 2, list));
            run(StandInScripts.SORT_OFFERS, 3);
            assertEquals("other: 1 at 120", run(StandInScripts.OFFER_LIST_TEXT, 0, list));
            assertEquals("player: 5 at 100", run(StandInScripts.OFFER_LIST_TEXT, 1, list));
            assertEquals("", run(StandInScripts.OFFER_LIST_TEXT, 3, list));
        });
    }
}
