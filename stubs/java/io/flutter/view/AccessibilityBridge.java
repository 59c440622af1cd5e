// Stand-in for the Flutter embedding: the accessibility bridge's string attributes only.
package io.flutter.view;

public class AccessibilityBridge {
    public static class StringAttribute {
        public int start;
        public int end;
        public StringAttributeType type;
    }

    public static class LocaleStringAttribute extends StringAttribute {
        public String locale;
    }

    public enum StringAttributeType { SPELLOUT, LOCALE, URL }
}
