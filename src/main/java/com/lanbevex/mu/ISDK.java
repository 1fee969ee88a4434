/*
 * Declares the operations a platform SDK adapter must provide, three of which take one string
 * message.
 */
package com.lanbevex.mu;

public interface ISDK {
	public abstract void Init();
	public abstract void Login();
	public abstract void Exit();
	public abstract void PointOut(String msg);
	public abstract void PopupDialog(String msg);
	public abstract void ShieldPush(String msg);
}
