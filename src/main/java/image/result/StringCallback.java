package image.result;

/**
 * isSuccess is copied from the result, not derived from outfile being non-null.
 */
public interface StringCallback extends Callback {

    /**
     * 结果回调
     *
     * @param isSuccess true：执行正常，false：执行异常
     * @param outfile   如果isSuccess为true，outfile为生成的图片路径，否则为null
     * @param t         如果isSuccess为false，t为异常信息，否则为null
     */
    void onString(final boolean isSuccess, final String outfile, final Throwable t);
}
