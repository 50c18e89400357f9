/*
 * Serializable node of a ressort tree, with an ID, URI, label, description, two int colors and
 * separate lists of sub-ressorts and articles. Article extends it, so articles carry the same
 * fields.
 */
package at.cysaro.mobil.manager.businessobjects;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ressort implements Serializable {

	private static final long serialVersionUID = 2095110759787333235L;

	private String ID;
	private String description;
	
	private String uri;
	private String label;
	/**
	 * Both colors stay -1 until a setter runs; the child lists stay null until set.
	 */
	private int color = -1;
	private int contextColor = -1;
	private ArrayList<Ressort> ressortChildren;
	private List<Article> articleChildren;

	public ArrayList<Ressort> getRessortChildren() {
		return ressortChildren;
	}

	public void setRessortChildren(ArrayList<Ressort> ressortChildren) {
		this.ressortChildren = ressortChildren;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Article> getArticleChildren() {
		return articleChildren;
	}

	public void setArticleChildren(List<Article> articleChildren) {
		this.articleChildren = articleChildren;
	}

	public String getID() {
		return ID;
	}

	public String getUri() {
		return uri;
	}

	public String getLabel() {
		return label;
	}

	public int getColor() {
		return color;
	}
	
	public int getContextColor(){
		return contextColor;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setColor(int color) {
		this.color = color;
	}
	/**
	 * Color.parseColor accepts #RRGGBB, #AARRGGBB and some color names. It throws
	 * IllegalArgumentException for anything else, which leaves the old value in place;
	 * setContextColor(String) behaves the same way.
	 */
	public void setColor(String hexCode) {
		this.color = Color.parseColor(hexCode);
	}
	
	public void setContextColor(String hexcode){
		this.contextColor = Color.parseColor(hexcode);
	}
	
	public void setContextColor(int color){
		this.contextColor = color;
	}

}
