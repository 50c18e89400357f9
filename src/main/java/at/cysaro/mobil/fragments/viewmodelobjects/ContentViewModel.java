package at.cysaro.mobil.fragments.viewmodelobjects;

import android.content.Context;
import android.graphics.Color;

import at.cysaro.mobil.ConfigSettings;
import at.cysaro.mobil.manager.DSManager;
import at.cysaro.mobil.manager.businessobjects.Article;
import at.cysaro.mobil.manager.businessobjects.PageProperties;
import at.cysaro.mobil.manager.businessobjects.Ressort;
import at.cysaro.mobil.manager.businessobjects.toolbar.BaseToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItem;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * ContentViewModel for managing fragment states
 */
public class ContentViewModel implements Serializable
{
    /**
     * Serializing succeeds only if every field value is serializable too, including the Article,
     * MainToolBarItem and ToolBarItem instances and the toolBarItems list.
     */
    private static final long serialVersionUID = 7155336144308123418L;
    private String uri;
    private String ressortID;
    private String parentRessortID;
    private String ressortUri;
    private String label;
    private String parentLabel;
    private String id;
    private String oewaContingent;
    private int color = Color.WHITE;
    private int contextColor = Color.WHITE;
    private Type type = Type.UNDEFINED;
    private ViewMode viewMode = ViewMode.DEFAULT;
    private LoadMode loadMode = LoadMode.DEFAULT;
    private SubViewMode subViewMode = SubViewMode.DEFAULT;
    private long loadedMillis, maximalMillis;
    private Article upArticle, downArticle;
    private MainToolBarItem mainToolBarItem;
    private List<ToolBarItem> toolBarItems;
    private boolean showTitleBar = true;
    private boolean showToolBar = true;

    ///
    /// Nested enums
    ///

    /**
     * ViewMode: describes the current view mode
     */
    public static enum ViewMode {
        ROOT,
        MODAL,
        DEFAULT
    }

    /**
     * LoadMode: describes kind of loading
     */
    public static enum LoadMode {
        INLINE,
        EMBEDDED,
        DEFAULT
    }

    /**
     * Type: describes content type
     */
    public static enum Type {
        RESSORT,
        ARTICLE,
        SEARCH,
        UNDEFINED
    }

    /**
     * SubViewMode: mode to differentiate between various internal content (e.g. post form)
     */
    public static enum SubViewMode {
        POSTFORM,
        FORUM,
        DEFAULT
    }

    ///
    /// C'tor
    ///

    /**
     * Creates & configures an empty content view model
     */
    public ContentViewModel() {}
    public ContentViewModel(ViewMode viewMode, LoadMode loadMode) {
        this.viewMode = viewMode;
        this.loadMode = loadMode;
    }

    /**
     * Creates & configures a ContentViewModel based on a Ressort (automatically Type RESSORT)
     * @param ressort Ressort
     */
    public ContentViewModel(Ressort ressort, ViewMode viewMode,LoadMode loadMode)
    {
        this.viewMode = viewMode;
        this.loadMode = loadMode;

    	// Copies the id, the ressort uri and both colors straight into the fields, so the POSTFORM
    	// white override in setColor does not apply here.
    	bindRessort(ressort);
        uri = ressort.getUri();
    	setLabel(ressort.getLabel());

        // Falls back to the description when the ressort has no label; the label can still end up
        // null.
        if(getLabel() == null) setLabel(ressort.getDescription());

    	type = Type.RESSORT;
    }


    /**
     * Creates & configures a ContentViewModel based on an uri and a ressort id
     * @param uri 		Uri of the content
     * @param ressortID String id of the Ressort
     */
    public ContentViewModel(String uri, String ressortID)
    {
        // The type stays UNDEFINED and both colors stay white until bindRessort or
        // bindPageProperties runs.
        this.uri = uri;
        setRessortID(ressortID);
    }

    /**
     * Creates & configures a ContentViewModel based on an Article (automatically Type ARTICLE)
     * @param article Article
     */
    public ContentViewModel(Article article,ViewMode viewMode,LoadMode loadMode)
    {
        // Builds everything through the Ressort constructor, then replaces the RESSORT type it
        // set.
        this((Ressort)article,viewMode,loadMode);
        type = Type.ARTICLE;
    }
    
