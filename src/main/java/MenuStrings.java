public class MenuStrings {
	static String defaultOption = "Cancel";
	static String examineOption = "Examine";
	static String takeOption = "Take";
	static String useOption = "Use";
}
