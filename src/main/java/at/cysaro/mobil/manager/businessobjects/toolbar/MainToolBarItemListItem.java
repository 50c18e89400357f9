/*
 * Serializable holder for one list entry, filled by setters while page info is parsed and read by
 * getters when the list is shown. PageInfoTest checks that name, ID, URL and label come through
 * parsing unchanged.
 */
package at.cysaro.mobil.manager.businessobjects.toolbar;

import java.io.Serializable;

/**
 * One entry of the main toolbar item's list: its label, and the ressort page it opens.
 */
public class MainToolBarItemListItem implements Serializable
{
    /**
     * A fixed serial version keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2243961290817340226L;

    private String name;
    private String ID;
    private String url;
    private String label;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getID()
    {
        return ID;
    }

    public void setID(String iD)
    {
        ID = iD;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
