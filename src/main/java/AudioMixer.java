/*
 * Mixes a graph of SoundStream objects into an int sample buffer in blocks of 256 and paces that
 * work against BufferedConnection.currentTime. refreshBuffer drives each pass: it honours a pause
 * deadline, compares the position from getBufferSize with a target fill, and steps the buffer size
 * when the target does not fit. It then calls mixInto and produceSample once per 256-sample block
 * until the target is reached. mixInto expands the root stream and its children through eight
 * bucket lists built by enqueueNode, then fills the buffer from the root. close unregisters the
 * mixer from a shared two-slot cache, and processCommand and resetChunkTiles are static helpers on
 * widget and tile state.
 */
import java.awt.Component;

public class AudioMixer {

    public static int sharedCounter;

    // Appends the stream to the bucket picked by its volume (volume >> 5)
    final void enqueueNode(SoundStream stream, int volume, int unused) {
        // Eight buckets are indexed by volume >> 5, so volume must lie in 0..255; volume 200 gives
        // bucket 6 and volume 31 gives bucket 0.
        int slotIndex = (volume >> 5);
        SoundStream tail = this.tailNodes[slotIndex];
        if (tail == null) {
            this.headNodes[slotIndex] = stream;
        } else {
            tail.nextStream = stream;
        }

        this.tailNodes[slotIndex] = stream;
        // mixInto reads this back as the parent level when it scales each child's volume.
        stream.sampleCount = volume;
    }

    /**
     * Threshold on the total length that mixInto accumulates; once it is reached, expansion of the
     * stream graph stops for that block.
     */
    int mixLimit = 945729056;

    /**
     * Detaches this mixer from the shared cache and stops the shared worker when no mixer remains.
     * It then drops the output buffer, so later refreshBuffer calls return at once.
     */
    public final synchronized void close(int unused) {
        if (LoaderConstants.cache != null) {
            boolean allReleased = true;
            for (int index = 0; index < 2; index++) {
                if (LoaderConstants.cache.mixers[index] == this) {
                    LoaderConstants.cache.mixers[index] = null;
                }
                if (LoaderConstants.cache.mixers[index] != null) {
                    allReleased = false;
                }
            }
            // Sets stopRequested and polls running every 50 ms, so this call blocks until the
            // worker clears running; only then is the cache dropped.
            if (allReleased) {
                LoaderConstants.cache.stopRequested = true;
                while (LoaderConstants.cache.running) {
                    SceneData.sleep(50L);
                }
                LoaderConstants.cache = null;
            }
        }
        this.resetState();
        this.outputBuffer = null;
    }

    /**
     * Only 205 and 326 return true; the designer types 300 to 325 act but still return false, as
     * does any other type.
     */
    static final boolean processCommand(Widget2 widget, int mode) {
        if ((widget.contentType * 110799487) == 205) {
            client.logoutCooldown = -1013192602;
            return true;
        }
        if ((widget.contentType * 110799487) >= 300 && (widget.contentType * 110799487) <= 313) {
            // Pairs of types share one index and the low bit gives the direction: 303 gives part
            // (303-300)/2 = 1 with bit 1, and 302 gives part 1 with bit 0.
            int part = ((widget.contentType * 110799487) - 300) / 2;
            int direction = widget.contentType * 110799487 & 0x1;
            client.designer.stepPart(part, direction == 1, 671611771);
        }
        if ((widget.contentType * 110799487) >= 314 && (widget.contentType * 110799487) <= 323) {
            int colorIndex = ((widget.contentType * 110799487) - 314) / 2;
            int colorDirection = widget.contentType * 110799487 & 0x1;
            client.designer.stepColor(colorIndex, colorDirection == 1, 1226433795);
        }
        if ((widget.contentType * 110799487) == 324) {
            client.designer.setVariant(false, (byte) 1);
        }
        if ((widget.contentType * 110799487) == 325) {
            client.designer.setVariant(true, (byte) 1);
        }
        if ((widget.contentType * 110799487) == 326) {
            client.outBuffer.writeOpcode(203, -716941601);
            client.designer.writeTo(client.outBuffer, (byte) -27);
            return true;
        }
        return false;
    }

