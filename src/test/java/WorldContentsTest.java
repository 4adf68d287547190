/*
 * Checks world contents by letting StandInGroundItems and StandInEffects write packets that
 * handle() reads one at a time into the client's statics, inside ActorUpdateTest's session helper.
 * scene() must run before any zone packet. It installs the scene in DataHolder.streamHolder and
 * empties the collision maps and tile settings of four 104 x 104 planes. It also points
 * ObjectType's archives at groups built from StandInLocs and clears its caches, so definitions
 * from earlier tests are not reused. The loc-change and projectile tests call the client's code
 * directly, with no session.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The world's contents besides actors: the stand-in's ground items read by the client's zone
 * packets into piles, a loc change queued for a time and undone, a projectile's flight, and the
 * hint arrow's kinds as the stand-in sends them.
 */
class WorldContentsTest {

    /**
     * The scene tile of the session's player, where every drop below lands, so piles are looked up
     * here.
     */
    static final int X = ActorUpdateTest.X;
    static final int Y = ActorUpdateTest.Y;

    /** A fresh scene and collision maps, the stand-in's loc types and models to build from. */
    static Scene scene() throws Exception {
        Scene scene = new Scene(4, 104, 104, SceneData.tileValues);
        DataHolder.streamHolder = scene;
        client.collisionMaps = new CollisionMap[4];
        for (int plane = 0; plane < 4; plane++) {
            client.collisionMaps[plane] = new CollisionMap(104, 104);
            CollisionMaps.tileSettings[plane] = new byte[104][104];
        }
        StandInLocs.firstModel = 0;
        byte[][] types = new byte[StandInLocs.TYPES.length][];
        for (int id = 0; id < types.length; id++) {
            types[id] = StandInLocs.type(id);
        }
        // Six empty groups come before the loc types, so the types sit in the seventh group of the
        // config archive.
        StandInCache.Group none = ModelTest.group();
        ObjectType.configArchive = ModelTest.archive(none, none, none, none, none, none, ModelTest.group(types));
        ObjectType.modelArchive = ModelTest.archive(ModelTest.group(StandInLocs.models()[0]), ModelTest.group(StandInLocs.models()[1]));
        // All three ObjectType caches are cleared, so nothing built from another test's archives
        // is served from them.
        ObjectType.cache.clear();
        ObjectType.modelCache.clear();
        ObjectType.sceneCache.clear();
        return scene;
    }

    static void handle(int packets) throws Exception {
        for (int i = 0; i < packets; i++) {
            LocalPlayerUpdateTest.handleNext();
        }
    }

    @Test
    void droppedItemsPileUpShowTheirMostValuableOnTopChangeAmountAndGo() throws Exception {
        ActorUpdateTest.withSession(session -> {
            Scene scene = scene();
            for (int id = 0; id < 2; id++) {
                ItemDefinition type = new ItemDefinition();
                // Item 0 gets elevation 10 and item 1 gets 50; item 1 is the one expected to go on
                // top of the pile below.
                type.elevation = (id == 0 ? 10 : 50) * -1177624433;
                ItemDefinition.fastCache.put(type, id);
            }
            // StandInGroundItems.remove takes no session, so it reaches this one only through
            // SESSIONS; the finally takes it out so later tests get no pile packets.
            StandInGame.SESSIONS.add(session);
            try {
                // 153 the zone, then 191 the item; the same item again is 249, its new amount
                StandInGroundItems.drop(session, 0, session.x, session.y, 0, 5);
                handle(2);
                StandInGroundItems.drop(session, 0, session.x, session.y, 0, 3);
                handle(2);
                GroundItem coins = (GroundItem) client.groundItems[0][X][Y].getFirstCursor();
                // The second drop of item 0 adds to the first rather than making a new pile entry:
                // 5 + 3 = 8.
                assertEquals(8, coins.regionId * -1258609723);
                assertSame(coins, scene.tiles[0][X][Y].pileTop);
                // The expected tag has 3 from bit 29, the y tile from bit 7 and the x tile in the
                // low 7 bits, which hold any of the 104 tiles.
                assertEquals(3 << 29 | Y << 7 | X, scene.tiles[0][X][Y].pileTag);

                // a more valuable item goes on top; taken away (161), the other is on top again
                StandInGroundItems.drop(session, 0, session.x, session.y, 1, 1);
                // Item 1 was given the higher elevation, so it should now be on top, with the
                // coins pushed to the middle.
                handle(2);
                assertEquals(1, ((GroundItem) scene.tiles[0][X][Y].pileTop).plane * 1182524155);
                assertSame(coins, scene.tiles[0][X][Y].pileMiddle);
                // The server keeps its own pile, keyed as StandInLocs.key; entry 1 is item 1, so
                // taking it away should leave the coins on top again.
                List<int[]> pile = StandInGroundItems.PILES.get(StandInLocs.key(0, session.x, session.y, 0));
                StandInGroundItems.remove(0, session.x, session.y, pile.get(1));
                handle(2);
                assertSame(coins, scene.tiles[0][X][Y].pileTop);
                StandInGroundItems.remove(0, session.x, session.y, pile.get(0));
                handle(2);
                assertNull(client.groundItems[0][X][Y], "the emptied pile is gone");
                assertEquals(0, scene.tiles[0][X][Y].pileTag);
            } finally {
                StandInGame.SESSIONS.remove(session);
                // PILES is static, so it is cleared to keep this pile out of other tests.
                StandInGroundItems.PILES.clear();
            }
        });
    }

