/*
 * Describes one displayed page: four kind flags, channel and content identifiers, the URI, toolbar
 * items, a description, child articles, an int maximalMillis and a contingent string. Everything
 * is set through the constructor and read through getters. Only the contingent can be changed
 * afterwards, through its setter.
 */
package at.cysaro.mobil.manager.businessobjects;

import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItem;

import java.util.ArrayList;
import java.util.List;

public class PageProperties {

	/**
	 * is modal content view
	 */
	private boolean isModal;
	/**
	 * is a ressort
	 */
	private boolean isRessort;
	/**
	 * is an article
	 */
	private boolean isObject;
	/**
	 * is a search
	 */
	private boolean isSearch;
	/**
	 * the ID of the ressort/object
	 */
	private String channelID;
	/**
	 * the Name of the ressort/object
	 */
	private String channelName;
	/**
	 * the ID of the content
	 */
	private String ID;
	/**
	 * the content URL
	 */
	private String uri;
	/**
	 * the main toolbar item
	 */
	private MainToolBarItem mainToolBarItem;
	/**
	 * ToolbarItems
	 */
	private List<ToolBarItem> toolBarItems;
	/**
	 * description of the page
	 */
	private String description;
	/**
	 * No other member gives this value a meaning; it is only passed in and read back.
	 */
	private int maximalMillis;
	/**
	 * child articles
	 */
	private ArrayList<Article> childArticles;
	/**
	 * the OEWA contingent of the page
	 */
	private String oewaContingent;

	/**
	 * All arguments are positional and several share a type, so swapped booleans or strings still
	 * compile. maximalMillis comes before description here, although the fields are declared the
	 * other way round. Lists are stored as given, not copied, so later changes by the caller show
	 * through the getters.
	 */
	public PageProperties(boolean isModal, boolean isRessort, boolean isObject, boolean isSearch,
			String channelID, String channelName, String iD, String uri, MainToolBarItem mainToolBarItem,
			List<ToolBarItem> toolBarItems, int maximalMillis, String description,
			ArrayList<Article> childArticles, String oewaContingent) {
		super();
		// Nothing checks the four kind flags against each other, so a page may be marked as
		// several kinds or as none.
		this.isModal = isModal;
		this.isRessort = isRessort;
		this.isObject = isObject;
		this.isSearch = isSearch;
		this.channelID = channelID;
		this.channelName = channelName;
		ID = iD;
		this.uri = uri;
		this.mainToolBarItem = mainToolBarItem;
		this.toolBarItems = toolBarItems;
		this.maximalMillis = maximalMillis;
		this.description = description;
		this.childArticles = childArticles;
		this.oewaContingent = oewaContingent;
	}

	public boolean isModal() {
		return isModal;
	}

	public boolean isRessort() {
		return isRessort;
	}

	public boolean isObject() {
		return isObject;
	}

	public boolean isSearch() {
		return isSearch;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getID() {
		return ID;
	}

	public String getUri() {
		return uri;
	}

	public MainToolBarItem getMainToolBarItem() {
		return mainToolBarItem;
	}

	public List<ToolBarItem> getToolBarItems() {
		return toolBarItems;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<Article> getChildArticles() {
		return childArticles;
	}

	public int getMaximalMillis() {
		return maximalMillis;
	}

	public void setOEWAContingent(String contingent) {
		this.oewaContingent = contingent;
	}

	public String getOEWAContingent() {
		return oewaContingent;
	}

}