    // Clears an 8x8 block and fills its edges from the neighbouring tiles
    static final void resetChunkTiles(int plane, int baseX, int baseY, int unused) {
        // baseX+7 and baseY+7 must be valid indices. The block is zeroed first so the neighbour
        // copies below are not overwritten.
        int offset = 0;
        for (/**/; offset < 8; offset++) {
            for (int inner = 0; inner < 8; inner++)
                SceneData.tileValues[plane][offset + baseX][inner + baseY] = 0;
        }
        // Only cells 1..7 of the first column are copied from the column to the left; cell 0 is
        // left for the corner rule below.
        if (baseX > 0) {
            for (offset = 1; offset < 8; offset++)
                SceneData.tileValues[plane][baseX][baseY + offset] = (SceneData.tileValues[plane][baseX - 1][baseY
                        + offset]);
        }
        if (baseY > 0) {
            for (offset = 1; offset < 8; offset++)
                SceneData.tileValues[plane][baseX + offset][baseY] = (SceneData.tileValues[plane][baseX + offset][baseY
                        - 1]);
        }
        // The corner takes the first non-zero neighbour in the order left, below, diagonal, and
        // stays zero when all of them are zero or off the edge.
        if (baseX > 0 && SceneData.tileValues[plane][baseX - 1][baseY] != 0)
            SceneData.tileValues[plane][baseX][baseY] = SceneData.tileValues[plane][baseX - 1][baseY];
        else if (baseY > 0 && SceneData.tileValues[plane][baseX][baseY - 1] != 0)
            SceneData.tileValues[plane][baseX][baseY] = SceneData.tileValues[plane][baseX][baseY - 1];
        else if (baseX > 0 && baseY > 0 && SceneData.tileValues[plane][baseX - 1][baseY - 1] != 0)
            SceneData.tileValues[plane][baseX][baseY] = SceneData.tileValues[plane][baseX - 1][baseY - 1];
    }

    /**
     * Buffer handed to mixInto; close sets it to null, which makes refreshBuffer return
     * immediately.
     */
    int[] outputBuffer;

    long nextTickTime = 0L;

    /**
     * Added to bufferBase to form the fill target; the two-second check rewrites it from the
     * smaller of the last two drop readings.
     */
    int writePos;

    /**
     * Head of each bucket list, paired by index with tailNodes; mixInto empties both at the end of
     * every expansion pass.
     */
    SoundStream[] headNodes;

    SoundStream[] tailNodes;

    static final int blockSize = 256;

    static final int mixShift = 3;

    static final int slotCount = 8;

    static final int tuneValue = 43;

    static int activeChannel;

    int bufferSize;

    public static final int channelFlag = 86;

    /**
     * Non-zero while output is paused after a failure or an idle period; refreshBuffer skips all
     * filling until the clock passes it.
     */
    long pauseUntil = 0L;

    /**
     * Set on start, reset or resize; it makes the next two-second check skip the idle test once.
     */
    boolean justReset;

    long sampleClock = 7948555380509592939L * BufferedConnection.currentTime(-33423637);

    /**
     * Largest drop from lastOffset to the current position seen since the last two-second check.
     */
    int delayTicks;

    int savedDelay;

    int lastOffset;

    int bufferBase;

    static final int mixFlag = 83;

    public static int tickRate;

    // Period of the shared mixer thread
    public static int sampleTotal;

    void bindComponent(Component component) throws java.lang.Exception {
    }

    public final void requestReset(byte unused) {
        this.justReset = true;
    }

    /**
     * On failure the mixer resets and pauses for 2000 ms; once that pause expires, refreshBuffer
     * calls applyDelay.
     */
    public final synchronized void start(int unused) {
        this.justReset = true;
        try {
            this.open();
        } catch (Exception exception) {
            this.resetState();
            this.pauseUntil = (BufferedConnection.currentTime(-1901679520) + 2000L) * 7143451107267067571L;
        }
    }

    void applyDelay(int size) throws Exception {
    }

    void open() throws Exception {
    }

    int bufferDebt;

    SoundStream stream;

    public final synchronized void setStream(SoundStream stream, byte unused) {
        this.stream = stream;
    }

    /**
     * Charges samples against bufferDebt without mixing them and skips the same count in the root
     * stream, so the stream keeps pace when mixing falls behind the clock.
     */
    final void consumeDebt(int samples, int unused) {
        this.bufferDebt -= samples * -1567626911;
        if (this.bufferDebt * 1980136097 < 0) {
            this.bufferDebt = 0;
        }
        if (this.stream != null)
            this.stream.skipSamples(samples);
    }

