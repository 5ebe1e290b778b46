package gallalix;

/** Why an image failed to load (the image loader's fail types). */
public enum ImageFailReason {
    IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
}
