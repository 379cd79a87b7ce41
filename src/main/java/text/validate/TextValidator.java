/*
 * Tests text for null or zero length; a lone space counts as non-empty.
 */
package text.validate;

/**
 * 文本校验工具
 */
public class TextValidator {

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
