package com.example.oto.beans;

/**
 * A text with a selected flag, one row of StringAdapter.
 */
public final class StringFlag {
	private String Title;
	private boolean Flag;

	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public boolean isFlag() {
		return Flag;
	}
	public void setFlag(boolean flag) {
		Flag = flag;
	}
}
