/*
 * Callback pair reporting whether an ad load succeeded or failed.
 */
package com.torteren.photography.gallery3D;

public interface FacebookCallBackEvent {
    void AdLoardSuccess();
    void AdLoardFailed();
}