    @Test
    void aTimedLocChangeShowsAfterItsStartAndTheOriginalComesBackAtItsEnd() throws Exception {
        Scene scene = scene();
        client.spawnedObjects = new NodeList();
        // The door is placed directly into the scene and the collision map of plane 0, not through
        // a packet.
        LocationKind.addLocation(0, 20, 30, StandInLocs.DOOR, 0, 0, scene, client.collisionMaps[0], 0);
        // The door's collision flags are kept so they can be compared once the timed change has
        // been undone.
        int closed = client.collisionMaps[0].flags[20][30];
        assertNotEquals(0, closed & 0x80, "the door blocks its west side");

        // the open door a quarter turned from cycle 2 to 5
        LocChanges.queueLocChange(0, 20, 30, 0, StandInLocs.OPEN_DOOR, 0, 1, 2, 5, 0);
        // Starts at 0, so that reading -1 afterwards can only come from the loc change.
        client.minimapPlane = 0;
        int[] ids = new int[6];
        // ids records the wall's id after each of six ticks; the expected run is the closed door,
        // the open door for three ticks, then the closed door again.
        for (int cycle = 0; cycle < 6; cycle++) {
            Mob.tickAll((byte) 0);
            // Takes the 15 bits from bit 14 of the wall tag, the value the expected array
            // compares.
            ids[cycle] = scene.getWallTag(0, 20, 30) >> 14 & 32767;
        }
        assertArrayEquals(new int[] { 1, 2, 2, 2, 1, 1 }, ids);
        assertEquals(0, scene.getConfig(0, 20, 30, scene.getWallTag(0, 20, 30)) >> 6 & 3, "back at its own rotation");
        assertEquals(closed, client.collisionMaps[0].flags[20][30]);
        assertNull(client.spawnedObjects.getFirstCursor(), "nothing is left to undo");
        assertEquals(-1, client.minimapPlane * -808797873, "the minimap is drawn again");

        // removed for good (140's change): the wall and its collision go
        LocChanges.queueLocChange(0, 20, 30, 0, -1, 0, 0, 0, -1, 0);
        Mob.tickAll((byte) 0);
        assertEquals(0, scene.getWallTag(0, 20, 30));
        // The 0x80 collision bit the door set goes with it.
        assertEquals(0, client.collisionMaps[0].flags[20][30] & 0x80);
    }

    @Test
    void aProjectileRisesAtItsSlopeAndLandsOnItsTargetAtItsEndCycle() {
        // Registers a default spot animation under id 0, the one this projectile is built with.
        SpotAnimationType.sceneCache.put(new SpotAnimationType(), 0);
        // from the tile centre 64, 64 a little above the ground to 4 tiles east, cycles 10 to 50
        Projectile projectile = new Projectile(0, 0, 64, 64, -160, 10, 50, 32, 64, 0, 120);
        // The target lies 4 tiles east, 512 fine units at 128 a tile, at height -120, and is set
        // at cycle 10.
        projectile.moveTo(64 + 512, 64, -120, 10, 0);
        assertEquals(128.0, projectile.originX, 1e-9, "it appears its start distance along");
        // After five cycles, z must be below its start of -160, so a higher position is a more
        // negative z.
        projectile.advance(5, 0);
        assertTrue(projectile.originZ < -160, "it rises first");
        assertEquals(1536, projectile.delay * 2100416437, 1.0, "it faces east, as an actor facing east does");
        // it lands as its end cycle ends
        projectile.advance(36, 0);
        // 5 + 36 cycles from cycle 10 take it past its end cycle 50, so it sits exactly on the
        // moveTo target: x 64 + 512 = 576, y 64, z -120.
        assertEquals(576.0, projectile.originX, 1e-6);
        assertEquals(64.0, projectile.originY, 1e-6);
        assertEquals(-120.0, projectile.originZ, 1e-6);
    }

    @Test
    void theHintArrowPointsAtATileSideAnNpcOrAPlayerAndGoes() throws Exception {
        ActorUpdateTest.withSession(session -> {
            // The NPC, with index 9, stands one tile east of the player; the npc hint below must
            // find it and carry that index.
            StandInWorld.Npc npc = new StandInWorld.Npc(9, 0, session.x + 1, session.y);
            StandInWorld.NPCS.add(npc);
            try {
                // The first two numbers are added to the player's tile (2 and 3); 40 is not
                // checked here.
                StandInEffects.hint(session, new String[] { "tile", "2", "3", "4", "40" });
                handle(1);
                assertEquals(2, client.hintArrowType * -1973852487);
                assertEquals(session.x + 2, client.hintArrowX * -1239945627);
                assertEquals(session.y + 3, client.hintArrowY * -2072909419);
                // position 4: the middle of the tile's east side, from its south-west corner
                assertEquals(128, client.hintArrowOffsetX * -1465892521);
                assertEquals(64, client.hintArrowOffsetY * -1225944671);
                StandInEffects.hint(session, new String[] { "npc" });
                handle(1);
                assertEquals(1, client.hintArrowType * -1973852487);
                assertEquals(9, client.hintArrowNpc * 479407245);
                // This session has an unconnected socket and no stream, and only gives the command
                // a player named other at index 7; it is in SESSIONS only while hint looks it up
                // by name.
                StandInGame other = new StandInGame(new java.net.Socket(), null, "test", "other", null, null);
                other.index = 7;
                StandInGame.SESSIONS.add(other);
                StandInEffects.hint(session, new String[] { "player", "other" });
                StandInGame.SESSIONS.remove(other);
                handle(1);
                assertEquals(10, client.hintArrowType * -1973852487);
                assertEquals(7, client.hintArrowPlayer * 1201216553);
                StandInEffects.hint(session, new String[] { "off" });
                handle(1);
                assertEquals(0, client.hintArrowType * -1973852487);
            } finally {
                // NPCS is static, so the NPC is taken out whatever the outcome.
                StandInWorld.NPCS.remove(npc);
            }
        });
    }
}
