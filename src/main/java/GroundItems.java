/*
 * Holds one static, shared, growable list of DebugEntry records.
 */
import java.util.ArrayList;
import java.util.List;

/**
 * Debug entries that client.doCycle copies to the clipboard.
 */
public class GroundItems {

	static List<DebugEntry> debugEntries = new ArrayList<>();
}
