/*
 * Drives one client session against a local StandInServer and checks that the server's commands
 * reach the audio and camera code. Covered are the song and jingle through the MIDI player, sound
 * effects queued in the secondary mixer's pool, the arrow-key camera limits and the cinematic
 * camera. The applet's own loop runs only until the title screen. After that the test stops the
 * loop and calls game.cycle() itself through tickUntil and ticks, so every later step runs on the
 * test thread. The mixers are pulled by hand with mix and soundingLength, which do the audio
 * thread's pulling. The static game field is shared by every helper and must be set before any of
 * them runs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

/**
 * Camera and audio in game: the client loads from the stand-in and logs in to it; the stand-in's
 * commands send the song, the jingle, the sound effect and the cinematic camera, the test runs
 * the client's ticks and pulls the two mixers as their audio thread would (this machine has no
 * sound device, so the client's own fallback mixers are left to the test).
 */
class CameraAndAudioTest {

    static client game;

    /**
     * The condition is checked before the first tick, so one that already holds costs no tick.
     * Each round runs one client tick and sleeps 5 ms so the socket threads can deliver. The test
     * fails after 30 seconds.
     */
    static void tickUntil(BooleanSupplier condition, String what) throws Exception {
        long deadline = System.currentTimeMillis() + 30000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for " + what);
            game.cycle();
            Thread.sleep(5L);
        }
    }

    /**
     * Runs exactly count ticks with no sleep, for steps whose effect is counted in ticks, such as
     * a held key.
     */
    static void ticks(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            game.cycle();
        }
    }

    /** Mixes the given samples through the mixer; the loudest of them. */
    static int mix(AudioMixer mixer, int samples) {
        // When GlobalState.enabled is set, the buffer holds two ints per sample and is doubled,
        // while mixInto is still given the sample count.
        int[] buffer = new int[samples * (GlobalState.enabled ? 2 : 1)];
        mixer.mixInto(buffer, samples);
        // Starts at 0, so a silent mix returns 0.
        int loudest = 0;
        for (int value : buffer) {
            loudest = Math.max(loudest, Math.abs(value));
        }
        return loudest;
    }

    /** Mixes the given samples through the mixer; how many of them sound. */
    static int soundingLength(AudioMixer mixer, int samples) {
        int[] buffer = new int[samples * (GlobalState.enabled ? 2 : 1)];
        mixer.mixInto(buffer, samples);
        // Records the index of the last non-zero value; it stays -1 when everything is silent.
        int last = -1;
        for (int i = 0; i < buffer.length; i++) {
            last = buffer[i] != 0 ? i : last;
        }
        // Turns that index back into a sample count. For example, in stereo with the last sound at
        // index 13229, the result is 13230 / 2 = 6615. All silence gives (−1 + 1) = 0.
        return (last + 1) / (GlobalState.enabled ? 2 : 1);
    }

    static boolean effectQueued() {
        // The pool's list is circular, so it is empty exactly when the sentinel's next points back
        // at the sentinel.
        return CacheIndexTable.pool.subSounds.sentinel.next != CacheIndexTable.pool.subSounds.sentinel;
    }

    /** The effect the mixer plays now sounds for its 300 ms (6615 samples) and then leaves it. */
    static void assertEffectPlayedOnce() {
        // 8000 samples is more than the effect's 6615 (300 ms at 22050 per second), so its whole
        // tail falls inside the mix. Up to 215 samples at the end may be silent.
        int length = soundingLength(SecondaryAudio.engine, 8000);
        assertTrue(length > 6400 && length <= 6615, "sounding for " + length);
        // The effect must have left the pool after sounding, which shows it played once and does
        // not loop.
        assertFalse(effectQueued());
    }

    static boolean songStarted() {
        // Both must hold: musicState reads 0 and the MIDI player reports isPlaying(0).
        return SoundSystem.musicState * -618408037 == 0 && SoundSystem.midiPlayer.isPlaying(0);
    }

    @Test
    void songJingleSoundAndCameraFromTheStandInsCommands() throws Exception {
        // param.5 set to 1 selects development mode and param.9 the world. The update server is
        // then looked for at 40000 + world, here 47316, the port the server below listens on.
        System.setProperty("param.5", "1");
        System.setProperty("param.9", "7316");
        // The temp file is created and deleted again, so rsa.file names a unique path with no file
        // at it yet.
        File keyFile = File.createTempFile("rsa", ".properties");
        keyFile.delete();
        System.setProperty("rsa.file", keyFile.getPath());
        new StandInServer(new StandInCache()).listen(47316, true);
        AppletHost host = AppletHost.open();
        game = (client) host.applet;
        try {
            // the shell's own loop loads to the title screen
            long deadline = System.currentTimeMillis() + 30000L;
            // No ticks come from the test yet, so this only polls while the applet's own loop
            // loads.
            while (client.gameState * -2035261693 != 10) {
                assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for the title screen");
                Thread.sleep(5L);
            }
            // the test runs the ticks from here: the shell's loop leaves without shutting down
            game.stopped = true;
            game.stopRequested = true;
            Thread.sleep(100L);
            // Copies the server's key pair into SecurityConfig so the client's login block matches
            // what StandInServer expects.
            StandInLoginKeys keys = StandInLogin.keys();
            SecurityConfig.modulus = keys.modulus;
            SecurityConfig.exponent = keys.exponent;
            // The host and both ports point at the local server on 47316.
            EntityUpdater.tag = "127.0.0.1";
            LoginTest.setPorts(47316, 47316);
            LoginScreen.username = "player";
            LoginScreen.password = "password";
            LoginScreen.loginMode = LoginMode.UNTRUSTED;
            // Moving to state 20 starts the login. The wait then needs state 30 and a registered
            // session, and the newest session is taken as this login's.
            BitPacketBuffer.setGameState(20, (short) 0);
            tickUntil(() -> client.gameState * -2035261693 == 30 && !StandInGame.SESSIONS.isEmpty(), "the game");
            StandInGame session = StandInGame.SESSIONS.get(StandInGame.SESSIONS.size() - 1);
            byte[] song = StandInArt.music();
            byte[] jingle = StandInAudio.midi(new int[] {72, 76, 79, 84}, 48);

            // the song: fetched with its instrument and sample, then mixed; it lasts 3 seconds
            StandInCommands.run(session, "song 0");
            tickUntil(CameraAndAudioTest::songStarted, "the song");
            // The sequencer must hold exactly the song's bytes that the server sent.
            assertArrayEquals(song, SoundSystem.midiPlayer.sequencer.data);
            // 22050 samples is one second, and a peak above 100000 shows the instrument really
            // sounds.
            assertTrue(mix(AudioEngine.engine, 22050) > 100000);

            // a jingle cuts in at once; when it ends (1 second) the song starts again
            StandInCommands.run(session, "jingle 0");
            tickUntil(() -> songStarted() && java.util.Arrays.equals(jingle, SoundSystem.midiPlayer.sequencer.data), "the jingle");
            assertTrue(client.jinglePlaying);
            // 21000 samples stays inside the one-second jingle. The next 2000 carry the total to
            // 23000, past its 22050, so the player must have stopped.
            assertTrue(mix(AudioEngine.engine, 21000) > 100000);
            assertTrue(SoundSystem.midiPlayer.isPlaying(0));
            mix(AudioEngine.engine, 2000);
            assertFalse(SoundSystem.midiPlayer.isPlaying(0));
            tickUntil(() -> songStarted() && !client.jinglePlaying, "the song after the jingle");
            assertArrayEquals(song, SoundSystem.midiPlayer.sequencer.data);
            // The 3-second song is 66150 samples: after 65000 it still plays, and after 67000 it
            // does not.
            assertTrue(mix(AudioEngine.engine, 65000) > 100000);
            assertTrue(SoundSystem.midiPlayer.isPlaying(0));
            mix(AudioEngine.engine, 2000);
            assertFalse(SoundSystem.midiPlayer.isPlaying(0));

            // the sound effect, after its delay of 100 ticks: 300 ms of a falling tone
            StandInCommands.run(session, "sound 0 1 100");
            tickUntil(CameraAndAudioTest::effectQueued, "the sound effect");
            assertEffectPlayedOnce();

            // the same effect from zone packet 25 and from a sequence frame, at the player's tile
            StandInCommands.run(session, "area 0 5 1");
            tickUntil(CameraAndAudioTest::effectQueued, "the area sound");
            assertEffectPlayedOnce();
            Player player = EntityUpdater.focusEntity;
            LocDefinition sequence = new LocDefinition();
            // Frame 1's entry is (1 << 4) | 3 = 19. onFrameChange reads it for frame 1 at the
            // local player's tile.
            sequence.textureIds = new int[] {0, 1 << 4 | 3};
            SeqPlayer.onFrameChange(sequence, 1, player.targetX * 1604947505, player.dragDistance * 917902939, (byte) 0);
            tickUntil(CameraAndAudioTest::effectQueued, "the frame sound");
            assertEffectPlayedOnce();
            // and from a loc's ambient sound (effect 0 within 5 tiles), which loops while in range
            ObjectType loc = new ObjectType();
            loc.morphVarbitId = 0;
            // Set so that the field reads back as 5, the range in tiles given in the comment
            // above.
            loc.morphCount = 5 * 2111561091;
            int plane = SceneLevel.currentPlane * 1140350779;
            ClientActions.enqueueSpriteEvent(plane, player.trailX[0], player.trailY[0], loc, 0, 0);
            NpcRegistry.drawScene(plane, player.targetX * 1604947505, player.dragDistance * 917902939, 1, 0);
            // enqueueSpriteEvent and drawScene build the AmbientSound; the test takes it straight
            // from the cache. Mixing 20000 samples, three times the effect's 6615, leaves it still
            // queued because it loops while in range.
            AmbientSound ambient = (AmbientSound) AmbientSound.cache.removeFirst();
            assertTrue(mix(SecondaryAudio.engine, 20000) > 100000);
            assertTrue(effectQueued());
            // Releasing the sound empties the pool so it cannot sound in later steps.
            CacheIndexTable.pool.release(ambient.sound);

            // the arrow keys: up and down stop at pitch 383 and 128, left turns the yaw round
            Input.keyPressed[98] = true;
            ticks(100);
            Input.keyPressed[98] = false;
            assertEquals(383, client.cameraPitch * -800870367);
            Input.keyPressed[99] = true;
            ticks(100);
            Input.keyPressed[99] = false;
            assertEquals(128, client.cameraPitch * -800870367);
            int yaw = client.cameraYaw * -1898854141;
            Input.keyPressed[96] = true;
            ticks(10);
            Input.keyPressed[96] = false;
            assertNotEquals(yaw, client.cameraYaw * -1898854141);

            // the cinematic camera jumps to the tile 10 north of the player; a reset gives it back
            StandInCommands.run(session, "camera 0 10 600 4 100");
            // Tile offset from the area's base times 128, plus 64 for the tile's middle. An offset
            // of 50, for example, gives 6464.
            int cameraX = (session.x - StandInLoginArea.baseX()) * 128 + 64;
            tickUntil(() -> client.cinematicCamera, "the cinematic camera");
            assertEquals(cameraX, MenuActionHandler.actionCounter * 1327254957);
            StandInCommands.run(session, "camreset");
            tickUntil(() -> !client.cinematicCamera, "the reset");
        } finally {
            // The state is set back to 10 and stopped cleared before stop(false), and the property
            // and key file are removed whether or not the test passed.
            BitPacketBuffer.setGameState(10, (short) 0);
            game.stopped = false;
            game.stop(false);
            host.close();
            System.clearProperty("rsa.file");
            keyFile.delete();
        }
    }
}
