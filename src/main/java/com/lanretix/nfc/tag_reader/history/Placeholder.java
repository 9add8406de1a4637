/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanretix.nfc.tag_reader.history;

class Placeholder {
}
