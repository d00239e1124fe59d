/*
 * A team's name plus a selection flag for the list; new teams start unselected, and both fields
 * can be changed at any time.
 */
package com.weldato.components;

public class TeamItem {

	private String teamName;
	private boolean isSelected;

	public TeamItem(String name) {
		this.teamName = name;
		this.isSelected = false;
	}

	public void setTeamName(String tn) {this.teamName = tn;}
	public String getTeamName() {return this.teamName;}

	public void setSelected(boolean isSel) {this.isSelected = isSel;}
	public boolean isSelected() {return this.isSelected;}
}
