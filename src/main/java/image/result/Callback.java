package image.result;

/**
 * Common type of the typed result callbacks that CallbackDispatcher hands results to.
 */
public interface Callback {
}
