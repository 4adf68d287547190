/**
 * What instruments load their samples through when a sequence is prepared.
 */
public class AudioSink {

	AudioSink() {
	}
}
