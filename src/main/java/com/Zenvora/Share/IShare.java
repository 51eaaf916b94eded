/*
 * The two hooks a share screen implements: setup when it is created, and sending text.
 */
package com.Zenvora.Share;

public interface IShare {

	void OnCreateCallbackInitAction();

	void SendShareText(String shareText);

}
