/*
 * Checks the audio pieces at one output rate that is set once before all tests: MidiTrackReader on
 * a hand-written two-track file, SoftSynth on a looping song from StandInCache archives,
 * SampleMixer looping and fading, and RemapEntry resampling. archive turns a cache index into an
 * Archive by loading its reference table and filling each group's data directly. play mixes into a
 * fresh buffer and divides every value by 4 to get plain sample values.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules under the music and the effects: the MIDI reader, the sample player, the rates. */
class AudioTest {

    @BeforeAll
    static void mono22050() {
        // 22050 a second
        AudioMixer.tickRate = 1342456122;
        GlobalState.enabled = false;
    }

    static Archive archive(StandInCache cache, int index) throws Exception {
        List<StandInCache.Group> groups = cache.archives.get(index);
        Archive archive = new Archive(false, false) {
        };
        archive.load(StandInCache.raw(StandInCache.referenceTable(groups, new int[groups.size()], 0)), (byte) 0);
        for (int group = 0; group < groups.size(); group++) {
            archive.groupData[group] = StandInCache.raw(StandInCache.pack(groups.get(group).files));
        }
        return archive;
    }

    @Test
    void tracksAreReadInTimeOrderWithRunningStatusAndTempoChanges() {
        byte[] file = {
            'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 2, 0, 96,
            // tempo 250000 at tick 0, the end at tick 96
            'M', 'T', 'r', 'k', 0, 0, 0, 11, 0, -1, 0x51, 3, 0x03, -48, -112, 96, -1, 0x2f, 0,
            // note on 60, 48 ticks later note on 62 in running status, then note off 60
            'M', 'T', 'r', 'k', 0, 0, 0, 15, 0, -112, 60, 64, 48, 62, 64, 48, -128, 60, 0, 0, -1, 0x2f, 0};
        MidiTrackReader reader = new MidiTrackReader();
        reader.load(file);
        assertEquals(96, reader.division);
        // Each track is first moved to its first event: its delta time is read and the position
        // marked, which getPrioritizedTrack then compares.
        for (int track = 0; track < reader.trackCount(); track++) {
            reader.gotoTrack(track);
            reader.readDeltaTime(track);
            reader.markTrackPosition(track);
        }
        // both tracks start at tick 0: the first goes first
        assertEquals(0, reader.getPrioritizedTrack());
        reader.gotoTrack(0);
        // The tempo event reads as 0, while channel messages pack the status, first and second
        // data byte into bits 0-7, 8-15 and 16-23.
        assertEquals(0, reader.readMessage(0));
        reader.readDeltaTime(0);
        reader.markTrackPosition(0);
        // Track 0 now waits for tick 96 while track 1 has a note at tick 0, so track 1 is chosen.
        assertEquals(1, reader.getPrioritizedTrack());
        reader.gotoTrack(1);
        assertEquals(0x90 | 60 << 8 | 64 << 16, reader.readMessage(1));
        reader.readDeltaTime(1);
        reader.markTrackPosition(1);
        assertEquals(0x90 | 62 << 8 | 64 << 16, reader.readMessage(1));
        // the times count the new tempo: a tick lasts 250000 / 96 microseconds
        assertEquals(48L * 250000, reader.getTimeAtTick(48));
        reader.readDeltaTime(1);
        reader.markTrackPosition(1);
        assertEquals(0x80 | 60 << 8, reader.readMessage(1));
        reader.readDeltaTime(1);
        // 1 marks the end of track 1, and setTrackDone then retires it.
        assertEquals(1, reader.readMessage(1));
        reader.setTrackDone();
        reader.markTrackPosition(1);
        assertFalse(reader.isDone());
        // Track 0 still has its end event left, so isDone is false and track 0 is chosen again.
        assertEquals(0, reader.getPrioritizedTrack());
    }

    @Test
    void aLoopingSongStartsAgainAtItsEnd() throws Exception {
        StandInCache cache = new StandInCache();
        SoftSynth synth = new SoftSynth();
        Sequence song = new Sequence();
        song.data = archive(cache, 6).getFile(0, 0, 0);
        assertTrue(synth.prepareSequence(song, archive(cache, 15), new AudioSink(archive(cache, 14)), 22050, 0));
        // the program table is dropped once every instrument it names is loaded
        assertNull(song.programTable);
        synth.startSequence(song, true, 0);
        // One buffer holds a second at 22050 samples a second, so four fills play four seconds.
        int[] buffer = new int[22050];
        for (int second = 0; second < 4; second++) {
            java.util.Arrays.fill(buffer, 0);
            synth.fillBuffer(buffer, 0, buffer.length);
        }
        // 4 seconds into a song of 3: a second into it again
        assertTrue(synth.isPlaying(0));
        // A peak above 100000 shows actual sound in the last second, not just the playing flag.
        assertTrue(java.util.Arrays.stream(buffer).map(Math::abs).max().getAsInt() > 100000);
    }

    static int[] play(SampleMixer stream, int samples) {
        int[] buffer = new int[samples];
        stream.fillBuffer(buffer, 0, samples);
        for (int i = 0; i < samples; i++) {
            buffer[i] /= 4;
        }
        return buffer;
    }

    @Test
    void aSampleLoopsForwardAndBackAndFadesOut() {
        byte[] ramp = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // a step of one sample at gain 1 (an 8-bit sample times 4)
        SampleMixer stream = SampleMixer.create(new RemapEntry(22050, ramp, 2, 8, true), 256, 1, 8192);
        stream.setNumLoops(2);
        // each turn plays the end sample twice
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 7, 6, 5, 4, 3, 2, 2, 3, 4, 5, 6, 7, 8, 9, 0},
                play(stream, 23));
        // The 23rd value is 0: after the last byte, 9, the finished sample fills nothing more.
        assertTrue(stream.isFinished());

        // for ever, until a fade over 4 samples ends it
        SampleMixer looping = SampleMixer.create(new RemapEntry(22050, new byte[] {10, 10}, 0, 0, false), 256, 100 << 6, 8192);
        looping.setNumLoops(-1);
        assertArrayEquals(new int[] {64000, 64000, 64000}, play(looping, 3));
        // Over 4 samples the level drops by a quarter each step: 64000, 48000, 32000, 16000, then
        // 0.
        looping.fadeOut(4);
        assertTrue(looping.isFading());
        assertArrayEquals(new int[] {64000, 48000, 32000, 16000, 0, 0}, play(looping, 6));
        assertTrue(looping.isFinished());
        assertFalse(looping.isFading());
    }

    @Test
    void remappingToTwiceTheRateDoublesSamplesRateAndLoop() {
        // Doubling the rate doubles four bytes to eight, each new byte halfway between its
        // neighbours, such as 50 between 0 and 100 and 0 after the last 0.
        RemapEntry sample = new RemapEntry(22050, new byte[] {0, 100, -100, 0}, 1, 3).remapIndices(new Remapper(22050, 44100));
        assertEquals(44100, sample.index);
        assertArrayEquals(new byte[] {0, 50, 100, 0, -100, -50, 0, 0}, sample.bytes);
        // The loop bounds double as well: start 1 becomes 2 and end 3 becomes 6.
        assertEquals(2, sample.start);
        assertEquals(6, sample.end);
    }
}