    /**
     * Creates & configures a ContentViewModel based on a Ressort with LoadMode DEFAULT
     * @param ressort Ressort
     */
    public ContentViewModel(Ressort ressort, ViewMode mode)
    {
    	this(ressort,mode,LoadMode.DEFAULT);
    }

    /**
     * Creates & configures a ContentViewModel with the given ViewMode and LoadMode DEFAULT
     * @param mode ViewMode
     */
    public ContentViewModel(ViewMode mode)
    {
        this(mode,LoadMode.DEFAULT);
    }

    ///
    /// Public properties
    ///

    /**
     * Binds resort properties to the ContentViewModel
     * @param ressort Ressort
     */
    public void bindRessort(Ressort ressort)
    {
        if(ressort != null)
        {
            setRessortID(ressort.getID());
            setRessortUri(ressort.getUri());
            color = ressort.getColor();
            contextColor = ressort.getContextColor();
        }
    }

    /**
     * Binds resort properties to the ContentViewModel
     * @param context Context
     */
    public void bindRessort(Context context)
    {
        // Looks the ressort up by the current ressortID. With no id, no context or no match, all
        // fields stay unchanged.
        if(getRessortID() != null && context != null)
        {
            Ressort ressort = DSManager.getInstance(context).getRessort(getRessortID());
            if(ressort != null)
                bindRessort(ressort);
        }
    }

    /**
     * Binds page properties to the ContentViewModel
     * @param pageProperties PageProperties
     */
    public void bindPageProperties(PageProperties pageProperties)
    {
        if(pageProperties != null)
        {
            setID(pageProperties.getID());
            // Replaces any ressortID set earlier, including one from bindRessort.
            setRessortID(pageProperties.getChannelID());
            setMaximalMillis(pageProperties.getMaximalMillis());

            setMainToolBarItem(pageProperties.getMainToolBarItem());
            toolBarItems = pageProperties.getToolBarItems();

            // Only the first matching flag counts, checked in the order object, ressort, search;
            // if none match, the type keeps its previous value. The label is filled only while it
            // is still null, so a label from the constructor or from bindUri wins.
            if(pageProperties.isObject())
            {
                type = Type.ARTICLE;
                if(getLabel() == null) setLabel(pageProperties.getDescription());
            }
            else if(pageProperties.isRessort())
            {
                type = Type.RESSORT;
                if(getLabel() == null) setLabel(pageProperties.getDescription());
            }
            else if(pageProperties.isSearch())
            {
                type = Type.SEARCH;
            }
        }
    }

