/*
 * Plain holder for a character's id, name and level, all kept as strings without checks; each
 * stays null until its setter runs.
 */
package com.syvitia.sdk.bean;

public class IGGCharacter {
	private String charId;
	private String charName;
	private String level;
	
	public String getCharId() {
		return charId;
	}
	public void setCharId(String charId) {
		this.charId = charId;
	}
	public String getCharName() {
		return charName;
	}
	public void setCharName(String charName) {
		this.charName = charName;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	
}
