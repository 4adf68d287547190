/**
 * Holds a byte array together with an index and a start/end range, and rewrites all of them
 * through a Remapper.
 */
public class RemapEntry extends SoundSource {
    public byte[] bytes;
    int end;
    public int start;
    public int index;
    public boolean wrap;

    /**
     * Returns this for chaining. An empty range stays empty at the remapped end. A non-empty range
     * that remapping collapses keeps one position by moving start back.
     */
    public RemapEntry remapIndices(Remapper remapper) {
        this.bytes = remapper.remapBytes(this.bytes, (byte) 0);
        this.index = remapper.remapIndex(this.index, -949395309);
        if (this.start == this.end) {
            this.end = remapper.remapPosition(this.end, -198663238);
            this.start = this.end;
        } else {
            this.start = remapper.remapPosition(this.start, -729668517);
            this.end = remapper.remapPosition(this.end, 326504557);
            if (this.start == this.end) {
                --this.start;
            }
        }

        return this;
    }

    RemapEntry(int index, byte[] bytes, int start, int end, boolean wrap) {
        this.index = index;
        this.bytes = bytes;
        this.start = start;
        this.end = end;
        this.wrap = wrap;
    }

    /**
     * Leaves wrap at its default of false.
     */
    RemapEntry(int index, byte[] bytes, int start, int end) {
        this.index = index;
        this.bytes = bytes;
        this.start = start;
        this.end = end;
    }
}
