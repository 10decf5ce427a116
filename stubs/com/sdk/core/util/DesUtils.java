package com.sdk.core.util;

/**
 * Stand-in for the maker's string decoder. The strings it is given stay hidden: nothing is
 * decoded, every string reports itself invalid, and the callers take their own error paths.
 */
public class DesUtils {
    public static class EncryptedString {
        public EncryptedString(String key, String encrypted) {
        }

        public boolean isValid() {
            return false;
        }

        public String getDecrypted() {
            return null;
        }

        @Override
        public String toString() {
            return String.valueOf(getDecrypted());
        }
    }
}
