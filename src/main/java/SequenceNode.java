/**
 * One program a sequence uses (key = program id), with the notes it plays.
 */
public class SequenceNode extends BaseLink {
	/**
	 * Indexed by key 0 to 127; an entry is 1 once the program plays that key.
	 */
	byte[] notes;
}
