package outlined.text.builder.support;

/**
 * String-building helper that the build's outlining put in place of inline {@code new StringBuilder(s)}.
 */
public final class MessageFormatter {
    private MessageFormatter() {}

    /** A new builder holding {@code s}, ready for further appends. */
    public static StringBuilder stringBuilder(String s) {
        return new StringBuilder(s);
    }
}
