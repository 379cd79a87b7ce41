package image.result;

/**
 * CallbackDispatcher treats a null or mistyped result as failure, whatever t holds.
 */
public interface ResultCallback<T> {
    /**
     * 结果回调
     *
     * @param result 结果
     * @param t      异常信息
     */
    void onComplete(final T result, final Throwable t);
}
