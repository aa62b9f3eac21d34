package com.caltarix.lib.util;

/**
 * One row of the system-message table. op and opId name the screen a tap opens (RouterUtils);
 * status is 0 unread, 1 read. checked is only the selection state of the edit mode, not stored.
 */
public class SystemMessage {
	private int id;
	private String op;
	private String opId;
	private String content;
	private long time;
	private int status;
	private boolean checked;

	public SystemMessage(int id, String op, String opId, String content, long time, int status) {
		this.id = id;
		this.op = op;
		this.opId = opId;
		this.content = content;
		this.time = time;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public String getOp() {
		return op;
	}

	public String getOpId() {
		return opId;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