    int getBufferSize() throws Exception {
        return (this.bufferSize * 354301283);
    }

    void resetState() {
    }

    /**
     * With GlobalState.enabled, twice sampleCount ints are cleared, so the buffer must hold at
     * least that many. The graph is expanded only when the debt has run out, and the root stream
     * then fills sampleCount samples.
     */
    final void mixInto(int[] buffer, int sampleCount) {
        int effectiveSamples = sampleCount;
        if (GlobalState.enabled) {
            effectiveSamples <<= 1;
        }
        ArrayUtil.clear(buffer, 0, effectiveSamples);
        this.bufferDebt -= sampleCount * -1567626911;

        if (this.stream != null && (this.bufferDebt * 1980136097) <= 0) {
            // The debt is refilled by tickRate >> 4, so expansion repeats only after that many
            // samples have been charged again; a rate of 22050 gives 1378.
            this.bufferDebt += (tickRate * -1757337595 >> 4) * -1567626911;
            Utils.resetStream(this.stream, -1745688415);
            this.enqueueNode(this.stream, this.stream.getVolume(), -506840438);
            int accumulated = 0;
            int activeSlots = 255;
            int slot = 7;
            // Works through the buckets from the highest downwards until the mix limit is reached
            outer: while (activeSlots != 0) {
                int bucket;
                int level;

                // Negative slots revisit buckets 3..0 at deeper levels: slot -1 gives bucket 3 at
                // level 1, and slot -5 gives bucket 3 at level 2.
                if (slot < 0) {
                    bucket = slot & 3;
                    level = -(slot >> 2);
                } else {
                    bucket = slot;
                    level = 0;
                }

                // The mask keeps every fourth bit, so one slot covers bucket b and then b+4 one
                // level deeper; slot 3 handles bucket 3 at level 0 and bucket 7 at level 1.
                for (int bits = activeSlots >>> bucket & 286331153; bits != 0; bits >>>= 4) {
                    if ((bits & 0x1) != 0) {
                        activeSlots &= ~(1 << bucket);
                        SoundStream previous = null;
                        SoundStream current = this.headNodes[bucket];
                        while (null != current) {
                            SoundSource source = current.source;
                            // A node whose source has already consumed more than this level is
                            // kept, and its bucket is marked active again for a later, deeper
                            // pass.
                            if (source != null && source.consumed > level) {
                                activeSlots |= 1 << bucket;
                                previous = current;
                                current = current.nextStream;
                            } else {
                                current.running = true;

                                int length = current.getLength();
                                accumulated += length;
                                if (source != null) {
                                    source.consumed += length;
                                }
                                if (accumulated >= this.mixLimit * 778644369) {
                                    break outer;
                                }
                                // Children come from cloneStream and then from copyStream until
                                // null. Each is queued at parent level times child volume >> 8;
                                // level 200 and volume 128 give 100, which is bucket 3.
                                SoundStream child = current.cloneStream();
                                if (child != null) {
                                    int sc = current.sampleCount;
                                    while (child != null) {
                                        this.enqueueNode(child, (sc * child.getVolume() >> 8), 911208376);
                                        child = current.copyStream();
                                    }
                                }

                                // When the removed node was last, the tail moves back to previous,
                                // keeping head and tail consistent for children appended later.
                                SoundStream next = current.nextStream;
                                current.nextStream = null;
                                if (previous == null) {
                                    this.headNodes[bucket] = next;
                                } else {
                                    previous.nextStream = next;
                                }
                                if (null == next) {
                                    this.tailNodes[bucket] = previous;
                                }
                                current = next;
                            }
                        }
                    }
                    bucket += 4;
                    level++;
                }

                slot--;
            }

            // Every link is cut, so nodes still queued after the break above leave no stale chains
            // for the next pass.
            for (int i = 0; i < 8; i++) {
                SoundStream node = this.headNodes[i];
                this.headNodes[i] = null;
                this.tailNodes[i] = null;
                while (node != null) {
                    SoundStream next = node.nextStream;
                    node.nextStream = null;
                    node = next;
                }
            }
        }

        if (this.bufferDebt * 1980136097 < 0) {
            this.bufferDebt = 0;
        }
        if (null != this.stream) {
            this.stream.fillBuffer(buffer, 0, sampleCount);
        }
        this.sampleClock = BufferedConnection.currentTime(-1969627459) * 7948555380509592939L;
    }

