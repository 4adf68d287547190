// Adds entries to the right-click menu.
public class MenuBuilder {

	// Puts the entry on top (the last entry is the left-click default); a full menu of 500 takes
	// no more.
	static void addEntry(String option, String target, int opcode, int identifier, int argument0, int argument1, int dummy) {
		// The count is kept multiplied, and it doubles as the index of the new entry.
		int count = client.menuCount * -2141825229;
		// an open menu keeps the entries it opened with (doCycle resets them only while none is)
		if (client.menuOpen || count >= client.menuOptions.length) {
			return;
		}
		client.menuOptions[count] = option;
		client.menuTargets[count] = target;
		client.menuOpcodes[count] = opcode;
		client.menuIdentifiers[count] = identifier;
		client.menuArguments0[count] = argument0;
		client.menuArguments1[count] = argument1;
		// The count goes up only after all six parallel arrays hold the entry; menuOptions.length
		// is the limit for all of them.
		client.menuCount = (count + 1) * 1187085307;
	}
}
