/*
 * Defines four fixed build stages, each a label and a stored index, and a routine that sends
 * opcode 160 from client's output buffer. flushOutput polls the decoder first, then advances
 * client.keepAliveCounter, and writes only once the decoded counter reaches 50 or force is true.
 */
import java.io.IOException;

public class BuildStage {

	public static final BuildStage LIVE;
	public static final BuildStage BUILD_LIVE;
	public static final BuildStage RELEASE_CANDIDATE;
	public static final BuildStage WORK_IN_PROGRESS;
	public final String stageName;
	public final int stageIndex;
	public static short[] shortBuffer;
	public static final int DEFAULT_RETRY_COUNT = 30;
	static int pendingCount;

	static {
		LIVE = new BuildStage("LIVE", 0);
		BUILD_LIVE = new BuildStage("BUILDLIVE", 3);
		RELEASE_CANDIDATE = new BuildStage("RC", 1);
		WORK_IN_PROGRESS = new BuildStage("WIP", 2);
	}

	BuildStage(String stageName, int index) {
		this.stageName = stageName;
		this.stageIndex = index * -644237933;
	}

	static boolean isCompatible(int first, int second, int guard) {
		// Returns false only for the pair (4, 8); every other pair, including (8, 4), counts as
		// compatible.
		return first == 4 && second == 8 ? false : true;
	}

	static final void flushOutput(boolean force, byte guard) {
		Utf8StringDecoder.poll((byte) 0);
		client.keepAliveCounter += 1381593317;
		if (client.keepAliveCounter * -1064514323 >= 50 || force) {
			client.keepAliveCounter = 0;
			// Skipped after a failed write. Position is cleared only after a successful write, so
			// buffered bytes stay in place when an IOException sets writeFailed.
			if (!client.writeFailed && null != HuffmanCodec.sharedArchive) {
				client.outBuffer.writeOpcode(160, -716941601);

				try {
					HuffmanCodec.sharedArchive.write(client.outBuffer.buffer, 0, client.outBuffer.position * 1226433795, -2106139793);
					client.outBuffer.position = 0;
				} catch (IOException e) {
					client.writeFailed = true;
				}

			}
		}
	}
}
