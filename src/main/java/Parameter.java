// Applet parameters read by client.init; each key is the parameter's name, a number.
public enum Parameter {
	PARAMETER_1("1"),
	PARAMETER_2("2"),
	PARAMETER_3("3"),
	PARAMETER_4("4"),
	PARAMETER_5("5"),
	PARAMETER_6("6"),
	PARAMETER_7("7"),
	PARAMETER_8("8"),
	PARAMETER_9("9"),
	PARAMETER_10("10");

	/**
	 * The name looked up for this constant; it equals the number in the constant's name, e.g.
	 * PARAMETER_7 has key "7".
	 */
	final String key;

	Parameter(String key) {
		this.key = key;
	}
}
