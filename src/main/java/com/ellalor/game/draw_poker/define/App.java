/*
 * Holds an IP string and a name string, each read and written only through its getter and setter.
 */
package com.ellalor.game.draw_poker.define;

public class App {
	private String _Ip;
	private String _Name;

	public String getIp() {
		return _Ip;
	}

	public void setIp(String Ip) {
		this._Ip = Ip;
	}

	public String getName() {
		return _Name;
	}

	public void setName(String Name) {
		this._Name = Name;
	}
}