    void produceSample() throws Exception {
    }

    /**
     * justReset starts true so the first two-second check does not treat the new mixer as idle.
     */
    AudioMixer() {
        this.delayTicks = 0;
        this.savedDelay = 0;
        this.lastOffset = 0;
        this.justReset = true;
        this.bufferDebt = 0;
        this.headNodes = new SoundStream[slotCount];
        this.tailNodes = new SoundStream[slotCount];
    }

    /**
     * Any exception resets the mixer and pauses it for 2000 ms.
     */
    public synchronized final void refreshBuffer(int mode) {
        if (null == this.outputBuffer) {
            return;
        }
        long now = BufferedConnection.currentTime(-1535350533);
        try {
            if (0L != this.pauseUntil * -8519847910740811653L) {
                if (now < this.pauseUntil * -8519847910740811653L) {
                    return;
                }

                this.applyDelay(this.bufferSize * 354301283);
                this.pauseUntil = 0L;
                this.justReset = true;
            }

            int pos = this.getBufferSize();
            if (this.lastOffset * 1326632689 - pos > this.delayTicks * -1163045325) {
                this.delayTicks = (this.lastOffset * 1326632689 - pos) * 938317051;
            }
            int target = this.bufferBase * 2069121589 + this.writePos * 1326650153;
            // The target is capped at 16128 so that target plus one 256-sample block never passes
            // 16384.
            if (256 + target > 16384) {
                target = 16128;
            }
            // When a block does not fit, bufferSize is stepped, held within 16384, reapplied, and
            // the position restarts at 0. If the block still does not fit, target becomes
            // bufferSize - 256 and writePos is rewritten to match.
            if (target + 256 > this.bufferSize * 354301283) {
                this.bufferSize -= 1278137344;
                if (this.bufferSize * 354301283 > 16384) {
                    this.bufferSize = 1024638976;
                }
                this.resetState();
                this.applyDelay(this.bufferSize * 354301283);
                pos = 0;
                this.justReset = true;
                if (target + 256 > this.bufferSize * 354301283) {
                    target = this.bufferSize * 354301283 - 256;
                    this.writePos = (target - this.bufferBase * 2069121589) * 1808218393;
                }
            }
            // From pos 0 with target 1000, this mixes four blocks and leaves pos at 1024.
            while (pos < target) {
                this.mixInto(this.outputBuffer, 256);
                this.produceSample();
                pos += 256;
            }

            // After a reset this check only clears justReset. Otherwise, two zero drop readings in
            // a row reset the mixer and pause it for two seconds; any other case sets writePos to
            // the smaller reading.
            if (now > this.nextTickTime * 8434955547949742379L) {
                if (!this.justReset) {
                    if (this.delayTicks * -1163045325 == 0 && this.savedDelay * -143935589 == 0) {
                        this.resetState();
                        this.pauseUntil = 7143451107267067571L * (2000L + now);
                        return;
                    }
                    this.writePos = Math.min(this.savedDelay * -143935589, this.delayTicks * -1163045325) * 1808218393;
                    this.savedDelay = this.delayTicks * 1527849289;
                } else {
                    this.justReset = false;
                }

                this.delayTicks = 0;
                this.nextTickTime = (2000L + now) * -3489905296283681405L;
            }
            this.lastOffset = pos * 1695048209;
        } catch (Exception exception) {
            this.resetState();
            this.pauseUntil = (now + 2000L) * 7143451107267067571L;
        }

        try {
            // A lag above 500000 pulls now back to sampleClock, so no catch-up runs. Otherwise,
            // while the lag exceeds 5000, 256 samples are charged and sampleClock advances by
            // 256000 / tickRate per step (11 for a rate of 22050).
            if (now > 500000L + 594028074092885827L * this.sampleClock) {
                now = this.sampleClock * 594028074092885827L;
            }
            while (now > 5000L + this.sampleClock * 594028074092885827L) {
                this.consumeDebt(256, -272808629);
                this.sampleClock += 7948555380509592939L
                        * (256000 / (AudioMixer.tickRate * -1757337595));
            }
        } catch (Exception exception) {
            // A tickRate of zero makes the division throw, and the clock then jumps straight to
            // now.
            this.sampleClock = 7948555380509592939L * now;
        }
    }


}
