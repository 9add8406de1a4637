package com.lanretix.nfc.tag_reader.write_push;

/**
 * Listener for receiving the result of a write.
 */
public interface WriteResultListener {
    /**
     * Write result callback.
     * @param writeResult  true indicates the write succeeded,
     *                     false indicates failure
     */
    void onWriteResult(boolean writeResult);
}
