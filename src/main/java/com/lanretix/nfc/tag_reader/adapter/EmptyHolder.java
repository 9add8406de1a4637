/*
 * An empty class with no fields or methods.
 */
package com.lanretix.nfc.tag_reader.adapter;

class EmptyHolder {
}
