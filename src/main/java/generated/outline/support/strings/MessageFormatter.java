package generated.outline.support.strings;

/** String building shared by the generated classes. */
public final class MessageFormatter {
  private MessageFormatter() {
  }

  public static String concat(String prefix, Object value) {
    return prefix + value;
  }
}
