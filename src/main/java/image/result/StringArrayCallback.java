package image.result;

/**
 * Entries may be null where a single item produced no path.
 */
public interface StringArrayCallback extends Callback {

    /**
     * 结果回调
     *
     * @param isSuccess true：执行正常，false：执行异常
     * @param outfile   如果isSuccess为true，outfiles为生成的图片路径，否则为null
     * @param t         如果isSuccess为false，t为异常信息，否则为null
     */
    void onStrings(final boolean isSuccess, final String[] outfile, final Throwable t);
}
