/*
 * Fetches the world list on a worker thread and, over later title-screen ticks, decodes, sorts and
 * publishes it. open is polled each tick: with requested null it builds the address and starts
 * fetch, and afterwards it checks the volatile failure and received fields that the worker sets. A
 * finished download becomes ConfigLookup records in ScriptVarEvaluator.hooks, its count goes to
 * GameLoader.lastPercent, WorldUtil.sortEntries orders it and GameLoader.gameReady is set. Every
 * error is reported and clears requested, so the next call starts over.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The world list on the title screen. It is fetched from worldlist.ws on the code base: UTF-8
 * text, one world a line, seven fields separated by tabs: id, flags (ConfigLookup bits), host,
 * population (-1 offline, above 1980 full), location (the sort key), flag (the sl_flags frame,
 * 0-7) and activity (the tooltip). Blank lines are skipped.
 */
public class WorldSelect {
	// the address of the list while it is being fetched, null otherwise
	static String requested;
	// the fetched bytes, or the failure, handed over by the fetching thread
	static volatile byte[] received;
	static volatile Exception failure;

	static final String LIST_FILE = "worldlist.ws";

	WorldSelect() throws Throwable {
		throw new Error();
	}

	/**
	 * Opens the world list on the title screen. The first call starts the fetch; the calls of the
	 * following ticks (WorldSelect.requested is set) wait for it, then decode and sort the list
	 * and show it.
	 */
	static void open(byte unused) {
		if (requested == null) {
			try {
				// If the address cannot be built, requested stays null, so the next tick tries
				// again.
				requested = new URL(ClientException.applet.getCodeBase(), LIST_FILE).toString();
			} catch (Exception e) {
				ClientUtils.reportError("world list address", e, 0);
				return;
			}
			// Both are cleared first: a failure is never reset after it is reported, and would
			// otherwise end this new fetch on its first poll.
			received = null;
			failure = null;
			// The worker keeps its own final copy, since requested may be cleared before it runs.
			final String address = requested;
			SpotAnimationType.pendingRequest.startThread(new Runnable() {
				@Override
				public void run() {
					try {
						received = fetch(address);
					} catch (Exception e) {
						failure = e;
					}
				}
			}, 5, (byte) 0);
			return;
		}
		if (failure != null) {
			ClientUtils.reportError("world list " + requested, failure, 0);
			requested = null;
			return;
		}
		if (received == null) {
			return;
		}
		byte[] data = received;
		// Nulling received at once means each download is decoded only once.
		received = null;
		try {
			ScriptVarEvaluator.hooks = decode(data, 0);
		} catch (RuntimeException e) {
			ClientUtils.reportError("world list " + requested, e, 0);
			requested = null;
			return;
		}
		requested = null;
		GameLoader.lastPercent = ScriptVarEvaluator.hooks.length * -1778071319;
		WorldUtil.sortEntries(ScriptVarEvaluator.hooks, 0, ScriptVarEvaluator.hooks.length - 1, GameLoader.stateList,
				GameLoader.stateWeights, (byte) 11);
		GameLoader.gameReady = true;
	}

	static byte[] fetch(String address) throws Exception {
		try (InputStream in = new URL(address).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int count;
			// read gives -1 only at the end of the stream; until then each chunk of up to 4096
			// bytes is appended.
			while ((count = in.read(chunk)) != -1) {
				out.write(chunk, 0, count);
			}
			return out.toByteArray();
		}
	}

	/**
	 * Decodes the list layout (see above) into world records. A line without its seven fields or
	 * with a number that does not parse throws IllegalArgumentException.
	 */
	static ConfigLookup[] decode(byte[] data, int unused) {
		List<ConfigLookup> worlds = new ArrayList<>();
		for (String line : new String(data, StandardCharsets.UTF_8).split("\r?\n")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			// Limit -1 keeps trailing empty fields, so a line ending in a tab, such as 1, 0, host,
			// 5, 0, 0 and an empty tooltip, still has seven fields.
			String[] fields = line.split("\t", -1);
			if (fields.length != 7) {
				throw new IllegalArgumentException("world line needs 7 fields: " + line);
			}
			ConfigLookup world = new ConfigLookup();
			// NumberFormatException is an IllegalArgumentException and so a RuntimeException,
			// which means the catch in open reports a bad number and drops the whole list.
			world.id = Integer.parseInt(fields[0]) * 1750774577;
			world.flags = Integer.parseInt(fields[1]) * -1503410429;
			world.host = fields[2];
			world.population = Integer.parseInt(fields[3]) * -147133247;
			world.location = Integer.parseInt(fields[4]) * 2057125933;
			int flag = Integer.parseInt(fields[5]);
			if (flag < 0 || flag > 7) {
				throw new IllegalArgumentException("world flag must be 0-7: " + line);
			}
			world.flag = flag * -450270257;
			world.tooltip = fields[6];
			worlds.add(world);
		}
		return worlds.toArray(new ConfigLookup[0]);
	}
}
