/*
 * Pairs a runtime exception that holds a message and a cause with a routine that resets the
 * client's connection and world state. resetClientState clears both stream positions, sets the
 * opcode history and packet counters to their starting values, and stamps a fixed state index on
 * each non-null player and secondary entity. It then replaces the WorldAssets cache with a new
 * table of size 32, sets the game state to 30 and marks rectangles dirty.
 */
import java.applet.Applet;

public class ClientException extends RuntimeException {

	static Applet applet;
	static final int MAX_LENGTH = 64;
	static int activeCount;
	String message;
	Throwable cause;
	static int pendingBytes;
	static ClanMember[] frameCache;
	static int[] lookupTable;
	public static final int MAX_RETRIES = 187;
	public static String lastError;

	ClientException(Throwable cause, String message) {
		this.message = message;
		this.cause = cause;
	}

	static void resetClientState(int guard) {
		client.outBuffer.position = 0;
		client.inStream.position = 0;
		client.packetOpcode = -276783903;
		client.lastOpcode = 1838242483;
		client.secondLastOpcode = 457573897;
		client.thirdLastOpcode = -1070351255;
		client.packetSize = 0;
		client.networkIdleCycles = 0;
		client.connectionTicks = 0;
		client.sessionCounter = 0;
		client.sessionFlag = false;
		client.sessionTimer = 0;
		client.sessionOffset = 0;

		int i;
		for (i = 0; i < client.players.length; ++i) {
			if (null != client.players[i]) {
				client.players[i].stateIndex = -1967751379;
			}
		}

		for (i = 0; i < client.secondaryEntities.length; ++i) {
			if (client.secondaryEntities[i] != null) {
				client.secondaryEntities[i].stateIndex = -1967751379;
			}
		}

		WorldAssets.cache = new NodeHashTable(32);
		BitPacketBuffer.setGameState(30, (short) 1088);

		// Covers indexes 0 to 99, so rectDirtyNext must hold at least 100 entries.
		for (i = 0; i < 100; ++i) {
			client.rectDirtyNext[i] = true;
		}

	}
}
