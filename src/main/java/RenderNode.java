public class RenderNode extends BaseLink {

	RemapEntry animation;
	SampleMixer mesh;
	int height;
	int width;
	Buffer texture;
	FrameState model;
	int startTime;
	int timer;
	int frame;
	int originX;
	int originY;
	int level;
	int targetX;
	int targetY;
	int levelIndex;
	int stepCount;
	int speed;
	int heading;
	int offsetX;
	int paddingX;
	int offsetZ;
	static BufferCache instanceCache;
	static InputSampler mapRegion;

	/**
	 * The pending flag is cleared whether or not the component or its event arguments were found.
	 */
	static void handlePendingLoad(byte ignored) {
		if (!client.widgetEventPending) {
			return;
		}

		Widget2 component1 = ComponentOption.getComponent(BufferPool.reservedCount * 1056075829,
				client.widgetEventChildIndex * -1003302873, -694181149);

		if (null != component1 && null != component1.eventArgs) {
			ClientActions2 cs2 = new ClientActions2();
			cs2.target = component1;
			cs2.argsList = component1.eventArgs;
			GameCanvas.dispatchEvent(cs2, 1963555920);
		}

		client.widgetEventPending = false;

		LocDefinition.markUpdated(component1, 2095450242);
	}

	RenderNode() {
	}

	void reset(int ignored) {
		model = null;
		animation = null;
		texture = null;
		mesh = null;
	}

	/**
	 * Inputs over 136 bytes go into a direct store first. Any failure there sets a flag, and every
	 * later call skips straight to plain arrays.
	 */
	public static Object copyBytes(byte[] src, boolean copy, int ignored) {
		if (src == null) {
			return null;
		}

		if (src.length > 136 && !ByteStore.directUnavailable) {
			try {
				ByteStore byteStore1 = new DirectByteStore();
				byteStore1.setBytes(src, (short) 3311);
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
			return src;
		}
	}

	public static final int SCENE_FLAG = 145;

	public static final int MAX_SLOTS = 64;

	public static final int MIN_DISTANCE = 20;
}
