/**
 * Default texts for four menu options, held as reassignable statics.
 */
public class MenuStrings {
	static String defaultOption = "Walk here";
	static String examineOption = "Examine";
	static String takeOption = "Take";
	static String useOption = "Use";
}
