/*
 * Receives the parsed result of a read once the read task has finished.
 */
package com.lanretix.nfc.tag_reader.read;

import com.lanretix.nfc.tag_reader.data.typedata.TypeDataBuilder;

public interface ReadCallback {
	public void onReadComplete(TypeDataBuilder result);// 用于当读取操作完成后，并将结果通过result传递给实现该接口的类或对象。
}
