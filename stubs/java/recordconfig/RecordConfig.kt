// Stand-in for the record plugin's encoder names and parsed config.
package recordconfig

enum class AudioEncoder(val value: String) {
    AacLc("aacLc"), AacEld("aacEld"), AacHe("aacHe"), AmrNb("amrNb"), AmrWb("amrWb"), Wav("wav"),
    Pcm16bits("pcm16bits"), Opus("opus"), Flac("flac"),
}

class RecordConfig(@JvmField val useLegacy: Boolean)
