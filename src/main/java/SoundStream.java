/**
 * Base for sample streams that are linked through nextStream.
 */
public abstract class SoundStream extends BaseLink {
    int sampleCount;
    SoundSource source;
    SoundStream nextStream;
    volatile boolean running = true;

    /**
     * While running is cleared, possibly from another thread since it is volatile, the stream
     * advances by length without writing into buffer.
     */
    final void renderSamples(int[] buffer, int offset, int length) {
        if (this.running) {
            this.fillBuffer(buffer, offset, length);
        } else {
            this.skipSamples(length);
        }
    }

    protected abstract void fillBuffer(int[] buffer, int offset, int length);

    int getVolume() {
        return 255;
    }

    protected SoundStream() {}

    protected abstract void skipSamples(int length);

    protected abstract int getLength();

    protected abstract SoundStream copyStream();

    protected abstract SoundStream cloneStream();
}
