/*
 * Serializable holder for site-wide settings: a name, a search URL, several URL regex strings, two
 * default color strings and the top-level Ressort list. Plain getters and setters fill and read
 * it. Apart from the list default and the load timestamp it holds no logic.
 */
package at.cysaro.mobil.manager.businessobjects;

import java.io.Serializable;
import java.util.ArrayList;

public class BootstrapData implements Serializable {

	private static final long serialVersionUID = -8826645224667165138L;

	private String name;
	private String siteSearchUrl;
	private String urlSchemaRegexGeneral;
	private String urlSchemaRegexDetail;
	private String urlSchemaRegexRessortId;
	private String urlSchemaRegexRessortName;
	/**
	 * Starts empty, but setChildren may replace it with any list, including null. getChildren
	 * returns the live list, so changes made by callers show up here.
	 */
	private ArrayList<Ressort> children = new ArrayList<Ressort>();
	/**
	 * Set once when the object is built and never by a setter. Deserialization restores the stored
	 * field instead of rerunning this initializer, so a saved copy keeps its original load time,
	 * which can tell how old cached data is.
	 */
	private long loadedMillis = System.currentTimeMillis();
	/**
	 * Both default colors are kept as strings, whereas Ressort parses its colors into ints.
	 */
	private String defaultSettingsColor;
	private String defaultSettingsContextColor;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSiteSearchUrl() {
		return siteSearchUrl;
	}

	public void setSiteSearchUrl(String siteSearchUrl) {
		this.siteSearchUrl = siteSearchUrl;
	}

	public String getUrlSchemaRegexGeneral() {
		return urlSchemaRegexGeneral;
	}

	public void setUrlSchemaRegexGeneral(String urlSchemaRegexGeneral) {
		this.urlSchemaRegexGeneral = urlSchemaRegexGeneral;
	}

	public String getUrlSchemaRegexDetail() {
		return urlSchemaRegexDetail;
	}

	public void setUrlSchemaRegexDetail(String urlSchemaRegexDetail) {
		this.urlSchemaRegexDetail = urlSchemaRegexDetail;
	}

	public String getUrlSchemaRegexRessortId() {
		return urlSchemaRegexRessortId;
	}

	public void setUrlSchemaRegexRessortId(String urlSchemaRegexRessortId) {
		this.urlSchemaRegexRessortId = urlSchemaRegexRessortId;
	}

	public String getUrlSchemaRegexRessortName() {
		return urlSchemaRegexRessortName;
	}

	public void setUrlSchemaRegexRessortName(String urlSchemaRegexRessortName) {
		this.urlSchemaRegexRessortName = urlSchemaRegexRessortName;
	}

	public ArrayList<Ressort> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<Ressort> children) {
		this.children = children;
	}

	public long getLoadedMillis() {
		return loadedMillis;
	}

	public String getDefaultSettingsColor() {
		return defaultSettingsColor;
	}

	public void setDefaultSettingsColor(String defaultSettingsColor) {
		this.defaultSettingsColor = defaultSettingsColor;
	}

	public String getDefaultSettingsContextColor() {
		return defaultSettingsContextColor;
	}

	public void setDefaultSettingsContextColor(String defaultSettingsContextColor) {
		this.defaultSettingsContextColor = defaultSettingsContextColor;
	}

}
