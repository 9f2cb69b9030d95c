/*
 * Serializable programme entry whose id, title, time, url and enabled are read-only strings; only
 * state and playing have setters.
 */
package com.smart.model;

import java.io.Serializable;

/**
 * 节目单的一项；enabled 为 "2" 表示已播出，state 和 playing 由客户端设置
 */
public class LiveProgram implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String time;
	private String url;
	private String enabled;
	private int state;
	/**
	 * Plain flag; nothing in this class ties it to state, so callers set both.
	 */
	private boolean playing;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public String getEnabled() {
		return enabled;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
