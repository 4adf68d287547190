/**
 * Linked node holding four object references (waveform, stream, envelope, instrument) and a set of
 * integer fields. reset nulls only the four references and leaves the integers as they are. Two
 * static client helpers sit beside it: one dispatches a pending component event once, and one
 * returns bytes either as a store or as an array.
 */
public class SynthVoice extends BaseLink {

	RemapEntry waveform;
	SampleMixer stream;
	int channel;
	int key;
	Buffer envelope;
	FrameState instrument;
	int volume;
	int pan;
	int pitch;
	int exclusiveClass;
	int attackIndex;
	int attackPosition;
	int decayPosition;
	int releaseIndex;
	int releasePosition;
	int portamentoOffset;
	int portamentoProgress;
	int rampLength;
	int vibratoTime;
	int vibratoPhase;
	int sostenuto;
	static BufferCache instanceCache;
	static InputSampler mapRegion;

	/**
	 * The pending flag is cleared whether or not the component or its event arguments were found.
	 */
	static void handlePendingLoad(byte ignored) {
		if (!client.widgetEventPending) {
			return;
		}

		// The component is found from BufferPool.reservedCount and client.selectedSpellChild. A
		// null result, or a component without eventArgs, only skips the dispatch.
		Widget2 component1 = ComponentOption.getChild(BufferPool.reservedCount * 1056075829,
				client.selectedSpellChild * -1003302873, -694181149);

		if (null != component1 && null != component1.eventArgs) {
			ScriptEvent cs2 = new ScriptEvent();
			cs2.target = component1;
			cs2.argsList = component1.eventArgs;
			GameCanvas.dispatchEvent(cs2, 1963555920);
		}

		client.widgetEventPending = false;

		// markUpdated is called even when component1 is null.
		LocDefinition.markUpdated(component1, 2095450242);
	}

	SynthVoice() {
	}

	void reset(int ignored) {
		instrument = null;
		waveform = null;
		envelope = null;
		stream = null;
	}

	/**
	 * Inputs over 136 bytes go into a direct store first. Any failure there sets a flag, and every
	 * later call skips straight to plain arrays.
	 */
	public static Object copyBytes(byte[] src, boolean copy, int ignored) {
		if (src == null) {
			return null;
		}

		// Inputs of 136 bytes or fewer always stay plain arrays, while 137 bytes tries the direct
		// store first.
		if (src.length > 136 && !ByteStore.directUnavailable) {
			try {
				ByteStore byteStore1 = new DirectByteStore();
				byteStore1.write(src, (short) 3311);
				return byteStore1;
			} catch (Throwable throwable) {
				ByteStore.directUnavailable = true;
			}
		}

		if (copy) {
			int length = src.length;
			byte[] buffer = new byte[length];
			System.arraycopy(src, 0, buffer, 0, length);
			return buffer;
		} else {
			// Without copy, the caller's own array is returned, so later writes to it show
			// through.
			return src;
		}
	}

	public static final int SCENE_FLAG = 145;

	public static final int MAX_SLOTS = 64;

	public static final int MIN_DISTANCE = 20;
}