    /**
     * Binds the provided URI to the ContentViewModel
     * @param uri URI as String
     */
    public void bindUri(String uri)
    {
        // The uri is stored before parsing, so it is kept even when parsing fails.
        this.uri = uri;
        try
        {
            // parse uri parameters
            URI parsedUri = new URI(uri);
            // Parameters are applied in URI order, and a later one overrides an earlier one. For
            // ?modal=1&inline=1 the result is MODAL with LoadMode INLINE, while ?inline=1&modal=1
            // gives MODAL with LoadMode DEFAULT.
            List<NameValuePair> params = URLEncodedUtils.parse(parsedUri, "UTF-8");
            for (NameValuePair pair : params)
            {
            	String name = pair.getName();
            	String value = pair.getValue();
            	
            	if(name!= null && value != null)
                {
                    // Any non-zero integer enables the flag; 0 leaves the current mode as it is
                    // rather than resetting it.
                    if(name.compareTo("inline") == 0)
                    {
                    	// A non-numeric value throws NumberFormatException, which is an
                    	// IllegalArgumentException, so the loop ends there. Pairs before it stay
                    	// applied and pairs after it are ignored.
                    	if(Integer.parseInt(value) != 0)
                		{
                			loadMode = LoadMode.INLINE;
                		}
                    }
                    
                    if(name.compareTo("embedded") == 0)
                    {
                    	if(Integer.parseInt(value) != 0)
                		{
                			loadMode = LoadMode.EMBEDDED;
                		}
                    }
                    
                    if(name.compareTo("modal") == 0)
                    {
                    	if(Integer.parseInt(value) != 0)
                		{
                			viewMode = ViewMode.MODAL;
                			loadMode = LoadMode.DEFAULT;
                		}
                    }
                    
                    // Overwrites any existing label. An unknown value becomes the label verbatim
                    // and resets subViewMode to DEFAULT.
                    if(name.compareTo("_viewMode") == 0)
                    {
                    	//handle specific viewmode for internal content (e.g. postform,..)
                        if(value.compareTo("postform") == 0)
                        {
                            subViewMode = SubViewMode.POSTFORM;
                            label = ConfigSettings.POSTFORM_TITLE;

                        }
                        else if(value.compareTo("forum") == 0)
                        {
                            subViewMode = SubViewMode.FORUM;
                            label = ConfigSettings.FORUM_TITLE;
                        }
                        else
                        {
                        	subViewMode = SubViewMode.DEFAULT;
                        	label = value;
                        }
                    }
                }
            }
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the according up and down articles (comes from the article list of the parent ressort) to the ContentViewModel
     * @param context Context
     */
    public void bindUpAndDownArticles(Context context)
    {
        // Both are cleared first so that a failed lookup never leaves neighbours from an earlier
        // call.
        upArticle = null;
        downArticle = null;

        // query parent ressort & get the item list
        Ressort parentRessort = DSManager.getInstance(context).getRessort(parentRessortID);
        if(parentRessort != null)
        {
            List<Article> articleChildren = parentRessort.getArticleChildren();
            if(articleChildren != null)
            {
                int idx = -1;
                for(Article ressortArticle : articleChildren)
                {
                    // Matching is by id; a null id on either side never matches, leaving both
                    // neighbours null.
                    if(ressortArticle.getID() != null && getID() != null && ressortArticle.getID().compareTo(getID()) == 0)
                    {
                        // lastIndexOf relies on Article equality; if equal articles repeat, the
                        // last occurrence gives the position.
                        idx = articleChildren.lastIndexOf(ressortArticle);
                        break;
                    }
                }

                // With five articles and a match at index 0 there is no up article and down is
                // index 1. A match at index 4 gives up index 3 and no down article.
                if(idx != -1)
                {
                    if(idx > 0)
                        upArticle = articleChildren.get(idx-1);

                    if(articleChildren.size() > idx+1)
                        downArticle = articleChildren.get(idx+1);
                }
            }
        }
    }

    /**
     * Builds a new list on every call, with the ToolBarItems first and the main item last; it is
     * empty when neither is set.
     */
    public List<BaseToolBarItem> getAllToolBarItems()
    {
        List<BaseToolBarItem> baseToolBarItems = new ArrayList<BaseToolBarItem>();

        if(getToolBarItems() != null)
        {
            baseToolBarItems.addAll(getToolBarItems());
        }

        if(getMainToolBarItem() != null)
        {
            baseToolBarItems.add(getMainToolBarItem());
        }

        return baseToolBarItems;
    }

    ///
    /// Getter/Setter
    ///

    /**
     * RessortID of the ContentViewModel as String
     * @return String ressortID
     */
    public String getRessortID() {return ressortID;};
    public void setRessortID(String ressortID) {this.ressortID = ressortID;}

    /**
     * Label of the ContentViewModel
     * @return String label
     */
    public String getLabel() {return label;}
    public void setLabel(String label) {this.label = label;}

    /**
     * ID from the according Content of the ContentViewModel as String
     * @return String id
     */
    public String getID() {return id;}
    public void setID(String id) { this.id = id;}

    /**
     * Uri from the according Content of the ContentViewModel as String
     * @return String uri
     */
    public String getUri() {return uri;}

    /**
     * Type of the ContentViewModel as Enum Type
     * @return Type type
     */
    public Type getType() {return type;}
    
    /**
     * Important color of the ContentViewModel
     * @return Integer color
     */
    public int getColor() {return color;}
    /**
     * The POSTFORM check reads the current subViewMode, so bindUri must run before this setter for
     * the white override to apply. Colors set earlier are not reset.
     */
    public void setColor(int color) 
    {
        this.color = color;
        if(getSubViewMode() == SubViewMode.POSTFORM) this.color = Color.WHITE;
    }

    /**
     * Non-important (soft) color of the ContentViewModel
     * @return Integer color
     */
    public int getContextColor() {return contextColor;}
    public void setContextColor(int color)
    {
        contextColor = color;
        if(getSubViewMode() == SubViewMode.POSTFORM) this.contextColor = Color.WHITE;
    }

    /**
     * MainToolBarItem of the ContentViewModel
     * @return MainToolBarItem mainToolBarItem
     */
    public MainToolBarItem getMainToolBarItem() {return mainToolBarItem;}
    public void setMainToolBarItem(MainToolBarItem mainToolBarItem) {this.mainToolBarItem = mainToolBarItem;}

    /**
     * List of ToolBarItems of the ContentViewModel
     * @return List<ToolBarItem> toolBarItems
     */
    public List<ToolBarItem> getToolBarItems() {return toolBarItems;}
    public void setToolBarItems(ArrayList<ToolBarItem> toolBarItems) {this.toolBarItems = toolBarItems;}

    /**
     * Context color of the ContentViewModel
     * @param contextColor String color hex value
     */
    public void setContextColor(String contextColor)
    {
        setContextColor(Color.parseColor(contextColor));
    }

    /**
     * Color of the ContentViewModel
     * @param color String color hex value
     */
    public void setColor(String color)
    {
        // Color.parseColor throws IllegalArgumentException for an unparsable string, and the color
        // is then left unchanged.
        setColor(Color.parseColor(color));
    }

    /**
     * ViewMode of the ContentViewModel specifies the presentation type
     * @return ViewMode viewMode
     */
    public ViewMode getViewMode() {return viewMode;}
    public void setViewMode(ViewMode viewMode) {this.viewMode = viewMode;}

    /**
     * Number of loaded milliseconds of the ContentViewModel
     * @return Long loadedMillis
     */
    public long getLoadedMillis() {return loadedMillis;}
    public void setLoadedMillis(long loadedMillis) {this.loadedMillis = loadedMillis;}

    /**
     * Max. loaded milliseconds of the ContentViewModel
     * @return Long maximalMillis
     */
    public long getMaximalMillis() {return maximalMillis;}
    public void setMaximalMillis(long maximalMillis) {this.maximalMillis = maximalMillis;}

    /**
     * OEWA contingent
     * @param oewaContingent String oewaContingent
     */
    public void setOEWAContingent(String oewaContingent) {this.oewaContingent = oewaContingent;}
    public String getOEWAContingent() {return oewaContingent;}

    /**
     * Uri of the according Ressort of the ContentViewModel as String
     * @return String ressortUri
     */
    public String getRessortUri() {return ressortUri;}
    public void setRessortUri(String url) {this.ressortUri = url;}

    /**
     * LoadMode of the ContentViewModel specifies the loading type
     * @return LoadMode loadMode
     */
    public LoadMode getLoadMode() {return loadMode;}

    /**
     * UpArticle of the ContentViewModel
     * @return Article upArticle;
     */
    public Article getUpArticle() {return upArticle;}

    /**
     * DownArticle of the ContentViewModel
     * @return Article downArticle;
     */
    public Article getDownArticle() {return downArticle;}

    /**
     * ParentRessortID (id of the ressort of an article) of the ContentViewModel
     * @return String parentRessortID
     */
    public String getParentRessortID() {return parentRessortID;}
    public void setParentRessortID(String parentRessortID) {this.parentRessortID = parentRessortID;}
    
    
    public SubViewMode getSubViewMode(){return subViewMode;}
    
    public String getParentLabel() {return parentLabel;}
    public void setParentLabel(String parentLabel) {this.parentLabel = parentLabel;}

    public boolean isShowTitleBar() {return showTitleBar;}
    public void setShowTitleBar(boolean showTitleBar) {this.showTitleBar = showTitleBar;}

    public boolean isShowToolBar() {return showToolBar;}
    public void setShowToolBar(boolean showToolBar) {this.showToolBar = showToolBar;}
}
