/**
 * A player variable definition (archive 2, group 16); GroupConfig holds its archive and count. It
 * is the definition ScriptVarEvaluator decodes (opcodes ended by 0; 2 its value) and shares its
 * cache.
 */
public class ConfigDefinition extends ScriptVarEvaluator {

	/**
	 * Reads every opcode of the buffer through the inherited readAll; this type adds no decoding
	 * of its own.
	 */
	void decode(PacketBuffer buffer, int dummy) {
		readAll(buffer, dummy);
	}
}
